package com.drarimex.publicClass;

/**
 * One consumption entry; consumType selects transport, top-up or purchase.
 */
public class UserConsumptionDetaileClass {
	public String money="";				//消费金额
	public String id="";                //ID
	public String certificateCode="";   //出货凭证代码
	public String consumTotalId="";     //购物总账ID
	public String consumType="";        //消费类别       0交通  1充值  2消费
	
}
