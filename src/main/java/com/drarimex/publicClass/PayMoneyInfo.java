package com.drarimex.publicClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment request. OriginalPrice has no default and stays null until set.
 */
public class PayMoneyInfo {
    public String boxCode="";             //售货机编号
    public String cityID="";			//城市ID
    public String payMoney="";			//付款金额

    public String consumeType="";       //1为食物 2为饮料 3为副食 4为商品
    public String OriginalPrice;       // 原价
    
    public List<PayGoodsClass> mGoodsList = new ArrayList<PayGoodsClass>();
}
