/*
 * Lets staff start a bike rental at one bike room. GetBikes loads the bike types for BIKE_ROOM_ID
 * into a single-choice list. The scan button opens CaptureActivity with type 5, and the receiver
 * takes the scanned text as the renter's user id. The deposit is either documents or a typed cash
 * amount. StartLease checks renter, bike type and deposit, sends the lease, and on success reloads
 * the list. The receiver is registered in onCreate and unregistered in onDestroy, so scan results
 * still arrive while CaptureActivity covers this screen.
 */
package com.drarimex.TabActivity4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.TabActivity1.CaptureActivity;
import com.drarimex.publicClass.BikeClass;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在车库开始租车：选车型，扫租车人个人二维码得到其用户ID，选押金（证件或现金），提交租车。
 */
public class BikeBeginActivity extends FragmentActivity {
	/**
	 * 扫一扫的结果以广播回来，只处理本界面的类型5。onCreate注册，onDestroy注销。
	 */
	private MyBikeZxingReceiver m_receiver = new MyBikeZxingReceiver();

	LinearLayout mBackButton;
	LinearLayout mRecordButton;//未归还记录
	LinearLayout mUserIDButton;//扫描租车人
	TextView mUserIDText;
	ImageView mCheck2;//证件
	ImageView mCheck3;//现金
	View mMoneyLayout;//押金金额
	EditText mEditMoney;
	TextView mLoginButton;

	ListView statusListView = null;
	BikeBeginAdapter arrayAdapter;
	List<BikeClass> mList = new ArrayList<BikeClass>();

	String mBikeRoomID = "";
	/**
	 * Stays empty until a type-5 scan arrives, and StartLease refuses to send while it is empty.
	 */
	String mUserID = "";//租车人
	boolean bMoney = false;//押金是否为现金

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bike_begin_activity);

		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction(PublicDataApplication.ZxingBroadcast);
		registerReceiver(m_receiver, mfilter);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mBikeRoomID = extras.getString("BIKE_ROOM_ID");
		}

		mBackButton = (LinearLayout) findViewById(R.id.BikeBegin_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mRecordButton = (LinearLayout) findViewById(R.id.BikeBegin_SearchRecordButton);
		mRecordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent inten = new Intent(BikeBeginActivity.this, BikeNotReturnRecordActivity.class);
				Bundle d = new Bundle();
				d.putString("BIKE_ROOM_ID", mBikeRoomID);
				inten.putExtras(d);
				startActivity(inten);
			}
		});

		mUserIDButton = (LinearLayout) findViewById(R.id.BikeBegin_UserIDActionButton);
		mUserIDButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BikeBeginActivity.this, CaptureActivity.class);
				Bundle d = new Bundle();
				// The 5 comes back in the broadcast, and the receiver here ignores every other
				// value.
				d.putInt("ZXING_TYPE", 5);
				intent.putExtras(d);
				startActivity(intent);
			}
		});
		mUserIDText = (TextView) findViewById(R.id.BikeBegin_UserIDText);

		statusListView = (ListView) findViewById(R.id.BikeBegin_List);
		arrayAdapter = new BikeBeginAdapter(this);
		statusListView.setAdapter(arrayAdapter);
		statusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 只能选一种车
				for (int i = 0; i < mList.size(); i++) {
					// Selection is kept as the check flag on the BikeClass objects, which the
					// adapter shares through the same list.
					mList.get(i).check = (i == position);
				}
				arrayAdapter.notifyDataSetChanged();
			}
		});

		mCheck2 = (ImageView) findViewById(R.id.BikeBegin_Check2);
		mCheck3 = (ImageView) findViewById(R.id.BikeBegin_Check3);
		mMoneyLayout = findViewById(R.id.BikeBegin_FrameLayout2);
		mEditMoney = (EditText) findViewById(R.id.BikeBegin_EditMoney);
		LinearLayout mCheckLayout2 = (LinearLayout) findViewById(R.id.BikeBegin_CheckLinearLayout2);
		mCheckLayout2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetDeposit(false);
			}
		});
		LinearLayout mCheckLayout3 = (LinearLayout) findViewById(R.id.BikeBegin_CheckLinearLayout3);
		mCheckLayout3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetDeposit(true);
			}
		});
		// Starts in document mode with the amount field hidden.
		SetDeposit(false);

		mLoginButton = (TextView) findViewById(R.id.BikeBegin_LoginButton);
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StartLease();
			}
		});

		GetBikes();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (m_receiver != null) {
			unregisterReceiver(m_receiver);
		}
	}

	/* 押金：证件 或 现金（输入金额） */
	void SetDeposit(boolean money) {
		bMoney = money;
		// answer_current marks the chosen option and answer_fail the other, the same icons the
		// bike rows use.
		mCheck2.setImageResource(money ? R.drawable.answer_fail : R.drawable.answer_current);
		mCheck3.setImageResource(money ? R.drawable.answer_current : R.drawable.answer_fail);
		mMoneyLayout.setVisibility(money ? View.VISIBLE : View.GONE);
	}

	/* 车库的车型 */
	void GetBikes() {
		PublicDataApplication.getInstance().ShowProgress(this, "加载中……");
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetBikeByGroupBikeRoom(mBikeRoomID, new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress();
				try {
					if (json.getString("status").equals("0")) {
						JSONArray array = json.getJSONArray("list");
						// The parsed objects replace the old ones, so a selection made before the
						// reload is lost.
						mList = JSON.parseArray(array.toString(), BikeClass.class);
						arrayAdapter.AddValue(mList);
						arrayAdapter.notifyDataSetChanged();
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

	/* 开始租车 */
	void StartLease() {
		if (mUserID.equals("")) {
			Toast.makeText(this, "请先扫描租车人的二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		BikeClass bike = null;
		// There is no break, so if several flags were set the last one would win; the click
		// handler sets only one.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).check) {
				bike = mList.get(i);
			}
		}
		if (bike == null) {
			Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
			return;
		}
		String deposit = "证件";
		if (bMoney) {
			// In cash mode the trimmed typed amount becomes the deposit, and an empty amount is
			// refused.
			deposit = mEditMoney.getText().toString().trim();
			if (deposit.length() <= 0) {
				Toast.makeText(this, "请输入押金金额", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		try {
			// The deposit text is URL-encoded as UTF-8, so a space becomes "+"; if encoding
			// throws, the raw text is sent.
			deposit = URLEncoder.encode(deposit, "utf-8");
		} catch (Exception e) {
		}

		String managerID = PublicDataApplication.getInstance().GetUserInfo().id;
		// Disabled until the lease request answers, to avoid duplicate leases.
		mLoginButton.setEnabled(false);
		HttpInteractive cmd = new HttpInteractive();
		cmd.StartBikeLease(mUserID, bike.type, mBikeRoomID, managerID, deposit, new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				mLoginButton.setEnabled(true);
				try {
					if (json.getString("status").equals("0")) {
						PublicDataApplication.getInstance().ToastFun("租车成功");
						// The reload refreshes the remaining counts; mUserID and the deposit
						// choice are kept.
						GetBikes();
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
				mLoginButton.setEnabled(true);
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
			}
		});
	}

	/**
	 * 接收扫描完成的通知消息：个人二维码的内容就是用户ID。
	 */
	private class MyBikeZxingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// getInt gives 0 when the key is absent, which also fails the type check.
			int type = bundle.getInt("SAO_YI_SAO");
			if (type != 5)
				return;

			// The QR text is used as the user id unchanged.
			mUserID = bundle.getString("SAO_CODE");
			mUserIDText.setText(mUserID);
		}
	}

	/* 车型列表：图片、是否选中、车型、单价、剩余数量 */
	class BikeBeginAdapter extends BaseAdapter {
		Context mCon;
		private List<BikeClass> list = new ArrayList<BikeClass>();
		private LayoutInflater mInflater;

		public BikeBeginAdapter(Context context) {
			mCon = context;
			mInflater = LayoutInflater.from(context);
		}

		public void AddValue(List<BikeClass> l) {
			list = l;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public BikeClass getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final BikeClass msg = list.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.bike_begin_listview, null);
				viewHolder.mImage = (ImageView) convertView.findViewById(R.id.BikeBeginListview_Image);
				viewHolder.mImageCheck = (ImageView) convertView.findViewById(R.id.BikeBeginListview_ImageCheck);
				viewHolder.mTextType = (TextView) convertView.findViewById(R.id.BikeBeginListview_BikeType);
				viewHolder.mTextMoney = (TextView) convertView.findViewById(R.id.BikeBeginListview_BikeMoney);
				viewHolder.mTextKucun = (TextView) convertView.findViewById(R.id.BikeBeginListview_BikeKucun);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try {
				// Glide shows the placeholder image while the picture loads and if loading fails.
				Glide.with(mCon).load(msg.url).placeholder(R.drawable.image_load_error).into(viewHolder.mImage);
				viewHolder.mImageCheck.setImageResource(msg.check ? R.drawable.answer_current : R.drawable.answer_fail);
				// Type codes "0", "1" and "2" get the three labels; any other code keeps the text
				// the recycled row already had.
				if (msg.type.equals("0")) {
					viewHolder.mTextType.setText("山地车");
				} else if (msg.type.equals("1")) {
					viewHolder.mTextType.setText("双人车");
				} else if (msg.type.equals("2")) {
					viewHolder.mTextType.setText("三轮车");
				}
				// money is shown as a price per hour, and surplus as the remaining count.
				viewHolder.mTextMoney.setText(msg.money + "元/小时");
				viewHolder.mTextKucun.setText("剩余：" + msg.surplus);
			} catch (Exception e) {
			}
			return convertView;
		}

		public final class ViewHolder {
			public ImageView mImage;
			public ImageView mImageCheck;
			public TextView mTextType;
			public TextView mTextMoney;
			public TextView mTextKucun;
		}
	}
}
