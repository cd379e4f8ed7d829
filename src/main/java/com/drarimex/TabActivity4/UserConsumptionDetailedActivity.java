/*
 * Shows how one consumption record was paid for, as a list. onCreate wires the back button and the
 * list adapter, then reads the consumption ID from the launching intent's extras and passes it to
 * GetPayDetailed. GetPayDetailed shows a progress dialog and requests the detail list through
 * HttpInteractive. Every outcome of the callback hides the dialog and ends in InitList, which
 * hands mList to the adapter and refreshes the view, so the list is redrawn even when the request
 * fails.
 */
package com.drarimex.TabActivity4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.UserConsumptionDetaileClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserConsumptionDetailedActivity extends FragmentActivity{
	LinearLayout mBackButton;
	/**
	 * Starts empty so InitList can bind it even when no server list is ever parsed.
	 */
	List<UserConsumptionDetaileClass> mList = new ArrayList<UserConsumptionDetaileClass>();
	ListView  statusListView = null;
	UserConsumptionDetailedAdapter arrayAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.user_consumption_detailed_activity);
        
        //返回
        mBackButton = (LinearLayout) findViewById(R.id.UserConsumptionDetailed_ExitButton);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
        
        //获取列表控件
        statusListView = (ListView ) findViewById(R.id.UserConsumptionDetailed_List);
        //初始化数据
        arrayAdapter = new UserConsumptionDetailedAdapter(this);
        statusListView.setAdapter(arrayAdapter);
        
        Intent intent = getIntent();  
        Bundle extras = intent.getExtras();  
        // Without extras no request is made and the list stays empty. A missing key gives a null
        // ID, which is still passed to the request.
        if(extras != null){
        	 String mConsumptionID = extras.getString("USER_CONSUMEPTION_ID");
        	 GetPayDetailed(mConsumptionID);
        }  
        
	}
	//////////////////////一级详单////////////////////////////
	 void GetPayDetailed(String id)
	    {
		 PublicDataApplication.getInstance().ShowProgress(UserConsumptionDetailedActivity.this, "加载中……");
			 HttpInteractive cmd = new HttpInteractive();
			 cmd.GetPayDetailedByParent(id,new HttpQMClient.InterCallBack(){
	    			@Override
	    			public void OnSuccess(JSONObject json) {
	    				PublicDataApplication.getInstance().HideProgress();
	    				try
	    				{
	    					// Status "0" means success. Any other status, or a missing field that
	    					// throws, leaves mList as it was, which binds an empty list on the
	    					// first load.
	    					if(json.getString("status").equals("0"))
	    					{
	    						JSONArray array = null;
	    						array = json.getJSONArray("list");
	    						
	    						// fastjson builds one UserConsumptionDetaileClass per element of
	    						// the "list" array.
	    						mList = JSON.parseArray(array.toString(),UserConsumptionDetaileClass.class);
	    						
	    						InitList();
	    					}
	    					else
	    					{
	    						InitList();
	    					}
	    				}
	    				catch(Exception e)
	    				{
	    					InitList();
	    					Toast.makeText(UserConsumptionDetailedActivity.this, "未知异常", Toast.LENGTH_SHORT).show();
	    				}
	    			}
	    			@Override
	    			public void OnError(String strMsg) {
	    				PublicDataApplication.getInstance().HideProgress();
	    				InitList();
	    			}	
	    		});
	    }
	 
	//一级详单数据绑定 
	void InitList()
	{
		// The adapter takes this same list object, not a copy, so later changes to mList's
		// contents show up after the next refresh.
		arrayAdapter.AddValue(mList);
		arrayAdapter.notifyDataSetChanged();
	}
}
