/*
 * Coupon record as strings plus an isCheck selection flag. The constructor sets every string
 * except userId to empty, so userId starts as null.
 */
package com.drarimex.publicClass;

public class CouponClass {
	public String id;
	public String isOverdue;
	public String createTime;
	public String cardMoeny;
	public String userId;
	public String isSee;
	public String cardName;
	public String cardType;
	public String cardCode;
	public boolean isCheck;
	public CouponClass(){
		id = "";
		isOverdue = "";
		createTime = "";
		cardMoeny = "";
		isSee = "";
		cardName = "";
		cardType = "";
		cardCode = "";
		isCheck = false;
	}
}
