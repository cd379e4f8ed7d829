package com.drarimex.publicClass;

public class advertisementClass {
	public String  id="";            //广告ID
	public String  coverPhotoUrl=""; //缩略图地址
    public String  linkAddress="";	 //连接地址
    public String      type="";	     //1为零食 2为商品 3为活动链接
    public String activityName="";	 //活动名称
    
}
