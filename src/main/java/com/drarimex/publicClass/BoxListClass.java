/*
 * Four string fields for one box entry, each initialized to an empty string.
 */
package com.drarimex.publicClass;

//点击售卖箱收到的详细信息
public class BoxListClass {
	public String id;
	public String boxCode;
	public String dorm;
	public String state;
	public BoxListClass(){
		id = "";
		boxCode = "";
		dorm = "";
		state = "";
	}
}
