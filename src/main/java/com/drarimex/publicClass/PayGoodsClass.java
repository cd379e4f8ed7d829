package com.drarimex.publicClass;

//商品或零食
public class PayGoodsClass {
	/**
	 * One ordered line item; every field is text and defaults to empty.
	 */
	public String id="";				//ID
	public String name="";				//名称
	public String count="";				//个数
	public String anackType="";         //是否为零食  0零食  1商品
	
}
