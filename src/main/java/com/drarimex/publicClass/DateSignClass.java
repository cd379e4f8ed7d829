/*
 * One day's entry; a new instance has empty dates and is marked unsigned.
 */
package com.drarimex.publicClass;

//每日签到信息
public class DateSignClass {
	public String date;//日期
	public String intactDate;//完整日期
	public boolean bSigned;//有没有签到
	public DateSignClass(){
		date = "";
		intactDate = "";
		bSigned = false;
	}
}
