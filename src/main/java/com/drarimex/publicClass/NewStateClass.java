/*
 * Holds the coupon count as a string that starts at "0".
 */
package com.drarimex.publicClass;

public class NewStateClass {
	/**
	 * 优惠券
	 */
	public String cardCoupons="0";

}
