/*
 * Returns a rental bike by scanning the renter's personal QR code. On creation the screen
 * registers a broadcast receiver and opens the scanner with type 6. The scanner's result broadcast
 * carries the scanned text, which this screen uses as the user ID. The screen then asks the server
 * for that user's unfinished orders and shows the first one in state "1". Once such an order is
 * held in mOrder, the bottom button ends the lease instead of scanning again. mUserID and mOrder
 * are the shared state between the receiver, the two requests and the button.
 */
package com.drarimex.TabActivity4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.TabActivity1.CaptureActivity;
import com.drarimex.publicClass.BikeOrderClass;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 还车：扫租车人的个人二维码，找出他租赁中（state "1"）的订单，确认后结束租车。
 */
public class BikeEndActivity extends FragmentActivity {
	/**
	 * 只处理本界面的扫描类型6。onCreate注册，onDestroy注销。
	 */
	private MyBikeEndZxingReceiver m_receiver = new MyBikeEndZxingReceiver();

	LinearLayout mBackButton;
	LinearLayout mInfoLinearLayout;
	TextView mTimesBegin;
	TextView mBikeType;
	TextView mDiya;//押金
	TextView mLoginButton;

	/**
	 * Filled only by the receiver from the scan result; both the order query and the end-lease
	 * request send this value.
	 */
	String mUserID = "";
	/**
	 * Cleared by the receiver before every new lookup, so a stale order from a previous scan can
	 * never be returned by the button.
	 */
	BikeOrderClass mOrder = null;//租赁中的订单

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bike_end_activity);

		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction(PublicDataApplication.ZxingBroadcast);
		// Registered before the first scan starts so the result broadcast of that scan is not
		// missed.
		registerReceiver(m_receiver, mfilter);

		mBackButton = (LinearLayout) findViewById(R.id.BikeEnd_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mInfoLinearLayout = (LinearLayout) findViewById(R.id.BikeEnd_InfoLinearLayout);
		mInfoLinearLayout.setVisibility(View.GONE);
		mTimesBegin = (TextView) findViewById(R.id.BikeEnd_TimesBegin);
		mBikeType = (TextView) findViewById(R.id.BikeEnd_BikeType);
		mDiya = (TextView) findViewById(R.id.BikeEnd_Diya);

		mLoginButton = (TextView) findViewById(R.id.BikeEnd_LoginButton);
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 还没有找到订单时重新扫描
				if (mOrder == null) {
					StartZxing();
				} else {
					StopLease();
				}
			}
		});

		// Scanning starts immediately, so the screen opens straight into the scanner.
		StartZxing();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (m_receiver != null) {
			unregisterReceiver(m_receiver);
		}
	}

	/**
	 * Type 6 tells the scanner which screen asked; the receiver ignores broadcasts carrying any
	 * other type, so scans started from other screens do not trigger a lookup here.
	 */
	void StartZxing() {
		Intent intent = new Intent(BikeEndActivity.this, CaptureActivity.class);
		Bundle d = new Bundle();
		d.putInt("ZXING_TYPE", 6);
		intent.putExtras(d);
		startActivity(intent);
	}

	/* 租车人未结束的订单 */
	void GetNoStopOrder() {
		// The progress indicator is hidden in both callbacks, including the error path.
		PublicDataApplication.getInstance().ShowProgress(this, "加载中……");
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetBikeNoStopOrder(mUserID, new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress();
				try {
					if (json.getString("status").equals("0")) {
						JSONArray array = json.getJSONArray("list");
						List<BikeOrderClass> list = JSON.parseArray(array.toString(), BikeOrderClass.class);
						// Takes the first order in state "1" and ignores the rest. If the list is
						// empty or has no such order, mOrder stays null (the receiver cleared it)
						// and only a toast appears.
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).state.equals("1")) {
								mOrder = list.get(i);
								break;
							}
						}
						if (mOrder != null) {
							SetInfo(mOrder);
						} else {
							PublicDataApplication.getInstance().ToastFun("该用户没有租赁中的车辆");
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
				PublicDataApplication.getInstance().HideProgress();
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
			}
		});
	}

	/**
	 * Fills the hidden info panel, then makes it visible. A startTime such as
	 * "2xxx-xx-xxT10:30:00" is shown with the "T" replaced by a space.
	 */
	void SetInfo(BikeOrderClass order) {
		mTimesBegin.setText(order.startTime.replace("T", " "));
		// Only type IDs "0", "1" and "2" are mapped; any other value leaves whatever text the view
		// already had.
		if (order.bicyTypeId.equals("0")) {
			mBikeType.setText("山地车");
		} else if (order.bicyTypeId.equals("1")) {
			mBikeType.setText("双人车");
		} else if (order.bicyTypeId.equals("2")) {
			mBikeType.setText("三轮车");
		}
		// The deposit is either the literal "证件" (shown as is) or an amount, to which the currency
		// unit is appended; for example "200" becomes "200元".
		if (order.deposit.equals("证件")) {
			mDiya.setText(order.deposit);
		} else {
			mDiya.setText(order.deposit + "元");
		}
		mInfoLinearLayout.setVisibility(View.VISIBLE);
	}

	/* 结束租车 */
	void StopLease() {
		// Disabled until the request ends so repeated taps send only one end-lease request. It is
		// re-enabled on every failure path, while success finishes the screen.
		mLoginButton.setEnabled(false);
		HttpInteractive cmd = new HttpInteractive();
		// The request is keyed by the scanned user ID, not by the order's own fields.
		cmd.StopBikeLease(mUserID, new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				try {
					if (json.getString("status").equals("0")) {
						PublicDataApplication.getInstance().ToastFun("还车成功");
						finish();
					} else {
						mLoginButton.setEnabled(true);
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
				} catch (Exception e) {
					mLoginButton.setEnabled(true);
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
			}

			@Override
			public void OnError(String strMsg) {
				mLoginButton.setEnabled(true);
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
			}
		});
	}

	/**
	 * 接收扫描完成的通知消息：个人二维码的内容就是用户ID。
	 */
	private class MyBikeEndZxingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int type = bundle.getInt("SAO_YI_SAO");
			if (type != 6)
				return;

			// Resetting the order and hiding the panel before the query means the button rescans,
			// not ends a lease, if this lookup fails or finds nothing.
			mUserID = bundle.getString("SAO_CODE");
			mOrder = null;
			mInfoLinearLayout.setVisibility(View.GONE);
			GetNoStopOrder();
		}
	}
}
