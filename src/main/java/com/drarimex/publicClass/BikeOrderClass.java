/*
 * Holds one order's ten fields as strings, including times and money amounts, so callers must
 * parse them before any arithmetic. The constructor sets each to an empty string.
 */
package com.drarimex.publicClass;

// 订单详情
public class BikeOrderClass {
	public String startTime;
	public String id;
	public String bicyTypeId;
	public String deposit;
	public String conMoney;
	public String userId;
	public String state;
	public String teamUserId;
	public String bicDepId;
	public String endTime;	
	public BikeOrderClass(){
		startTime = "";
		id = "";
		bicyTypeId = "";
		deposit = "";
		conMoney = "";
		userId = "";
		state = "";
		teamUserId = "";
		bicDepId = "";
		endTime = "";
	}
}
