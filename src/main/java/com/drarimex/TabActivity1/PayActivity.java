/*
 * Pays for snack box goods. It shows the amount and goods from the shared pay info, and lets the
 * user choose a payment type. Payment then runs in three steps: SendAndGetPayCode asks the server
 * to create an order, PayWeixinFun or PayZhifubao pays it through BCPay in fen with the order
 * code, and on SUCCESS the handler calls SendPayCmd to report the order id and city. A successful
 * report finishes with RESULT_FIRST_USER. orderID and orderCode carry the order from the first
 * step to the later ones.
 */
package com.drarimex.TabActivity1;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.PayGoodsClass;
import com.drarimex.publicClass.PayMoneyInfo;
import com.drarimex.publicClass.UserInfoClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//零食盒购买的支付页面
public class PayActivity extends FragmentActivity {
	LinearLayout mBackButton;
	TextView mTextMoney;
	ListView mGoodsListView;
	RelativeLayout mWeixinRelativeLayout;
	RelativeLayout mZhifubaoRelativeLayout;
	ImageView mWeixinCheck;
	ImageView mZhifubaoCheck;
	TextView mPayButton;
	PayMoneyInfo mPayInfo;
	/**
	 * The default "3" and any value other than "2" take the PayZhifubao path; it is also sent as
	 * paymentType.
	 */
	String mPayType = "3";
	/**
	 * Filled from the create-order response and later sent by SendPayCmd; stays empty until an
	 * order has been created.
	 */
	String orderID = "";
	String orderCode = "";
	private ProgressDialog loadingDialog;

	final BCCallback bcCallback = new BCCallback() { // 支付操作完成后，会在此回调
		public void done(final BCResult bcResult) {

			loadingDialog.dismiss();

			final BCPayResult bcPayResult = (BCPayResult) bcResult;

			// The result is handled inside runOnUiThread, so the toasts and the handler message
			// are issued from the main thread.
			PayActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String result = bcPayResult.getResult();
					if(result.equals("SUCCESS")){
						Toast.makeText(PayActivity.this, "用户支付成功", Toast.LENGTH_LONG).show();
						// Only SUCCESS reports to the server; CANCEL and FAIL leave the order
						// unreported, and paying again creates a new order.
						handler.sendEmptyMessage(1);
					}else if (result.equals("CANCEL")) {
						Toast.makeText(PayActivity.this, "用户取消支付", Toast.LENGTH_LONG).show();
					} else if(result.equals("FAIL")){
						Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_LONG).show();
					}
					else{
						Toast.makeText(PayActivity.this, "非法返回", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	};
	/**
	 * Built during activity construction on the main thread, so handleMessage runs there; only
	 * what == 1 is used.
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_activity);
		// WeChat pay must be initialized before any reqWXPaymentAsync call.
		BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("启动第三方支付，请稍后...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);

		mBackButton = (LinearLayout)findViewById(R.id.Pay_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});

		mTextMoney = (TextView)findViewById(R.id.Pay_TextMoney);
		mGoodsListView = (ListView)findViewById(R.id.Pay_goods_list);

		mWeixinCheck = (ImageView)findViewById(R.id.Pay_WeixinImageCheck);
		mZhifubaoCheck = (ImageView)findViewById(R.id.Pay_ZhifubaoImageCheck);

		mWeixinRelativeLayout = (RelativeLayout)findViewById(R.id.Pay_WeixinRelativeLayout);
		mWeixinRelativeLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				mPayType = "2";
				mWeixinCheck.setImageResource(R.drawable.check_true);
				mZhifubaoCheck.setImageResource(R.drawable.check_false);
			}
		});

		mZhifubaoRelativeLayout = (RelativeLayout)findViewById(R.id.Pay_ZhifubaoRelativeLayout);
		mZhifubaoRelativeLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				mPayType = "3";
				mZhifubaoCheck.setImageResource(R.drawable.check_true);
				mWeixinCheck.setImageResource(R.drawable.check_false);
			}
		});

		mPayButton = (TextView)findViewById(R.id.Pay_Button);
		mPayButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				SendAndGetPayCode();
			}
		});

		mPayInfo = PublicDataApplication.getInstance().GetUserPayInfo();
		SetBaseInfo();
	}

	void SetBaseInfo(){
		// payMoney is a string shown as is; it is parsed as a number only when converted to fen.
		mTextMoney.setText(mPayInfo.payMoney);
		List<String> goods = new ArrayList<String>();
		for(PayGoodsClass temp : mPayInfo.mGoodsList){
			goods.add(temp.name + " × " + temp.count);
		}
		mGoodsListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, goods));
	}

	void SendAndGetPayCode() {
		// Disabled to block a second order while one request is pending; every callback path and
		// the JSON error path enable it again.
		mPayButton.setEnabled(false);

		JSONObject jon = new JSONObject();
		try {
			UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
			// consumeMoney and mcMoney both carry payMoney, and principal carries the original
			// price.
			jon.put("consumeMoney", mPayInfo.payMoney);
			jon.put("consumeType", mPayInfo.consumeType);
			jon.put("userId", userinfo.id);
			jon.put("mcMoney", mPayInfo.payMoney);
			jon.put("principal", mPayInfo.OriginalPrice);
			jon.put("paymentType", mPayType);

			JSONArray jonArr = new JSONArray();
			int count = mPayInfo.mGoodsList.size();
			for(int i = 0; i < count; i++){
				PayGoodsClass temp = mPayInfo.mGoodsList.get(i);
				JSONObject jon1 = new JSONObject();
				// Each detail line is sent with consumeType "1", whatever the top-level
				// consumeType is.
				jon1.put("consumeType", "1");
				jon1.put("consumeDetailed", temp.id);
				jon1.put("consumeNumber", temp.count);
				jon1.put("boxCode", mPayInfo.boxCode);
				jon1.put("anackType", temp.anackType);
				jonArr.put(i, jon1);
			}
			jon.put("detList", jonArr);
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

						// Converts yuan to fen: "12.5" becomes 1250.0f and then 1250. Math.round
						// keeps float error from cutting off a fen, and a non-numeric amount
						// throws into the catch below.
						int fen = Math.round(Float.parseFloat(mPayInfo.payMoney) * 100);
						if(mPayType.equals("2")){
							PayWeixinFun(fen, orderCode);
						}else{
							PayZhifubao(fen, orderCode);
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
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
			}
		});
	}

	void SendPayCmd(){
		mPayButton.setEnabled(false);
		HttpInteractive cmd = new HttpInteractive();
		cmd.SetPaySuccess(orderID, mPayInfo.cityID, new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				mPayButton.setEnabled(true);
				try {
					if (json.getString("status").equals("0")) {
						PublicDataApplication.getInstance().ToastFun("订单应答支付成功");
						// RESULT_FIRST_USER tells the opening screen that payment was recorded.
						PayActivity.this.setResult(RESULT_FIRST_USER);
						PayActivity.this.finish();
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
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
				mPayButton.setEnabled(true);
			}
		});
	}

	void PayWeixinFun(int money, String code){
		loadingDialog.show();
		Map<String,String> mapOptional = new HashMap<String, String>();
		// Both checks must pass; otherwise the dialog is dismissed here and bcCallback is never
		// called.
		if(BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()){
			BCPay.getInstance(this).reqWXPaymentAsync("微信支付", money, code, mapOptional, bcCallback);
		}else{
			loadingDialog.dismiss();
			PublicDataApplication.getInstance().ToastFun("未安装微信或版本不支持");
		}
	}

	void PayZhifubao(int money, String code){
		loadingDialog.show();
		Map<String,String> mapOptional = new HashMap<String, String>();
		// This path has no install check and leaves the dialog to bcCallback.
		BCPay.getInstance(this).reqAliPaymentAsync("支付宝支付", money, code, mapOptional, bcCallback);
	}
}
