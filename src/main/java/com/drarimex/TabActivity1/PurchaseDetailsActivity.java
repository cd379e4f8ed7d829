/*
 * Shows the snacks of one purchase record, identified by PURCHASE_MAIN_ID, in a three-column list,
 * and lets the user confirm receipt. InitList loads the rows into the adapter. Confirm posts the
 * record id with the current user id and, on status "0", finishes with RESULT_FIRST_USER. A
 * progress dialog is shown before each request and hidden in both callbacks. Without extras,
 * nothing is loaded and mPurchaseID stays empty.
 */
package com.drarimex.TabActivity1;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.BoxPurchaseChildClass;
import com.drarimex.publicClass.UserInfoClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//入货记录详情：列出本次入货的零食，确认收货后计入库存
public class PurchaseDetailsActivity extends FragmentActivity {
	LinearLayout mBackButton;
	TextView mConfirmButton;
	ListView statusListView = null;
	PurchaseAdapter arrayAdapter = null;
	List<BoxPurchaseChildClass> mList = new ArrayList<BoxPurchaseChildClass>();
	String mPurchaseID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.purchase_details_activity);

		mBackButton = (LinearLayout)findViewById(R.id.PurchaseDetails_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mConfirmButton = (TextView)findViewById(R.id.PurchaseDetails_Button);
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Confirm();
			}
		});

		// A 15dp side margin in pixels; the adapter subtracts it twice from the screen width
		// before splitting the columns.
		int listtitle = PublicDataApplication.dip2px(15);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		statusListView = (ListView)findViewById(R.id.PurchaseDetails_List);
		arrayAdapter = new PurchaseAdapter(this, metric.widthPixels, listtitle);
		statusListView.setAdapter(arrayAdapter);

		Bundle d = getIntent().getExtras();
		if(d != null){
			// Bundle.getString returns null if the key is missing, and that null is then used as
			// the id.
			mPurchaseID = d.getString("PURCHASE_MAIN_ID");
			InitList(mPurchaseID);
		}
	}

	void InitList(String id){
		PublicDataApplication.getInstance().ShowProgress(this, "加载中……");
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetPurchaseInfo(id, new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress();
				try {
					if (json.getString("status").equals("0")) {
						JSONArray array = json.getJSONArray("list");
						// fastjson builds one BoxPurchaseChildClass per element, and the adapter
						// is handed this same list object.
						mList = JSON.parseArray(array.toString(), BoxPurchaseChildClass.class);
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

	void Confirm(){
		PublicDataApplication.getInstance().ShowProgress(this, "发送中……");
		UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
		HttpInteractive cmd = new HttpInteractive();
		cmd.confirmBoxPurchaseInfo(mPurchaseID, userinfo.id, new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress();
				try {
					if (json.getString("status").equals("0")) {
						PublicDataApplication.getInstance().ToastFun("执行成功");
						// RESULT_FIRST_USER tells the caller that the record was confirmed.
						setResult(RESULT_FIRST_USER);
						finish();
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

	// 每行：名称、数量、零食编号，列宽按 3/5、1/5、1/5 分
	class PurchaseAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		int mScreenWidth;
		int listtitle;
		private List<BoxPurchaseChildClass> list = new ArrayList<BoxPurchaseChildClass>();

		public PurchaseAdapter(Context c, int iWidth, int iTitle) {
			mInflater = LayoutInflater.from(c);
			mScreenWidth = iWidth;
			listtitle = iTitle;
		}

		public void AddValue(List<BoxPurchaseChildClass> one) {
			list = one;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public BoxPurchaseChildClass getItem(int kind) {
			return list.get(kind);
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int kind, View convertView, ViewGroup parent) {
			BoxPurchaseChildClass msg = list.get(kind);
			TextView[] views;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.box_purchase_listview, null);
				views = new TextView[] {
						(TextView) convertView.findViewById(R.id.PurchaseDetails_Listview_Name1),
						(TextView) convertView.findViewById(R.id.PurchaseDetails_Listview_Name2),
						(TextView) convertView.findViewById(R.id.PurchaseDetails_Listview_Name3) };
				int[] parts = { 3, 1, 1 };
				for (int i = 0; i < 3; i++) {
					ViewGroup.LayoutParams para = views[i].getLayoutParams();
					// Example: width 1080 with listtitle 45 leaves 990, giving columns of 594, 198
					// and 198 pixels.
					para.width = (mScreenWidth - listtitle * 2) * parts[i] / 5;
					views[i].setLayoutParams(para);
				}
				// The TextView array itself is the tag, so recycled rows skip both the lookups and
				// the width setup.
				convertView.setTag(views);
			} else {
				views = (TextView[]) convertView.getTag();
			}
			views[0].setText(msg.name);
			views[1].setText(msg.number);
			views[2].setText(msg.snackStypeId);
			return convertView;
		}
	}
}
