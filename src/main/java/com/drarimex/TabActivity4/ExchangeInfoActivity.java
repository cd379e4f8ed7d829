/*
 * Shows the signed-in user's exchange records in a list and lets the user confirm receipt of a
 * shipped one. onCreate wires the back button, the list and an adapter whose row button reports a
 * record id back to Shouhuo. GetExchange then loads the records over HTTP, and InitList switches
 * between the list and an empty-state view. Once InitList hands mList to the adapter, both hold
 * the same list object, so clearing one clears the other. A successful receipt change reloads the
 * whole list.
 */
package com.drarimex.TabActivity4;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.ExchangeInfoInterface;
import com.drarimex.publicClass.ExchangeRecordClass;
import com.drarimex.publicClass.UserInfoClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeInfoActivity extends FragmentActivity {
	List<ExchangeRecordClass> mList=new ArrayList<ExchangeRecordClass>();
	ListView statusListView = null;
	ExchangeInfoAdapter arrayAdapter;
	LinearLayout mBackButton;
	LinearLayout mNullLinearLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main4_exchange_activity);
		mBackButton=(LinearLayout) findViewById(R.id.UserExchange_ExitButton);
		mBackButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		mNullLinearLayout=(LinearLayout) findViewById(R.id.UserExchange_ComplaintImage);		
		statusListView=(ListView) findViewById(R.id.UserExchange_List);
		arrayAdapter=new ExchangeInfoAdapter(this);
		statusListView.setAdapter(arrayAdapter);
		// Row buttons are visible only for records in state "1", so this callback fires for
		// shipped records and receives that record's id.
		arrayAdapter.SetListener(new ExchangeInfoInterface() {
			
			@Override
			public void onClicked(String id) {
				Shouhuo(id);				
			}
		});
		
		GetExchange();
	}
	void GetExchange(){
		// Emptying the list first means that an error or a non-zero status below leaves mList
		// empty, so InitList shows the empty view instead of stale rows.
		mList.clear();
		// The adapter may hold this same list, so it is told that it emptied.
		arrayAdapter.notifyDataSetChanged();
		PublicDataApplication.getInstance().ShowProgress(ExchangeInfoActivity.this, "加载中……");
		UserInfoClass userinfo=PublicDataApplication.getInstance().GetUserInfo();
		HttpInteractive cmd=new HttpInteractive();
		cmd.GetExchangeRecord(userinfo.id, new HttpQMClient.InterCallBack() {
			
			@Override
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress();				
				try {
					if(json.getString("status").equals("0")){
						JSONArray array=json.getJSONArray("list");	
						// Replaces mList with a freshly parsed list rather than filling the old
						// one; InitList then passes this new object to the adapter.
						mList=JSON.parseArray(array.toString(), ExchangeRecordClass.class);
						InitList();
						return;
					}else{
						InitList();
						return;
					}
				} catch (Exception e) {
					InitList();
					PublicDataApplication.getInstance().ToastFun("未知异常");
					return;
				}
			}
			
			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().HideProgress();
				InitList();			
				return;				
			}
		});
	}
	void InitList(){
		// The size check decides which of the two views is visible; INVISIBLE keeps the hidden
		// view's layout space.
		if(mList.size()>0){
			arrayAdapter.AddValue(mList);
			arrayAdapter.notifyDataSetChanged();
			mNullLinearLayout.setVisibility(View.INVISIBLE);
			statusListView.setVisibility(View.VISIBLE);
		}else{
			mNullLinearLayout.setVisibility(View.VISIBLE);
			statusListView.setVisibility(View.INVISIBLE);
		}
	}
	
	void Shouhuo(String id){
		PublicDataApplication.getInstance().GetUserInfo();
		HttpInteractive cmd=new HttpInteractive();
		// Asks the server to set the record's state to "2", which the adapter shows as completed;
		// on status "0", GetExchange reloads the list so that row loses its button.
		cmd.ChangeExchangeRecord(id, "2", new HttpQMClient.InterCallBack() {
			
			@Override
			public void OnSuccess(JSONObject json) {
				try {
					if(json.getString("status").equals("0")){
						GetExchange();
						PublicDataApplication.getInstance().ToastFun("收货完毕");
						return;
					}else{
						// Any other status shows the server's message and leaves the list as it
						// was.
						String mess=json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
						return;
					}
				} catch (Exception e) {
					PublicDataApplication.getInstance().ToastFun("未知异常");
					return;
				}
			}
			
			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.getInstance().errorNetMsg);				
				return;				
			}
		});
		
	}

}
