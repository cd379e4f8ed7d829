/*
 * Callback that receives a single string id and defines nothing more.
 */
package com.drarimex.publicClass;

public interface SnacksAddInterface {
    public void onViewClick(String id);
}
