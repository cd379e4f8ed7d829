package com.drarimex.publicClass;

//零食，商品列表
public class SnacksClass {
	/**
	 * Item in the snack and goods list. Prices are text and need parsing before any arithmetic.
	 */
	public String id="";				//ID
	public String name="";				//名称
	public String enterprice="";        //进货价
	public String retailprice="";       //售价
	public String brand="";             //商标
	public String licence="";           //质保
	public String specifications="";    //规格
	public String url="";               //缩略图
	public String anackType="";         //是否为零食  0零食  1商品
	
}
