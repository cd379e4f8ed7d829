package com.drarimex.publicClass;

/**
 * Profile data shown for a user; every field defaults to empty.
 */
public class UserDataClass {
	public String id="";				//用户ID
	public String userName="";          //用户名
	public String sex="";               //性别
	public String phone="";             //电话
	public String schoolName="";        //学校名称
	public String headPortrait="";      //头像
	public String cityName="";          //城市名称
	public String address="";           //默认地址
}
