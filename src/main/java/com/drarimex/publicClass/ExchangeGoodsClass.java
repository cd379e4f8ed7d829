/*
 * String fields for one exchangeable item; the points value is text, so comparing it with a
 * balance needs parsing. Every field starts empty.
 */
package com.drarimex.publicClass;

//点击兑换中的商品信息
public class ExchangeGoodsClass {
	public String message;
	public String id;
	public String articleNumber;//商品编号
	public String brand;//品牌
	public String imazamox;//规格
	public String integral;//积分
	public String url;//照片url
	public String articleName;//商品名称
	public ExchangeGoodsClass(){
		message = "";
		id = "";
		articleNumber = "";
		brand ="";
		imazamox = "";
		integral = "";
		url = "";
		articleName = "";
	}

}
