/*
 * Lets the user redeem one goods item for points. onCreate reads EXCHANGE_PAY_ID and GetGoodsInfo
 * fetches that item. The first result goes into mClass, and SetInfo then shows the name, points
 * and photo and pre-fills the logged-in user's address and phone. The confirm button checks that
 * address and mobile are filled and sends a user without a login to LoginActivity. Otherwise
 * SendCmd posts the order, and a success status sets result code 1 and closes the screen.
 */
package com.drarimex.TabActivity1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.TabActivity4.LoginActivity;
import com.drarimex.publicClass.ExchangeGoodsClass;
import com.drarimex.publicClass.UserDataClass;
import com.drarimex.publicClass.UserInfoClass;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeGoodsPayActivity extends FragmentActivity {

	LinearLayout mBackButton;
	TextView mOkButton;

	ImageView mGoodsPhoto;
	TextView mGoodsName;
	TextView mGoodsMoney;

	EditText mAddress;
	EditText mMobile;

	String goodsID = "";
	ExchangeGoodsClass mClass = null;
	UserDataClass mUserData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.exchange_goods_pay_activity);

		// 获取屏幕的高和宽
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int mScreenWidth = metric.widthPixels;

		mBackButton = (LinearLayout) findViewById(R.id.ExchangePay_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ExchangeGoodsPayActivity.this.finish();
			}
		});

		mGoodsPhoto = (ImageView) findViewById(R.id.ExchangePay_ImageView);
		ViewGroup.LayoutParams para;
		para = mGoodsPhoto.getLayoutParams();
		para.width = mScreenWidth;
		// The photo spans the screen width and is 2/5 as tall; 1080 pixels wide gives 432 high.
		para.height = para.width * 2 / 5;
		mGoodsPhoto.setLayoutParams(para);

		mOkButton = (TextView) findViewById(R.id.ExchangePay_ActionButton);
		mOkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strAddress = mAddress.getText().toString();
				// Address is checked before mobile, and only an empty field fails; whitespace
				// alone passes.
				if (strAddress.length() <= 0) {
					Toast.makeText(ExchangeGoodsPayActivity.this, "请输入收货地址，或在基本信息模块设置", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				
				String strMobile = mMobile.getText().toString();
				if (strMobile.length() <= 0) {
					Toast.makeText(ExchangeGoodsPayActivity.this, "请输入收货人手机", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// 判断是否登录
				UserInfoClass userinfo = PublicDataApplication.getInstance()
						.GetUserInfo();
				if (userinfo == null) {
					// 未登录，跳转登陆页面
					Intent mIntent = new Intent();
					mIntent.setClass(ExchangeGoodsPayActivity.this,
							LoginActivity.class);
					// Brings an existing login screen forward instead of stacking a new one; this
					// screen stays open, so the user must tap confirm again after logging in.
					mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(mIntent);
					return;
				} else {
					SendCmd(strAddress,strMobile);
				}
			}
		});

		mGoodsName = (TextView) findViewById(R.id.ExchangePay_GoodsName);
		mGoodsMoney = (TextView) findViewById(R.id.ExchangePay_GoodsMoney);
		mAddress = (EditText) findViewById(R.id.ExchangePay_Address);
		mMobile = (EditText) findViewById(R.id.ExchangePay_GoodsMobile);

		Intent i = getIntent();
		Bundle d = i.getExtras();
		if (d != null) {
			goodsID = d.getString("EXCHANGE_PAY_ID");
			// Without extras no request is made, mClass stays null, and SendCmd later returns
			// silently.
			GetGoodsInfo(goodsID);
		}
	}

	void GetGoodsInfo(String id) {
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetExchangeSignGoods(id, new HttpQMClient.InterCallBack() {

			@Override
			public void OnSuccess(JSONObject json) {
				try {

					// Status "0" means success; fastjson maps the "list" array and only its first
					// item is kept, so an empty list leaves mClass null.
					if (json.getString("status").equals("0")) {
						JSONArray array = json.getJSONArray("list");
						List<ExchangeGoodsClass> mGoodslist = JSON
								.parseArray(array.toString(),
										ExchangeGoodsClass.class);
						if (mGoodslist.size() > 0) {
							mClass = mGoodslist.get(0);
						}
					}
					// SetInfo runs on success, parse failure and network error alike, and fills
					// views only when mClass is set.
					SetInfo();
				} catch (Exception ex) {
					SetInfo();
				}
			}

			@Override
			public void OnError(String strMsg) {
				SetInfo();
				PublicDataApplication
						.getInstance()
						.ToastFun(PublicDataApplication.errorNetMsg);
			}
		});
	}

	void SetInfo() {
		if (mClass != null) {
			mGoodsName.setText(mClass.articleName);
			mGoodsMoney.setText(mClass.integral + "积分");

			UserInfoClass userinfo = PublicDataApplication.getInstance()
					.GetUserInfo();
			// 未登录时不填充收货信息
			if (userinfo != null) {
				// Overwrites anything the user typed before the response arrived.
				mAddress.setText(userinfo.address);
				mMobile.setText(userinfo.phone);
			}

			Glide.with(ExchangeGoodsPayActivity.this)
			    .load(mClass.url)
			    .placeholder(R.drawable.image_load_error)
			    .into(mGoodsPhoto);

		}
	}

	void SendCmd(String address,String phone) {
		// 商品信息未加载成功时无法兑换
		if (mClass == null) {
			return;
		}
		String strAddress = "";
		String strPhone = "";
		try {
			// Address and phone are URL-encoded as UTF-8 because they are concatenated into a
			// key=value query string; an encoding failure drops the order with no message.
			strAddress = URLEncoder.encode(address, "utf-8");
			strPhone = URLEncoder.encode(phone, "utf-8");
		} catch (Exception e) {
			return;
		}

		// Not null here because onClick checked the login just before calling SendCmd.
		UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();

		// Sends one item (number=1, type=1) priced at the item's integral points, tied to the user
		// and article ids.
		String strCmd = "userId=" + userinfo.id + "&imazamoxOrIntegral="
				+ mClass.integral + "&articleId=" + mClass.id
				+ "&number=1&type=1&phone=" + strPhone + "&address=" + strAddress;

		HttpInteractive cmd = new HttpInteractive();
		cmd.ExchangeGoods(strCmd, new HttpQMClient.InterCallBack() {

			@Override
			public void OnSuccess(JSONObject json) {
				try {
					if (json.getString("status").equals("0")) {
						PublicDataApplication.getInstance().ToastFun(
								"兑换成功，请等待平台发货");

						Intent i = new Intent(ExchangeGoodsPayActivity.this,
								ExchangeMainActivity.class);
						// The caller receives result code 1; the intent carries no extras.
						ExchangeGoodsPayActivity.this.setResult(1, i);
						ExchangeGoodsPayActivity.this.finish();

					} else {
						// Any other status shows the server's message text.
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
				} catch (Exception ex) {
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
			}

			@Override
			public void OnError(String strMsg) {
				PublicDataApplication
						.getInstance()
						.ToastFun(PublicDataApplication.errorNetMsg);
			}
		});
	}
}
