/*
 * Pairs a phone string with an item name; both start empty.
 */
package com.drarimex.publicClass;

//点击兑换中-全部返回的信息
public class ExchangeAllRecordClass {
	public String phone;
	public String articleName;
	public ExchangeAllRecordClass(){
		phone = "";
		articleName = "";
	}
}
