/*
 * Seven string fields for a purchase record; even money and isStorage are text that callers must
 * parse. Each starts empty.
 */
package com.drarimex.publicClass;

//进货信息
public class BoxPurchaseMainClass {
	public String id;
	public String createTime;
	public String isStorage;
	public String money;
	public String teamId;
	public String userId;
	public String boxCode;
	public BoxPurchaseMainClass(){
		id = "";
		createTime = "";
		isStorage = "";
		money = "";
		teamId = "";
		userId = "";
		boxCode = "";
	}
}
