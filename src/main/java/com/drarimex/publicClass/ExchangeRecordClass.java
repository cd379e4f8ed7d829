/*
 * Eleven string fields for one exchange record, covering contact details, item data, points and
 * state. The constructor sets each to an empty string, so a new record can be shown without null
 * checks.
 */
package com.drarimex.publicClass;

//点击兑换记录-全部信息
public class ExchangeRecordClass {
	public String id;
	public String createTime;
	public String phone;//手机号
	public String articleNumber;//编号
	public String address;
	public String state;
	public String userName;
	public String imazamox;//规格
	public String type;
	public String articleName;//名字
	public String integral;//积分
	public ExchangeRecordClass(){
		id = "";
		createTime = "";
		phone = "";
		articleNumber = "";
		address = "";
		state = "";
		userName = "";
		imazamox = "";
		type = "";
		articleName = "";
		integral = "";		
	}
}
