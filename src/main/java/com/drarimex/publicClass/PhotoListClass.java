package com.drarimex.publicClass;

/*
 * 	解析头像
 */
public class PhotoListClass {
	/**
	 * Avatar option; check marks which one is chosen in a list.
	 */
	public String id="";          //头像ID
	public String url="";         //头像地址
	public boolean check = false; //是否选中
}
