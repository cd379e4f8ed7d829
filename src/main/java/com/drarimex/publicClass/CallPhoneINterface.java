/*
 * Callback that receives a phone number string from a click.
 */
package com.drarimex.publicClass;

//点击拨打电话
public interface CallPhoneINterface {
	public void onViewClickCall(String strPhone);
}
