/*
 * Plain holder of four string fields; a new instance has each set to an empty string.
 */
package com.drarimex.publicClass;

// 未还车信息
public class BikeNotReturnClass {
	public String startTime;
	public String userName;
	public String deposit;
	public String phone;
	public BikeNotReturnClass(){
		startTime = "";
		userName = "";
		deposit = "";
		phone = "";
	}
}
