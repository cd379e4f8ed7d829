package com.drarimex.publicClass;

/**
 * Per-name consumption tally, with the count kept as text.
 */
public class UserConsumptionNamesClass {
	public String name="";				//消费名称
	public String consumeType="";       //小类型  0零食  1饮料 2副食品 3商品 4积分商城
	public String consumeNumber="";       //统计数量
}
