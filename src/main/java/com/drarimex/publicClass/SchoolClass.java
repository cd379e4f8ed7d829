package com.drarimex.publicClass;

/*
 * 注册变量类
 */
public class SchoolClass {
	/**
	 * School record. All fields are text, including both coordinate values.
	 */
	public String id="";            //学校ID
	public String SchoolAccuracy="";  	//精度
	public String SchoolDimension=""; 	//纬度
	public String schoolName="";   		//学校名称
	public String cityId="";        	//城市ID
}
