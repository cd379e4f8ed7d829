/*
 * Shows a bike order's payment screen and carries out its payment. onCreate reads the current
 * order from PublicDataApplication, shows its times and amount, then fetches the user's account
 * balance into mList and coupons into mCardList over HTTP. Typing an amount into mEditText or
 * toggling a coupon reruns Calculation, which subtracts both from the order amount and keeps the
 * remainder in mfMoney. The pay button posts a consumption record through SendAndGetPayCode. Once
 * the server returns an order id, a zero remainder goes straight to SendPayCmd; otherwise BCPay is
 * asked for a WeChat or Alipay payment in cents, and a SUCCESS result reaches SendPayCmd through
 * handler.
 */
package com.drarimex.TabActivity4;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.TabActivity1.SnacksBoxMainActivity;
import com.drarimex.publicClass.BikeOrderClass;
import com.drarimex.publicClass.CouponClass;
import com.drarimex.publicClass.Date_U;
import com.drarimex.publicClass.UserAccountClass;
import com.drarimex.publicClass.UserInfoClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BikePayActivity extends FragmentActivity {
	BikePayCardAdapter arrayAdapter;
	LinearLayout mBackButton;
	/**
	 * Current order, set in onCreate before SetBaseInfo; SetBaseInfo, Calculation and
	 * SendAndGetPayCode all dereference it.
	 */
	BikeOrderClass mClass = null;
	TextView mTextTimesBegin;
	TextView mTextTimesEnd;
	TextView mTextPayMoney;
	TextView mLastPayMoney;
	TextView mDouDou;
	EditText mEditText;
	LinearLayout mNullLinearLayout;
	RelativeLayout mWeixinRelativeLayout;
	RelativeLayout mZhifubaoRelativeLayout;
	ImageView mWeixinCheck;
	ImageView mZhifubaoCheck;
	/**
	 * Replaced wholesale by the GetInfo response; only element 0 is ever read, as the balance that
	 * Calculation caps the entered amount at.
	 */
	List<UserAccountClass> mList = new ArrayList<UserAccountClass>();
	List<CouponClass> mCardList = new ArrayList<CouponClass>();
	/**
	 * Amount still to pay after deductions, in yuan, never below 0; SendAndGetPayCode converts it
	 * to cents.
	 */
	float mfMoney = 0;
	ListView statusListView = null;
	/**
	 * "2" is set by the Weixin row and "3" by the Zhifubao row, and the response handler in
	 * SendAndGetPayCode branches on exactly these two values.
	 */
	String mPayType = "3";
	/**
	 * Overwritten by GetOrderLongs in SetBaseInfo and sent as consumeNumber; it becomes "" if the
	 * times cannot be parsed.
	 */
	String mBikeHour = "1";
	TextView mPayButton;
	/**
	 * Filled only by a successful SendAndGetPayCode response, and read by SendPayCmd, so
	 * confirmation can only follow that request.
	 */
	String orderID = "";
	String orderCode = "";
	/**
	 * When true, both payment calls charge 1 cent instead of the computed amount.
	 */
	boolean bDebug = false;
	private ProgressDialog loadingDialog;

	final BCCallback bcCallback = new BCCallback() { // 支付操作完成后，会在此回调
		public void done(final BCResult bcResult) {

			// Closes the dialog that PayWeixinFun or PayZhifubao opened before requesting payment.
			loadingDialog.dismiss();

			final BCPayResult bcPayResult = (BCPayResult) bcResult; // 支付完成后，返回的支付结果：成功、取消、失败

			// Posted to the main thread, so the toasts and the handler message are issued there
			// whatever thread BCPay calls done on.
			BikePayActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String result = bcPayResult.getResult();             //获取结果：支付成功、取消、失败
					if(result.equals("SUCCESS")){
						Toast.makeText(BikePayActivity.this, "用户支付成功", Toast.LENGTH_LONG).show();
					}else if (result.equals("CANCEL")) {
						Toast.makeText(BikePayActivity.this, "用户取消支付", Toast.LENGTH_LONG).show();
					} else if(result.equals("FAIL")){
						Toast.makeText(BikePayActivity.this, "支付失败", Toast.LENGTH_LONG).show();
					}
					else{
						Toast.makeText(BikePayActivity.this, "非法返回", Toast.LENGTH_LONG).show();
					}
					// Only a successful payment confirms the order; cancel, fail and unknown
					// results leave it unconfirmed and the pay button usable.
					if(result.equals("SUCCESS" )) {
						handler.sendEmptyMessage(1);
					}
				}
			});
		}
	};
	/**
	 * Message 1 comes only from bcCallback after SUCCESS and triggers SendPayCmd; any other what
	 * value is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				SendPayCmd();
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Removes the title bar from your application
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Set view state
		setContentView(R.layout.bike_pay_activity);
		// WeChat pay is initialised here, before any PayWeixinFun call can happen.
		BCPay.initWechatPay(this,"YOUR_WECHAT_APP_ID");

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("启动第三方支付，请稍后...");
		loadingDialog.setIndeterminate(true);
		// Cancelable, so the user can dismiss the dialog if the third-party payment never calls
		// back.
		loadingDialog.setCancelable(true);

		mBackButton = (LinearLayout)findViewById(R.id.BikePay_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				finish();
			}
		});

		mTextTimesBegin = (TextView)findViewById(R.id.BikePay_TimesBegin);
		mTextTimesEnd = (TextView)findViewById(R.id.BikePay_TimesEnd);
		mTextPayMoney = (TextView)findViewById(R.id.BikePay_PayMoney);
		mLastPayMoney = (TextView)findViewById(R.id.BikePay_TruePayMoney);
		mDouDou = (TextView)findViewById(R.id.BikePay_DouDou);
		mEditText = (EditText)findViewById(R.id.BikePay_EditDouDou);
		mEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Every edit recomputes the total. When Calculation clears an over-limit entry, this
			// listener fires again with empty text and recomputes with 0.
			public void afterTextChanged(Editable s) {
				s.toString();
				Calculation();
			}
		});

		mNullLinearLayout = (LinearLayout)findViewById(R.id.BikePay_ComplaintImage);
		statusListView = (ListView)findViewById(R.id.BikePay_Listview);
		arrayAdapter = new BikePayCardAdapter(this);
		statusListView.setAdapter(arrayAdapter);
		statusListView.setOnItemClickListener(new ListView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Bounds guard; only positions backed by mCardList toggle a coupon.
				if(position >= 0 && position < mCardList.size()){
					CouponClass temp = mCardList.get(position);
					if(temp.isCheck){
						temp.isCheck = false;
					}else{
						temp.isCheck = true;
					}
					// Passing the same list redraws the check images and resizes the list before
					// the total is recomputed.
					SetCardInfo(mCardList);
					Calculation();
				}

			}
		});

		mWeixinCheck = (ImageView)findViewById(R.id.BikePay_WeixinImageCheck);
		mZhifubaoCheck = (ImageView)findViewById(R.id.BikePay_ZhifubaoImageCheck);

		mWeixinRelativeLayout = (RelativeLayout)findViewById(R.id.BikePay_WeixinRelativeLayout);
		mWeixinRelativeLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mPayType = "2";
				mWeixinCheck.setImageResource(R.drawable.answer_current);
				mZhifubaoCheck.setImageResource(R.drawable.answer_fail);
			}
		});

		mZhifubaoRelativeLayout = (RelativeLayout)findViewById(R.id.BikePay_ZhifubaoRelativeLayout);
		mZhifubaoRelativeLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mPayType = "3";
				mZhifubaoCheck.setImageResource(R.drawable.answer_current);
				mWeixinCheck.setImageResource(R.drawable.answer_fail);
			}
		});

		mPayButton = (TextView)findViewById(R.id.BikePay_Button);
		mPayButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SendAndGetPayCode();
			}
		});



		// Order matters: mClass must be loaded before SetBaseInfo reads it. GetInfo opens the
		// progress loader that both network callbacks later hide.
		mClass = PublicDataApplication.getInstance().GetBikeOrderClass();
		SetBaseInfo();
		GetInfo();
		GetCoupon();
	}

	void GetInfo(){
		PublicDataApplication.getInstance().ShowProgress(this, "加载中……");
		mList.clear();

		UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
		HttpInteractive cmd = new HttpInteractive();

		cmd.GetUserAccount(userinfo.id, new HttpQMClient.InterCallBack(){
			@Override
			public void OnSuccess(JSONObject json) {

				PublicDataApplication.getInstance().HideProgress();
				try{
					if(json.getString("status").equals("0")){
						JSONArray array = json.getJSONArray("list");
						// Only the first entry's imazamox is used, as the displayed and maximum
						// usable balance.
						mList = (ArrayList<UserAccountClass>)JSON.parseArray(array.toString(), UserAccountClass.class);
					}else{
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
					// Also runs for a non-zero status; mList is then empty, so SetInfo shows "0"
					// and disables input.
					SetInfo(1);
				}catch(Exception e){
					PublicDataApplication.getInstance().ToastFun("未知异常");
					SetInfo(2);
				}



			}

			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().HideProgress();
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.getInstance().errorNetMsg);
				SetInfo(2);
			}

		});
	}

	/**
	 * Opens no loader of its own but calls HideProgress, so the loader from GetInfo closes on
	 * whichever response arrives first.
	 */
	void GetCoupon(){

		UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
		HttpInteractive cmd = new HttpInteractive();

		cmd.GetUserCoupon(userinfo.id, new HttpQMClient.InterCallBack(){
			@Override
			public void OnSuccess(JSONObject json) {

				PublicDataApplication.getInstance().HideProgress();
				try{
					if(json.getString("status").equals("0")){
						JSONArray array = json.getJSONArray("list");
						List<CouponClass> tempList = (ArrayList<CouponClass>)JSON.parseArray(array.toString(), CouponClass.class);
						int count = tempList.size();
						for(int i = 0; i < count; i++){
							// Keeps only entries whose isOverdue is "0" and whose cardType is "0"
							// or "2".
							if(tempList.get(i).isOverdue.equals("0") && (tempList.get(i).cardType.equals("0") || tempList.get(i).cardType.equals("2"))){
								// Appends without clearing; this is safe because GetCoupon runs
								// once, from onCreate.
								mCardList.add(tempList.get(i));
							}
						}
					}
					SetCardInfo(mCardList);
				}catch(Exception e){
					PublicDataApplication.getInstance().ToastFun("未知异常");
					SetCardInfo(mCardList);
				}
			}

			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().HideProgress();
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.getInstance().errorNetMsg);
				SetCardInfo(mCardList);
			}

		});
	}

	/**
	 * type 1 means the account request succeeded, and any other value means it failed. Input stays
	 * enabled only when a non-"0" balance was received.
	 */
	void SetInfo(int type){
		if(type == 1){
			if(mList.size() > 0){
				mDouDou.setText(mList.get(0).imazamox);
				if(mList.get(0).imazamox.equals("0")){
					mEditText.setEnabled(false);
				}
			}else{
				mDouDou.setText("0");
				mEditText.setEnabled(false);
			}
		}else{
			mDouDou.setText("未成功获取");
			mEditText.setEnabled(false);
		}
	}

	/**
	 * The adapter keeps a reference to this same list, so toggling isCheck on mCardList is what
	 * getView draws. An empty list hides the ListView and shows the placeholder.
	 */
	void SetCardInfo(List<CouponClass> list){
		if(list.size() > 0){
			arrayAdapter.AddValue(list);
			arrayAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(statusListView);
			mNullLinearLayout.setVisibility(View.INVISIBLE);
		}else{
			arrayAdapter.AddValue(list);
			arrayAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(statusListView);
			statusListView.setVisibility(View.INVISIBLE);
			mNullLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the ListView's height to the sum of all its rows plus dividers, so every row shows at
	 * once. For example, 3 rows of 60 px with 2 px dividers give 180 + 4 + 5 = 189.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {   // listView 需要计算高度的listview
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes unspecified specs, so each row reports its natural height.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符占用的高度，listAdapter.getCount()返回数据项的数目

			// Adds 5 px of slack so the last row is not clipped.
			params.height += 5;

			listView.setLayoutParams(params);
		}
	}

	/**
	 * Replaces the T between date and time with a space for display. mfMoney starts at the full
	 * amount until Calculation applies deductions.
	 */
	void SetBaseInfo(){
		String timess1 = mClass.startTime.replace("T", " ");
		mTextTimesBegin.setText(timess1);
		String timess2 = mClass.endTime.replace("T", " ");
		mTextTimesEnd.setText(timess2);

		mBikeHour = GetOrderLongs();

		mTextPayMoney.setText(mClass.conMoney);
		mfMoney = Float.parseFloat(mClass.conMoney);
		SetLastPayMoney(mfMoney);
	}

	/**
	 * Whole hours between start and end, using integer division of the difference of the two
	 * dataTwo values by 3600. A difference of 5400 gives "1" and one of 3599 gives "0"; any
	 * exception gives "".
	 */
	String GetOrderLongs(){
		String strRet = "";

		try{
			String strBegin = new Date_U().dataTwo(mClass.startTime.replace("T", " "));
			String strEnd = new Date_U().dataTwo(mClass.endTime.replace("T", " "));

			long lBegin = Long.parseLong(strBegin);
			long lEnd = Long.parseLong(strEnd);
			long iHours = (lEnd-lBegin)/3600;
			strRet = String.valueOf(iHours);
		}catch(Exception e){
		}

		return strRet;
	}

	public void SetLastPayMoney(float money) {
		// Always two decimals, so 2.5f is shown as "2.50".
		String strMoney = String.format("%.2f", money);
		mLastPayMoney.setText(strMoney);
	}

	/**
	 * Remainder = order amount − entered amount − the sum of the checked coupons' cardMoeny,
	 * floored at 0. For example, 10.00 − 3 − 5 = 2.00, while 10.00 − 3 − 12 gives 0.
	 */
	void Calculation(){
		float fEdit = 0;
		String edit = mEditText.getText().toString();
		if(edit.length() > 0){
			fEdit = Float.parseFloat(edit);
		}

		// An entry above the balance is rejected and the field is cleared, which reruns this
		// method through the text watcher with 0.
		if (mList.size() > 0){
			float fDouDou = Float.parseFloat(mList.get(0).imazamox);
			if (fEdit > fDouDou) {
				Toast.makeText(this, "您输入的快乐豆数量大于拥有量",
						Toast.LENGTH_SHORT).show();
				mEditText.setText("");
				return;
			}
		}

		float fCard = 0.0f;

		int count = mCardList.size();
		for(int i = 0; i < count; i++){
			if(mCardList.get(i).isCheck){
				// A checked coupon with an empty cardMoeny adds nothing.
				if(!mCardList.get(i).cardMoeny.equals("")){
					float fTmp = Float.parseFloat(mCardList.get(i).cardMoeny);
					fCard+=fTmp;
				}
			}
		}

		mfMoney = Float.parseFloat(mClass.conMoney) - fEdit - fCard;
		if (mfMoney < 0) {
			mfMoney = 0;
		}
		SetLastPayMoney(mfMoney);
	}

	void SendAndGetPayCode() {
		// Disabled until the request completes or fails, so repeated taps cannot post the record
		// twice.
		mPayButton.setEnabled(false);

		JSONObject jon = new JSONObject();

		try {
			UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
			jon.put("consumeMoney", mClass.conMoney);
			jon.put("consumeType", "1");
			jon.put("userId", userinfo.id);
			jon.put("mcMoney", String.format("%.2f", mfMoney));
			jon.put("principal", "0");

			// Rounded to the cent: a float such as 4.7f times 100 lies just below 470.
			int payMoney = Math.round(Float.parseFloat(mClass.conMoney) * 100);
			int payLastMoney = Math.round(mfMoney * 100);

			// Equal cents means nothing was deducted, so the chosen third-party type is sent. Any
			// deduction sends "0" and itemises the funding parts in conList.
			if(payMoney == payLastMoney){
				jon.put("paymentType", mPayType);
			}else{
				jon.put("paymentType", "0");
			}

			// detList always holds exactly one entry, for this bike order and its hour count.
			JSONArray jonArr = new JSONArray();
			JSONObject jon1 = new JSONObject();
			jon1.put("consumeType", "2");
			jon1.put("consumeDetailed", mClass.id);
			jon1.put("consumeNumber", mBikeHour);
			jon1.put("boxCode", "-1");
			jon1.put("anackType", "-1");
			jonArr.put(0, jon1);
			jon.put("detList", jonArr);

			if(payMoney == payLastMoney){
			}else{
				// conList is filled in a fixed order: the entered amount with type "5", the
				// remaining third-party amount with mPayType when above 0 cents, then each checked
				// coupon with type "4" and its cardCode.
				JSONArray jonArr1 = new JSONArray();
				int iIndex = 0;

				String edit = mEditText.getText().toString();
				if(edit.length() > 0){
					JSONObject jon11 = new JSONObject();
					jon11.put("money", edit);
					jon11.put("consumType", "5");
					jon11.put("certificateCode", "");
					jonArr1.put(iIndex, jon11);
					iIndex++;
				}

				if(payLastMoney > 0){
					JSONObject jon11 = new JSONObject();
					jon11.put("money", String.format("%.2f", mfMoney));
					jon11.put("consumType", mPayType);
					jon11.put("certificateCode", "");
					jonArr1.put(iIndex, jon11);
					iIndex++;
				}

				int count = mCardList.size();
				if(count > 0){
					for(int i = 0; i < count; i++){
						if(mCardList.get(i).isCheck){
							JSONObject jon11 = new JSONObject();
							jon11.put("money", mCardList.get(i).cardMoeny);
							jon11.put("consumType", "4");
							jon11.put("certificateCode", mCardList.get(i).cardCode);
							jonArr1.put(iIndex, jon11);
							iIndex++;
						}
					}
				}
				jon.put("conList", jonArr1);
			}
		} catch (Exception e) {
			PublicDataApplication.getInstance().ToastFun("数据异常");
			mPayButton.setEnabled(true);
			return;
		}

		HttpInteractive cmd = new HttpInteractive();

		cmd.SendAndGetPayCode(jon.toString(), new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				mPayButton.setEnabled(true);
				try {
					if (json.getString("status").equals("0")) {

						JSONObject oj = json.getJSONObject("map");
						orderID = oj.getString("id");
						orderCode = oj.getString("consumeCode");

						int payLastMoney = Math.round(mfMoney * 100);

						// A fully covered order, such as 10.00 paid by coupons, needs no
						// third-party payment and is confirmed at once.
						if(payLastMoney <= 0){
							SendPayCmd();
						}else{

							// Any mPayType other than "2" or "3" starts no payment.
							if(mPayType.equals("2")){
								PayWeixinFun(payLastMoney, orderCode);
							}else if(mPayType.equals("3")){
								PayZhifubao(payLastMoney, orderCode);
							}

						}

					} else {
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
				} catch (Exception e) {
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
			}

			@Override
			public void OnError(String strMsg) {
				mPayButton.setEnabled(true);
				PublicDataApplication.getInstance().ToastFun(
						PublicDataApplication.getInstance().errorNetMsg);
			}

		});
	}

	/**
	 * Confirms orderID with the server. The button stays disabled until the server responds, and a
	 * successful confirmation finishes the activity.
	 */
	void SendPayCmd(){
		mPayButton.setEnabled(false);
		HttpInteractive cmd = new HttpInteractive();

		cmd.SetPaySuccess(orderID, "0", new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				mPayButton.setEnabled(true);
				try {
					if (json.getString("status").equals("0")) {
						PublicDataApplication.getInstance().ToastFun("订单应答支付成功");
						Intent intent = new Intent(BikePayActivity.this, SnacksBoxMainActivity.class);
						// Returns RESULT_FIRST_USER to the caller with the intent before closing.
						BikePayActivity.this.setResult(RESULT_FIRST_USER, intent);
						BikePayActivity.this.finish();
					} else {
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
				} catch (Exception e) {
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
			}

			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().ToastFun(
						PublicDataApplication.getInstance().errorNetMsg);
				mPayButton.setEnabled(true);
			}

		});
	}

	/**
	 * money is in cents, as computed in SendAndGetPayCode. The request is made only when the
	 * WeChat app is installed and supports payment.
	 */
	void PayWeixinFun(int money, String code){
		loadingDialog.show();

		Map<String,String> mapOptional = new HashMap<String, String>();

		if(BCPay.isWXAppInstalledAndSupported() &&
				BCPay.isWXPaySupported()){
			int i = money;
			if(bDebug){
				i = 1;
			}
			BCPay.getInstance(this).reqWXPaymentAsync(
					"微信支付",              //订单标题
					i,                          //订单金额(分)
					code,                //订单流水号
					mapOptional,               //扩展参数
					bcCallback);          //支付完成后回调入口
		}
	}

	/**
	 * money is in cents. Unlike the WeChat path, no app check is made before requesting.
	 */
	void PayZhifubao(int money, String code){
		loadingDialog.show();

		Map<String,String> mapOptional = new HashMap<String, String>();
		mapOptional.put("paymentid","");
		mapOptional.put("consumptioncode","consumptionCode");
		mapOptional.put("money","2");

		int i = money;
		if(bDebug){
			i = 1;
		}

		BCPay.getInstance(this).reqAliPaymentAsync(
				"支付宝支付",             //订单标题
				i,                        //订单金额(分)
				code,              //订单流水号
				mapOptional,   //扩展参数
				bcCallback);        //支付完成后回调入口
	}

}
