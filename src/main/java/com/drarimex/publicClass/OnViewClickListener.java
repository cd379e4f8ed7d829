/*
 * Callback that MyLinearLayout fires on a completed short press, passing itself.
 */
package com.drarimex.publicClass;

public interface OnViewClickListener {
    public void onViewClick(MyLinearLayout v);
}
