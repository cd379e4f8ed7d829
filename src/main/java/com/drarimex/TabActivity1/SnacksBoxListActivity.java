/*
 * Shows the user's snack boxes: the box whose state is "0" fills the header row, and every other
 * box fills a list stretched to its full height. InitValue fetches the boxes for the logged-in
 * user, and RefreshList splits the result into mBoxCode and mBoxName for the header and
 * mNoMainlist for the list. Two receivers, registered in onCreate and unregistered in onDestroy,
 * keep the screen current: a bind-change broadcast reruns InitValue, and a scan broadcast puts the
 * scanned code in the header. Tapping the header opens that box, or opens the scanner when no code
 * is held.
 */
package com.drarimex.TabActivity1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.BoxListClass;
import com.drarimex.publicClass.UserInfoClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnacksBoxListActivity extends FragmentActivity {

	LinearLayout mBackButton;

	TextView mMainBoxCodeTextView;
	RelativeLayout mMainBoxCodeLinearLayout;
	LinearLayout mNullLinearLayout;
	ListView statusListView = null;
	BoxListAdapter arrayAdapter = null;
	/**
	 * Full result of the last successful load; it is kept on failure, so RefreshList redraws the
	 * previous boxes.
	 */
	private List<BoxListClass> list = new ArrayList<BoxListClass>();
	/**
	 * Boxes from list whose state is not "0", in server order; the list view's positions index
	 * into it.
	 */
	private List<BoxListClass> mNoMainlist = new ArrayList<BoxListClass>();

	/**
	 * Code of the header box; an empty value means no main box is known, which turns the header
	 * into a scan button.
	 */
	String mBoxCode = "";
	/**
	 * Name of the header box; only RefreshList sets it, so a scan replaces the code but leaves
	 * this as it was.
	 */
	String mBoxName = "";
	
	private MyBoxBindChangeReceiver m_receiver = new MyBoxBindChangeReceiver();
	private MyZxingReceiver m_Zxingreceiver = new MyZxingReceiver();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.snacks_box_list_activity);
		
		// Both receivers are registered here and unregistered in onDestroy, so they listen only
		// while the activity exists.
		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction(PublicDataApplication.getInstance().UserSnacksBoxBindChange);
		registerReceiver(m_receiver, mfilter);
		
		IntentFilter mfilter1 = new IntentFilter();
		mfilter1.addAction(PublicDataApplication.getInstance().ZxingBroadcast);
		registerReceiver(m_Zxingreceiver, mfilter1);
		
		mBackButton = (LinearLayout)findViewById(R.id.SnacksBoxList_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mMainBoxCodeTextView = (TextView)findViewById(R.id.SnacksBoxList_MainBoxText);
		mMainBoxCodeLinearLayout = (RelativeLayout)findViewById(R.id.SnacksBoxList_MainBoxLinearLayout);
		mMainBoxCodeLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!mBoxCode.equals(""))
				{
					Intent inten = new Intent(SnacksBoxListActivity.this, SnacksBoxMainActivity.class);
					Bundle d = new Bundle();
					d.putString("BOX_CODE_ID", mBoxCode);
					d.putString("BOX_CODE_NAME", mBoxName);
					// A named header box opens as type "1", and a code without a name opens as
					// type "2"; for example, after a load that found no main box and a later scan,
					// mBoxName is still "", which gives BOX_TYPE "2".
					if(mBoxName.equals(""))
					{
						d.putString("BOX_TYPE", "2");
					}
					else
					{
						d.putString("BOX_TYPE", "1");
					}
					inten.putExtras(d);
					SnacksBoxListActivity.this.startActivity(inten);		
				}
				else
				{
					// With no box code, start the scanner with type 4, the same value
					// MyZxingReceiver requires in a scan broadcast before it takes the code.
					Intent intent = new Intent(SnacksBoxListActivity.this,CaptureActivity.class);
				   	 Bundle d=new Bundle();
				   	 d.putInt("ZXING_TYPE", 4);
				   	 intent.putExtras(d);
					 SnacksBoxListActivity.this.startActivity(intent);
				}
			}
		});
		
		
		mNullLinearLayout = (LinearLayout)findViewById(R.id.SnacksBoxList_ComplaintImage);
		statusListView = (ListView)findViewById(R.id.SnacksBoxList_List);
		arrayAdapter = new BoxListAdapter(this);
		statusListView.setAdapter(arrayAdapter);
		statusListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions outside mNoMainlist are ignored; every list entry is a non-main box
				// and so opens as type "2".
				if(position >= 0 && position < mNoMainlist.size())
				{
					BoxListClass temp=mNoMainlist.get(position);
					
					Intent inten = new Intent(SnacksBoxListActivity.this, SnacksBoxMainActivity.class);
					Bundle d = new Bundle();
					d.putString("BOX_CODE_ID", temp.boxCode);
					d.putString("BOX_CODE_NAME", temp.dorm);
					d.putString("BOX_TYPE", "2");
					inten.putExtras(d);
					SnacksBoxListActivity.this.startActivity(inten);		
				}
			}
        });
		
		// Loads the boxes once at start; later reloads come from the bind-change broadcast.
		UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
		InitValue(userinfo.id);
	}
	
	
	public void onDestroy() {
		super.onDestroy();
		if(m_receiver != null)
		{
			unregisterReceiver(m_receiver);
		}
		if(m_Zxingreceiver != null)
		{
			unregisterReceiver(m_Zxingreceiver);
		}
	}
	
	void InitValue(String userID){ 
		// The progress dialog is hidden in both callbacks before the list is redrawn.
		PublicDataApplication.getInstance().ShowProgress(this, "加载中……");
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetUsersBoxInfo(userID, new HttpQMClient.InterCallBack(){
			public void OnSuccess(JSONObject json){
				PublicDataApplication.getInstance().HideProgress();
				try
				{
					// A status other than "0" or a parse exception leaves list as it was, and
					// RefreshList still runs, so the header and placeholder match the current
					// data.
					if(json.getString("status").equals("0"))
					{
						JSONArray array = json.getJSONArray("list");
						list = JSON.parseArray(array.toString(),BoxListClass.class);
					}
					RefreshList();
				}
				catch(Exception e)
				{
					RefreshList();
				}
			}
			
			public void OnError(String strMsg){ 
				PublicDataApplication.getInstance().HideProgress();
				RefreshList();
			}
		});
	}
	
	void RefreshList()
	{
		// Rebuilt from scratch on each call, so repeated loads don't duplicate rows.
		mNoMainlist.clear();
		boolean bFind = false;
		int count = list.size();
		for(int i = 0; i < count; i++)
		{
			// If several entries have state "0", the last one ends up in the header, because each
			// match overwrites the previous one.
			if(list.get(i).state.equals("0"))
			{
				mMainBoxCodeTextView.setText(list.get(i).dorm);
				bFind = true;
				mBoxCode = list.get(i).boxCode;
				mBoxName = list.get(i).dorm;
			}
			else
			{
				mNoMainlist.add(list.get(i));	
			}
		}

		if(bFind == false)
		{
			mMainBoxCodeTextView.setText("您还没有绑定盒子，点击扫码添加");
			// No main box any more: the header starts the scanner again.
			mBoxCode = "";
			mBoxName = "";
		}
		// With no non-main boxes the adapter is not updated; the list is hidden and the
		// placeholder is shown instead.
		if(mNoMainlist.size() > 0)
		{
			mNullLinearLayout.setVisibility(View.INVISIBLE);
			statusListView.setVisibility(View.VISIBLE);
			arrayAdapter.AddValue(mNoMainlist);
			arrayAdapter.notifyDataSetChanged();
			// Runs after notifyDataSetChanged, so the height is measured over the new rows.
			setListViewHeightBasedOnChildren(statusListView);
		}
		else
		{
			mNullLinearLayout.setVisibility(View.VISIBLE);
			statusListView.setVisibility(View.INVISIBLE);
		}
	}
	
	//重新计算ListView的高度，使其完整显示所有子项
	public void setListViewHeightBasedOnChildren(ListView listView) { 
	    ListAdapter listAdapter = listView.getAdapter();  
	    if (listAdapter == null) {  
	        // pre-condition  
	        return;  
	    }  
	  
	    // Sums each row's natural height; measure(0, 0) passes an unspecified size in both
	    // directions.
	    int totalHeight = 0;  
	    for (int i = 0; i < listAdapter.getCount(); i++) { //listAdapter.getCount()返回数据项的数目
	        View listItem = listAdapter.getView(i, null, listView); //取得子项View
	        listItem.measure(0, 0);   //计算子项View 的宽高
	        totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
	    }  
	  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    // Adds one divider between each pair of rows plus 5 extra pixels; for example, 3 rows of
	    // 100 px with 2 px dividers give 300 + 2*2 + 5 = 309. RefreshList calls this only with at
	    // least one row, so the divider term is not negative there.
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))  ;
	  //listView.getDividerHeight()获取子项间分隔符占用的高度
	    //params.height最后得到整个ListView完整显示需要的高度
	    params.height += 5;
	    listView.setLayoutParams(params);
	}
	
	/**
	 * Any bind change reloads the full box list for the current user.
	 */
	private class MyBoxBindChangeReceiver extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent) {
			UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
			InitValue(userinfo.id);
		}
	}
	private class MyZxingReceiver extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent) {
			Bundle bundle=intent.getExtras();//取得广播携带的扫码数据
			// Only scans tagged type 4 are taken; the code replaces mBoxCode and is shown in the
			// header, while mBoxName stays unchanged.
			int type = bundle.getInt("SAO_YI_SAO");
			if(type == 4)
			{
				mBoxCode = bundle.getString("SAO_CODE");
				mMainBoxCodeTextView.setText(mBoxCode);
			}
		}
	}
	/**
	 * Message 1 redraws from the current list without reloading.
	 */
	private Handler m_handlerReq = new Handler(){@Override public void handleMessage(Message msg){super.handleMessage(msg);if(msg.what==1){	RefreshList();}}};
}
