package com.drarimex.publicClass;

/**
 * Order record. isPayment holds "0" or "1" as text, not a boolean.
 */
public class UserDetailedClass {
	public String id="";				//ID
	public String isPayment="";         //是否付款  0未付款  1付款
	public String createTime="";        //创建时间
	public String consumeType="";       //消费类型
	public String consumeMoney="";      //消费金额
	public String consumeCode="";       //消费编码
	public String paymentType="";       //付款类型   WEIXIN1  JIFEN2 BALANCE3  2积分支付 3余额支付
	
}
