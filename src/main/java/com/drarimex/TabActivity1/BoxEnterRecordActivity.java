/*
 * Shows the entry records of one snack box, whose ID arrives in the intent extra "BOX_CODE_ID".
 * `onCreate` splits the two header columns 3:2 across the screen width minus margins. It then
 * fetches every record in a single request through `GetBoxPurchaseInfo`, with no paging.
 * `RefreshList` hands the list to `BoxEnterRecordAdapter` on a plain `ListView`, or shows the
 * empty placeholder when there is nothing to list.
 */
package com.drarimex.TabActivity1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.BoxPurchaseMainClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//零食盒入场记录页面
public class BoxEnterRecordActivity extends FragmentActivity {
	LinearLayout mBackButton;
	TextView mListTitle1,mListTitle2;
	String mSnacksBoxID;
	ListView statusListView=null;
	BoxEnterRecordAdapter arrayAdapter=null;
	List<BoxPurchaseMainClass>mList=new ArrayList<BoxPurchaseMainClass>();
	LinearLayout mNullLinearLayout;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.box_enter_record_activity);
		mBackButton= (LinearLayout)findViewById(R.id.BoxEnterRecord_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListTitle1= (TextView)findViewById(R.id.BoxEnterRecord_List_title1);
		mListTitle2= (TextView)findViewById(R.id.BoxEnterRecord_List_title2);
		int listtitle=PublicDataApplication.dip2px(15);
		DisplayMetrics dm = new DisplayMetrics();//获取屏幕宽度
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		android.view.ViewGroup.LayoutParams para1;
		para1 = mListTitle1.getLayoutParams();
		// For example, with a 1080 px screen and `listtitle` of 45 px, 990 px splits into 594 and
		// 396 px.
		para1.width=(mScreenWidth-listtitle*2)*3/5;
		mListTitle1.setLayoutParams(para1);
		android.view.ViewGroup.LayoutParams para2;
		para2 = mListTitle2.getLayoutParams();
		para2.width=(mScreenWidth-listtitle*2)*2/5;
		mListTitle2.setLayoutParams(para2);

		mNullLinearLayout=(LinearLayout)findViewById(R.id.BoxEnterRecord_ComplaintImage);//数据为空时显示
		statusListView = (ListView)findViewById(R.id.BoxEnterRecord_List);
		arrayAdapter = new BoxEnterRecordAdapter(this, mScreenWidth, listtitle);
		statusListView.setAdapter(arrayAdapter);
		Intent i=getIntent();
		Bundle d=i.getExtras();
		// Without extras, no request is made and the list stays unfilled.
		if(d!=null){
			mSnacksBoxID = d.getString("BOX_CODE_ID");
			InitList(mSnacksBoxID);
		}
	}

	void InitList(String boxID){// 获取零食盒的入场记录
		PublicDataApplication.getInstance().ShowProgress(this, "加载中……");
		HttpInteractive cmd=new HttpInteractive();
		cmd.GetBoxPurchaseInfo(boxID, "0", new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress();
				try {
					// A status other than "0" keeps the empty starting list, so `RefreshList`
					// falls back to the placeholder.
					if (json.getString("status").equals("0")) {
						JSONArray array = json.getJSONArray("list");
						// Replaces the list with the parsed records; a fastjson failure here is
						// caught and still refreshes the view.
						mList = JSON.parseArray(array.toString(), BoxPurchaseMainClass.class);
					}
					RefreshList();
				} catch (Exception e) {
					RefreshList();
				}
			}
			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().HideProgress();
				// Network errors are not reported to the user here; only the empty placeholder
				// shows.
				RefreshList();
			}
		});
	}

	void RefreshList() {// 更新UI
		// An empty result, or any failure, leaves `mList` empty and shows the placeholder instead
		// of the list.
		if (mList.size() > 0) {
			arrayAdapter.AddValue(mList);
			arrayAdapter.notifyDataSetChanged();
			statusListView.setVisibility(View.VISIBLE);
			mNullLinearLayout.setVisibility(View.INVISIBLE);
		} else {
			statusListView.setVisibility(View.INVISIBLE);
			mNullLinearLayout.setVisibility(View.VISIBLE);
		}
	}
}
