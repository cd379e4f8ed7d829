/*
 * Single-method callback that hands one string back to its implementer.
 */
package com.drarimex.publicClass;

//点击输入确认信息
public interface ExchangeInfoInterface {
	public void onClicked(String string);
}
