/*
 * Plain holder of team account figures, all kept as strings that start out empty.
 */
package com.drarimex.publicClass;

public class TeamAccountClass {
	public String cardCoupons="";           //优惠券 
    public String principal="";          //剩余本金
    public String Imazamox="";             //剩余斗米
    public String totalMoney="";           //累计消费
    public String totalCash="";            //累计充值
 
}
