/*
 * Builds request URLs for every server call the app makes and hands each one to the shared HTTP
 * client, returning nothing itself. Each method concatenates HttpConfig.server_d, a fixed path
 * under /gayECampus and its query parameters in a fresh StringBuffer. It then passes that URL, the
 * caller's InterCallBack and an int to the client from
 * PublicDataApplication.getInstance().getHttpInstance(), so any server reply reaches the caller
 * only through that callback. The class keeps no fields, so calls share no state and need no
 * order. Login, Register and ResetPass send their fields as a map through requestJsonDataParam;
 * every other method puts everything in the URL and calls requestJsonData.
 */
package com.drarimex.HttpClientClass;

import android.net.Uri;

import com.drarimex.PublicDataApplication;
import com.drarimex.HttpClientClass.HttpQMClient.InterCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 与服务器交互的数据接口处理类.
 */
public class HttpInteractive {
	/**
	 * 登录
	 */
	public void Login(String mobile,String pass,InterCallBack call){
		// The int is 10000 here, the same value the next five methods write as 100 * 100. Note the
		// argument order of requestJsonDataParam: URL, params map, int, callback. requestJsonData
		// below takes URL, callback, int instead.
		int times = 10000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		// The path has no trailing "?" because nothing is appended to the URL; both fields travel
		// in the params map.
		mStr.append("/gayECampus/user_loginUser.do");
		// The password goes in the POST body, form-encoded, not in the address.
		Map<String, String> params = new HashMap<String, String>();
		// The keys "phone" and "passWord" are the wire field names. Register and ResetPass send
		// the same two keys, so renaming one on the server means changing all three methods.
		params.put("phone", mobile);
		params.put("passWord", pass);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonDataParam(mStr.toString(), params, times, call);
	}
		
	//得到用户的基本信息
	public void GetUserInfo(String muserID,InterCallBack call){
		// 100 * 100 evaluates to 10000. The feedback methods use 150 * 100 = 15000 and the rest
		// use 15 * 1000 = 15000, so the whole class passes only two distinct values.
		int times = 100 * 100;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		// The path ends in "?", so the first parameter is appended bare and each later one starts
		// with "&". Every GET method below repeats this split.
		mStr.append("/gayECampus/user_getUser.do?");
		mStr.append("id=");
		// The ID is appended as given. A value containing "&" or "=" would be split by the server
		// into extra parameters, so callers pass plain identifiers.
		mStr.append(muserID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	//注册
	public void Register(String mobile,String pass,String code,InterCallBack call){
		int times = 100 * 100;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/user_addUser.do");
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", mobile);
		params.put("passWord", pass);
		params.put("code", code);
		// The fixed type "0" is the only body field that separates this request from ResetPass.
		// ResetPass sends "1" with the same phone, passWord and code keys, though to a different
		// path.
		params.put("type", "0");
		PublicDataApplication.getInstance().getHttpInstance().requestJsonDataParam(mStr.toString(), params, times, call);
	}
	
	
	//获取验证码
	public void GetCode(String mobile,String type, InterCallBack call){
		int times = 100 * 100;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		// For mobile "123" and type "0", the finished URL ends in
		// "user_addCode.do?phone=123&type=0". Both values are supplied by the caller and appended
		// unchanged.
		mStr.append("/gayECampus/user_addCode.do?");
		mStr.append("phone=");
		mStr.append(mobile);
		mStr.append("&type=");
		mStr.append(type);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	//修改用户密码
	public void ResetPass(String mobile,String pass,String code,InterCallBack call){
		int times = 100 * 100;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/user_updateUserPwd.do");
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", mobile);
		params.put("passWord", pass);
		params.put("code", code);
		// The type here is "1", against Register's "0". The two maps otherwise carry identical
		// keys, so the route and this value are what the server tells apart.
		params.put("type", "1");
		PublicDataApplication.getInstance().getHttpInstance().requestJsonDataParam(mStr.toString(), params, times, call);
	}
	
	
	//检测系统更新
	public void GetUpdatedata(InterCallBack call){
		int times = 100 * 100;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		// Nothing follows the "?", so the request goes out with an empty query string. GetCity,
		// GetUserPhotoList, GetExchangeAllGoods and GetExchangeAllRecord build the same shape.
		mStr.append("/gayECampus/ed_getEdition.do?");
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	//获取自己的意见反馈
	public void GetOpinionFeedback(String userID,InterCallBack call){
		// 150 * 100 = 15000, equal to the 15 * 1000 used from GetActive onward.
		int times = 150 * 100;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/fb_getUserAllGcFeedback.do?");
		mStr.append("userId=");
		mStr.append(userID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	
	
	
	//提交意见反馈
	public void SetOpinionFeedback(String msg,InterCallBack call){
		int times = 150 * 100;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		// This overload sends only userContent. The four-argument overload below hits the same
		// path and adds userId and userName, so the route is identical with or without the
		// sender's identity.
		mStr.append("/gayECampus/fb_addFeedback.do?");
		mStr.append("userContent=");
		// Unlike listData in AddSnacksToBox and SendAndGetPayCode, msg does not pass through
		// Uri.encode. It lands in the URL exactly as typed.
		mStr.append(msg);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 提交意见反馈
	 * @param msg
	 * @param userID
	 * @param name
	 * @param call
	 */
	public void SetOpinionFeedback(String msg,String userID,String name,InterCallBack call){
		int times = 150 * 100;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/fb_addFeedback.do?");
		mStr.append("userContent=");
		mStr.append(msg);
		// The parameters are appended in the order userContent, userId, userName. For msg "hi", ID
		// "5" and name "Li", the query is "?userContent=hi&userId=5&userName=Li".
		mStr.append("&userId=");
		mStr.append(userID);
		mStr.append("&userName=");
		mStr.append(name);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	//获取所有活动信息
	public void GetActive(String cityID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/ac_getAllActivity.do?");
		mStr.append("state=");
		// Appending the int 1 writes the text "1", so this query always carries state=1, whatever
		// city the caller names.
		mStr.append(1);
		mStr.append("&activityCityId=");
		mStr.append(cityID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	//获得所有城市
	public void GetCity(InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/city_getAllCity.do?");
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	//根据城市ID获取学校
	public void GetSchoolByCity(String cityID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/sc_getAllSchool.do?");
		mStr.append("cityId=");
		// For cityID "3", the query is "?cityId=3". GetCityBikeRoom sends the same key to a
		// different path.
		mStr.append(cityID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	//得到用户管理员权限
	public void GetJurisdiction(String phone,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/ptu_getPTeam.do?");
		mStr.append("phone=");
		// The phone number alone selects the record; no user ID is sent.
		mStr.append(phone);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	//管理员添加新零食盒
	public void AddNewBox(String boxCode,String cityID,String SchoolID,String DormName,String pteamTotalID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		// Five parameters go out in a fixed order. Box "B1", city "2", school "3", dorm "A" and
		// team "4" give "?boxCode=B1&cityId=2&schoolId=3&dorm=A&pteamTotalId=4". DormName is free
		// text appended unchanged.
		mStr.append("/gayECampus/sbn_addSnacksBox.do?");
		mStr.append("boxCode=");
		mStr.append(boxCode);
		mStr.append("&cityId=");
		mStr.append(cityID);
		mStr.append("&schoolId=");
		mStr.append(SchoolID);
		mStr.append("&dorm=");
		mStr.append(DormName);
		mStr.append("&pteamTotalId=");
		mStr.append(pteamTotalID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	//获取所有零食的品类
	public void GetAllSnacks(String cityID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/st_getAllSnackstype.do?");
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	//组员权限之后添加零食入库
	public void AddSnacksToBox(String jso,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/bsr_addBoxStorageRecord.do?");
		mStr.append("listData=");
		// Uri.encode percent-escapes everything except letters, digits and a few unreserved marks.
		// JSON braces, quotes, colons, commas, "&" and "=" therefore become %XX and the whole
		// document stays one listData value; for example, {"a":1} becomes %7B%22a%22%3A1%7D.
		mStr.append(Uri.encode(jso));
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	//获取整箱入库信息
	public void GetBoxPurchaseInfo(String boxID,String type,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/bsr_getUserBoxStorageRecord.do?");
		mStr.append("boxCode=");
		mStr.append(boxID);
		mStr.append("&type=");
		// The type string is passed through unchanged after boxCode. The server alone decides what
		// each value selects.
		mStr.append(type);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	//确认入库
	public void confirmBoxPurchaseInfo(String id,String userID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/bsr_updateBoxStorageRecord.do?");
		mStr.append("id=");
		mStr.append(id);
		mStr.append("&userId=");
		// The record is sent as id and the acting user as userId. Both go in the query of a single
		// GET URL.
		mStr.append(userID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	//得到入库的订单记录
	public void GetPurchaseInfo(String PurchaseID, InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/bsr_getBoxStorage.do?");
		mStr.append("boxStorageRecordId=");
		// PurchaseID goes out under the key boxStorageRecordId, which is not the Java name.
		// Changing the key here changes what the server looks up.
		mStr.append(PurchaseID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	
	/**
	 * 根据零食盒号码得到零食盒详细信息
	 * @param BoxID
	 * @param call
	 */
	public void GetBoxStockInfo(String BoxID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/bs_getBoxStock.do?");
		mStr.append("boxCode=");
		// The caller's BoxID is sent as boxCode, the same key AddNewBox, GetBoxPurchaseInfo and
		// GetConsumeDetailed use.
		mStr.append(BoxID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	
	/**
	 * 得到用户所有零食盒的信息，通过用户ID
	 * @param userID
	 * @param call
	 */
	public void GetUsersBoxInfo(String userID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/ub_getAllUserBox.do?");
		mStr.append("userId=");
		// Only userId is sent; the path alone decides that all of that user's boxes are returned.
		mStr.append(userID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 绑定零食盒
	 * @param userID
	 * @param boxCode
	 * @param call
	 */
	public void BindBox(String userID,String boxCode,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/ub_updateUserBox.do?");
		mStr.append("userId=");
		mStr.append(userID);
		mStr.append("&boxCode=");
		// userId comes first and boxCode second. For "5" and "B1", the query is
		// "?userId=5&boxCode=B1".
		mStr.append(boxCode);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 管理所有零食盒
	 * @param groupID
	 * @param call
	 */
	public void GetAllBoxByGroup(String groupID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/sbn_getSnacksBoxOperation.do?");
		mStr.append("pteamTotalId=");
		// groupID is sent as pteamTotalId, the same key AddNewBox uses for its last argument.
		mStr.append(groupID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 发送购物单，并获得付款二维码
	 * @param data
	 * @param call
	 */
	public void SendAndGetPayCode(String data,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/cs_addConsumeTotal.do?");
		mStr.append("listData=");
		// Encoded the same way as AddSnacksToBox, so a JSON list keeps its commas and quotes
		// inside one listData value.
		mStr.append(Uri.encode(data));
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 支付成功之后，发送给服务器成功信息
	 * @param id
	 * @param cityID
	 * @param call
	 */
	public void SetPaySuccess(String id,String cityID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/cs_updateConsumeTotal.do?");
		mStr.append("id=");
		mStr.append(id);
		mStr.append("&cityId=");
		// The cityId travels with the record id in the same query: "?id=9&cityId=2" for id "9" and
		// city "2".
		mStr.append(cityID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 获取账单详细消费
	 * @param boxCode
	 * @param page
	 * @param call
	 */
	public void GetConsumeDetailed(String boxCode,String page,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/cs_getAllConsumeBill.do?");
		mStr.append("boxCode=");
		mStr.append(boxCode);
		mStr.append("&page=");
		// page is a String and is appended as text, so "2" yields "&page=2"; no number conversion
		// happens here.
		mStr.append(page);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	
	
	
	/**
	 * 获取某一时间的签到数据
	 * @param userID
	 * @param time
	 * @param call
	 */
	public void GetSignInfo(String userID,String time,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/us_getAllUserSign.do?");
		mStr.append("userId=");
		mStr.append(userID);
		mStr.append("&signTime=");
		// The time string's format is whatever the caller passes, since it is appended as signTime
		// without change.
		mStr.append(time);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 像服务器发布今天的签到数据
	 * @param userID
	 * @param call
	 */
	public void SendSignInfo(String userID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/us_addUserSign.do?");
		mStr.append("userId=");
		// Only the user ID is sent; no date or time parameter is added here.
		mStr.append(userID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	
	/**
	 * 获取用户消费，消费明细列表
	 * @param userID
	 */
	public void GetUserDetailsFromTimes(String userID,String page,String beginTimes,String endTimes,String type,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		// Six parts follow in a fixed order. Java's beginTimes and endTimes go out as startTime
		// and endTime. User "5", page "1", times "a" and "b", type "0" give
		// "?userId=5&page=1&startTime=a&endTime=b&type=0".
		mStr.append("/gayECampus/cs_getAllConsumeTotal.do?");
		mStr.append("userId=");
		mStr.append(userID);
		mStr.append("&page=");
		mStr.append(page);
		mStr.append("&startTime=");
		mStr.append(beginTimes);
		mStr.append("&endTime=");
		mStr.append(endTimes);
		mStr.append("&type=");
		mStr.append(type);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	
	
	/**
	 * 获取用户图币的数目
	 * @param userID
	 * @param call
	 */
	public void GetUserAccount(String userID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/ua_getUserAccount.do?");
		mStr.append("userId=");
		mStr.append(userID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	
	/**
	 * 向服务器兑换图币
	 * @param userID
	 * @param sum
	 * @param call
	 */
	public void ExchangeFun(String userID,String sum,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/ur_updateImazamoxAndIntegral.do?");
		mStr.append("userId=");
		mStr.append(userID);
		mStr.append("&imazamox=");
		// The amount in sum is sent under the key imazamox, after userId.
		mStr.append(sum);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
		
	
	/**
	 * 获取用户优惠券信息
	 * @param userID
	 * @param call
	 */
	public void GetUserCoupon(String userID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/cc_getUserCardCoupons.do?");
		mStr.append("userId=");
		mStr.append(userID);
		// The literal "&state=0&type=0" is fixed, so callers cannot ask for other coupon states or
		// types through this method.
		mStr.append("&state=0&type=0");
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	/**
	 * Sends only userId to cc_updateCardCoupons.do, with the same 15000 value and callback flow as
	 * the other GET calls.
	 */
	public void SetUserCoupon(String userID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/cc_updateCardCoupons.do?");
		mStr.append("userId=");
		mStr.append(userID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	

	/**
	 * 获取用户看是否有新消息
	 * @param userID
	 * @param call
	 */
	public void GetUserNewMessage(String userID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/c_getUserIsSeeMessage.do?");
		mStr.append("userId=");
		// The user ID is the only parameter; the reply reaches the caller only through call.
		mStr.append(userID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 获取图片列表
	 * @param call
	 */
	public void GetUserPhotoList(InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/uh_getUserHead.do?");
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 向服务器修改用户信息
	 * @param id
	 * @param cmd
	 * @param call
	 */
	public void UpUserInfo(String id,String cmd,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/user_updateUser.do?");
		mStr.append("id=");
		mStr.append(id);
		// cmd is appended straight after the id with no separator, so it must begin with "&". ID
		// "7" and cmd "&sex=1" give "?id=7&sex=1"; without the "&" the text merges into the id
		// value as "?id=7sex=1".
		mStr.append(cmd);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 根据团队ID获取所有自行车停车场信息
	 * @param groupId
	 * @param call
	 */
	public void GetGroupBikeRoom(String groupId,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/bd_getBicDepot.do?");
		mStr.append("teamId=");
		// groupId goes out under the key teamId.
		mStr.append(groupId);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 根据城市ID找出该城市下所有的停车场
	 * @param ID
	 * @param call
	 */
	public void GetCityBikeRoom(String ID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/bd_getCityBicDepot.do?");
		mStr.append("cityId=");
		mStr.append(ID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 根据停车场ID获取可用自行车
	 * @param groupId
	 * @param call
	 */
	public void GetBikeByGroupBikeRoom(String groupId,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/br_getAllBicycleRental.do?");
		mStr.append("bicDepId=");
		// This groupId is sent as bicDepId, the key StartBikeLease and GetBikeNotReturnBtTeam also
		// use for a depot.
		mStr.append(groupId);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	
	/**
	 * 开始租用车辆，产生订单
	 * @param userID
	 * @param bikeType
	 * @param RoomId
	 * @param managerID
	 * @param yajin
	 * @param call
	 */
	public void StartBikeLease(String userID,String bikeType,String RoomId,String managerID,String yajin,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/brr_addBicycleRentalRecord.do?");
		mStr.append("userId=");
		mStr.append(userID);
		mStr.append("&bicyTypeId=");
		mStr.append(bikeType);
		mStr.append("&bicDepId=");
		mStr.append(RoomId);
		mStr.append("&teamUserId=");
		mStr.append(managerID);
		// yajin is sent under the key deposit, last of five parameters after userId, bicyTypeId,
		// bicDepId and teamUserId.
		mStr.append("&deposit=");
		mStr.append(yajin);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 停止租用车辆
	 * @param userID
	 * @param call
	 */
	public void StopBikeLease(String userID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/brr_updateBicycleRentalRecord.do?");
		mStr.append("userId=");
		// Only the user ID is sent; no rental record ID is included in this request.
		mStr.append(userID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	/**
	 * 获取租车订单记录
	 * @param userID
	 * @param call
	 */
	public void GetBikeOrder(String userID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/brr_getUserBicycleRentalRecord.do?");
		mStr.append("userId=");
		mStr.append(userID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 获取租车订单记录（未付费）
	 * @param userID
	 * @param call
	 */
	public void GetBikeNoStopOrder(String userID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/brr_getUserNotPaidBicycleRentalRecord.do?");
		mStr.append("userId=");
		// This uses the same userId key as GetBikeOrder; the path alone limits the result to
		// unpaid records.
		mStr.append(userID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 得到团队当前未归还订单
	 * @param roomID
	 * @param call
	 */
	public void GetBikeNotReturnBtTeam(String roomID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/brr_getNotYetBicycleRecord.do?");
		mStr.append("bicDepId=");
		mStr.append(roomID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 得到父订单对应下各个子订单的详细费用
	 * @param ID
	 * @param call
	 */
	public void GetPayDetailedByParent(String ID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/cs_getAllConsume.do?");
		mStr.append("consumTotalId=");
		// The consumTotalId key is shared with GetNamesDetailedByParent; the two requests differ
		// only in path.
		mStr.append(ID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 获得某一消费子账单的具体项目
	 * @param ID
	 * @param call
	 */
	public void GetNamesDetailedByParent(String ID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/cs_getConsumeBill.do?");
		mStr.append("consumTotalId=");
		mStr.append(ID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 获得所有兑换的物品
	 * @param call
	 */
	public void GetExchangeAllGoods(InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/ea_getAllExchangeArticle.do?");
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 获得某一个兑换物品
	 * @param id
	 * @param call
	 */
	public void GetExchangeSignGoods(String id,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/ea_getExchangeArticle.do?");
		mStr.append("id=");
		mStr.append(id);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 兑换商品
	 * @param Cmd
	 * @param call
	 */
	public void ExchangeGoods(String Cmd,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/ur_updateImazamox.do?");
		// Cmd becomes the entire query right after "?", so, unlike UpUserInfo, it must not start
		// with "&". Cmd "userId=1&n=2" gives "?userId=1&n=2".
		mStr.append(Cmd);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	
	/**
	 * 获取兑换记录
	 * @param userID
	 * @param call
	 */
	public void GetExchangeRecord(String userID,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/e_getUserExchange.do?");
		mStr.append("userId=");
		mStr.append(userID);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 更改兑换记录的状态
	 * @param ID
	 * @param type
	 * @param call
	 */
	public void ChangeExchangeRecord(String ID,String type,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/e_updateExchange.do?");
		// The key is "Id" with a capital I, unlike the "id" used elsewhere. Lower-casing it
		// changes the key the server receives.
		mStr.append("Id=");
		mStr.append(ID);
		mStr.append("&state=");
		mStr.append(type);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 得到所有的兑换明细
	 * @param call
	 */
	public void GetExchangeAllRecord(InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/e_getBroadcastExchange.do?");
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	
	
	/**
	 * 获取团队账务记录
	 * @param ID
	 * @param type
	 * @param timeB
	 * @param timeE
	 * @param call
	 */
	public void GetTeamAccount(String ID,String type,String timeB,String timeE,InterCallBack call){
		int times = 15 * 1000;
		StringBuffer mStr = new StringBuffer();
		mStr.append(HttpConfig.server_d);
		mStr.append("/gayECampus/pt_getTeamConsumptionRecords.do?");
		// Four parameters go out in order. ID "4", type "1", start "a" and end "b" give
		// "?id=4&type=1&startTime=a&endTime=b".
		mStr.append("id=");
		mStr.append(ID);
		mStr.append("&type=");
		mStr.append(type);
		mStr.append("&startTime=");
		mStr.append(timeB);
		mStr.append("&endTime=");
		mStr.append(timeE);
		PublicDataApplication.getInstance().getHttpInstance().requestJsonData(mStr.toString(), call, times);
	}
	

	
}
