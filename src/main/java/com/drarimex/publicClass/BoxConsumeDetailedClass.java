/*
 * Four string fields for one sale entry, each starting as an empty string rather than null.
 */
package com.drarimex.publicClass;

//出售明细详情
public class BoxConsumeDetailedClass {
	public String createTime;
	public String boxCode;
	public String consumeNumber;
	public String name;
	public BoxConsumeDetailedClass(){
		createTime = "";
		boxCode = "";
		consumeNumber = "";
		name = "";
	}
}
