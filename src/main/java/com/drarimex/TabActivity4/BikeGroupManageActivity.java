/*
 * Shows the bike rooms of the current group as a list and opens BikeBeginActivity for the room the
 * user taps. onCreate wires the back button, the list and its adapter, reads the group id from the
 * application object, and then calls GetGroupStorage. GetGroupStorage shows a progress indicator
 * and asks the server for the group's rooms. Every callback path hides the progress and ends in
 * InitList, which either hands mInList to the adapter and shows the list, or shows the placeholder
 * layout instead.
 */
package com.drarimex.TabActivity4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.BikeRoomClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BikeGroupManageActivity extends FragmentActivity{
    LinearLayout mBackButton;
    LinearLayout mNullLinearLayout;
    
	/**
	 * A successful response replaces this list rather than filling it, and InitList then gives the
	 * adapter this same object, so a row position and an index here point at the same room.
	 */
	List<BikeRoomClass> mInList = new ArrayList<BikeRoomClass>();
	ListView  statusListView=null;
	BikeGroupManageAdapter arrayAdapter;
	
	String groupID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bike_group_namager_activity);
		mBackButton = (LinearLayout) findViewById(R.id.BikeGroupNamege_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				BikeGroupManageActivity.this.finish();
			}
		});
		
		mNullLinearLayout = (LinearLayout) findViewById(R.id.BikeGroupNamege_ComplaintImage);
		
		
		statusListView = (ListView) findViewById(R.id.BikeGroupNamege_List);
		arrayAdapter=new BikeGroupManageAdapter(this);
		statusListView.setAdapter(arrayAdapter);
		statusListView.setOnItemClickListener(new AdapterView.OnItemClickListener()   
		{
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)   
            {  
                // The range check keeps a tap from reading past mInList, for example while the
                // list is still empty before the first response.
                if( position >= 0 && position < mInList.size() ) 
                {
                	BikeRoomClass temp = mInList.get(position);
                	
                    Intent inten = new Intent(BikeGroupManageActivity.this, BikeBeginActivity.class);
					Bundle d = new Bundle();
					// The room id travels under the "BIKE_ROOM_ID" extra key, the same key
					// BikeNotReturnRecordActivity reads from its intent.
					d.putString("BIKE_ROOM_ID", temp.id);   
					inten.putExtras(d);
					startActivity(inten);
                }
            }  
		});
		
		// groupID must be set before GetGroupStorage runs, because the request sends it.
		groupID = PublicDataApplication.getInstance().GetGroupID();
		GetGroupStorage();
	}
	
	void GetGroupStorage()
	{
		PublicDataApplication.getInstance().ShowProgress(this, "加载中……");
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetGroupBikeRoom(groupID, new HttpQMClient.InterCallBack() 
		{
			@Override
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress();
				try {
		            String status=json.getString("status");
		            // Only status "0" counts as success; any other status leaves mInList as it
		            // was, which is empty on the first load, and toasts the server's message.
		            if(status.equals("0"))
		            {
		            	JSONArray array= json.getJSONArray("list");
						mInList = JSON.parseArray(array.toString(),BikeRoomClass.class);
						InitList();
					}
		            else
		            {
		            	InitList();
		            	String mess = json.getString("message");
		            	PublicDataApplication.getInstance().ToastFun(mess);
		            }
				} catch (Exception e) 
		        {
		            // Parse failures land here, and the screen still switches between the
		            // list and the placeholder.
		            InitList();
		            PublicDataApplication.getInstance().ToastFun("未知异常");
		        }
			}

			@Override
			public void OnError(String strMsg) 
			{
				PublicDataApplication.getInstance().HideProgress();
				InitList();
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.getInstance().errorNetMsg);
			}
		});
	}
	
	void InitList()
	{
		// With no rooms, the adapter is not touched; only visibility changes, so the placeholder
		// covers the list area.
		if( mInList.size() > 0 )
		{
			arrayAdapter.AddValue(mInList);
			arrayAdapter.notifyDataSetChanged();
			statusListView.setVisibility(View.VISIBLE);
			mNullLinearLayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			statusListView.setVisibility(View.INVISIBLE);
			mNullLinearLayout.setVisibility(View.VISIBLE);
		}
	}
}
