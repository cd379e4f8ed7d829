/*
 * Lists the named items of one consumption record. onCreate sets up the back button and the
 * adapter, then takes the consumption ID from the intent extras and calls GetPayNames. GetPayNames
 * requests the items through GetNamesDetailedByParent behind a progress dialog. Success, error and
 * parse failure all hide the dialog and call InitList, so the adapter is always rebound once per
 * request.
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
import com.drarimex.publicClass.UserConsumptionNamesClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserConsumptionNamesActivity extends FragmentActivity{
	
	LinearLayout mBackButton;
	/**
	 * Empty until a successful reply replaces it, so an early InitList shows no rows rather than
	 * failing.
	 */
	List<UserConsumptionNamesClass> mList = new ArrayList<UserConsumptionNamesClass>();
	ListView  statusListView = null;
	UserConsumptionNamesAdapter arrayAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.user_consumption_names);
        
        //返回
        mBackButton = (LinearLayout) findViewById(R.id.UserConsumptionNames_ExitButton);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
        
        //获取列表控件
        statusListView = (ListView ) findViewById(R.id.UserConsumptionNames_List);
        //初始化数据
        arrayAdapter = new UserConsumptionNamesAdapter(this);
        statusListView.setAdapter(arrayAdapter);
        
        Intent intent = getIntent();  
        Bundle extras = intent.getExtras();  
        // When the screen is opened without extras, nothing is requested and the list stays empty.
        if(extras != null){
        	 String mConsumptionID = extras.getString("USER_CONSUMEPTION_ID");
        	 GetPayNames(mConsumptionID);
        }  
	}
	//获取消费类型
	 void GetPayNames(String id)
	    {
		 PublicDataApplication.getInstance().ShowProgress(UserConsumptionNamesActivity.this, "加载中……");
			 HttpInteractive cmd = new HttpInteractive();
			 cmd.GetNamesDetailedByParent(id,new HttpQMClient.InterCallBack(){
	    			@Override
	    			public void OnSuccess(JSONObject json) {
	    				PublicDataApplication.getInstance().HideProgress();
	    				try
	    				{
	    					// Only status "0" replaces mList. Other statuses rebind whatever list
	    					// is already held.
	    					if(json.getString("status").equals("0"))
	    					{
	    						JSONArray array = null;
	    						array = json.getJSONArray("list");
	    						
	    						// Each element of the reply's "list" array becomes one
	    						// UserConsumptionNamesClass.
	    						mList = JSON.parseArray(array.toString(),UserConsumptionNamesClass.class);
	    						InitList();
	    					}
	    					else
	    					{
	    						InitList();
	    					}
	    				}
	    				catch(Exception e)
	    				{
	    					// Reached when status or list is missing or cannot be parsed. The list
	    					// is still rebound before the short notice is shown.
	    					InitList();
	    					Toast.makeText(UserConsumptionNamesActivity.this, "未知异常", Toast.LENGTH_SHORT).show();
	    				}
	    			}
	    			@Override
	    			public void OnError(String strMsg) {
	    				PublicDataApplication.getInstance().HideProgress();
	    				InitList();
	    			}
	    		
	    		});
	    }
	 
	//二级详单数据绑定
	void InitList()
	{
		// Shares mList with the adapter by reference, then asks the ListView to redraw.
		arrayAdapter.AddValue(mList);
		arrayAdapter.notifyDataSetChanged();
	}
}
