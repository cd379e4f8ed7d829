package com.drarimex.publicClass;

/**
 * User record. isAvailable defaults to "0" rather than empty.
 */
public class UserInfoClass {
	public String id="";               //用户ID
	public String phone="";            //电话
	public String userName="";         //用户名称
	public String headPortrait="";     //用户头像
	public String address="";          //地址
	public String isAvailable="0";     //是否可用
}
