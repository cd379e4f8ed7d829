/*
 * Lists the unreturned-bike records of one bike room and lets the user phone the renter. onCreate
 * wires the back button, the list and the adapter, and gives the adapter a listener that asks for
 * confirmation before PlayPhone dials. The room id comes from the "BIKE_ROOM_ID" extra; without
 * any extras no request is made, and the screen keeps its layout defaults. GetNotReturnInfo
 * fetches the records, and every callback path ends in InitList, which shows either the list or
 * the placeholder.
 */
package com.drarimex.TabActivity4;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.drarimex.publicClass.BikeNotReturnClass;
import com.drarimex.publicClass.CallPhoneINterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BikeNotReturnRecordActivity  extends FragmentActivity
{

	LinearLayout  mBackButton;
	LinearLayout  mNullLinearLayout;
	/**
	 * Set only from the launching intent, and sent by GetNotReturnInfo as the room to query.
	 */
	String mBikeRoomID;
	
	ListView  statusListView=null;
	BikeNotReturnAdapter arrayAdapter;
	List<BikeNotReturnClass> mList = new ArrayList<BikeNotReturnClass>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bike_not_return_record_activity);
		
		
		
		mBackButton = (LinearLayout) findViewById(R.id.BikeNotReturnRecord_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				BikeNotReturnRecordActivity.this.finish();
			}
		});
		
		mNullLinearLayout = (LinearLayout) findViewById(R.id.BikeNotReturnRecord_ComplaintImage);
		statusListView = (ListView) findViewById(R.id.BikeNotReturnRecord_List);
		arrayAdapter=new BikeNotReturnAdapter(this);
		statusListView.setAdapter(arrayAdapter);
		
		// The dialog shows the number, and only its positive button goes on to PlayPhone; the
		// negative button just closes it.
		arrayAdapter.SetListener(new CallPhoneINterface() 
		{
			@Override
			public void onViewClickCall(final String phone) 
			{
				AlertDialog builder = new AlertDialog.Builder(BikeNotReturnRecordActivity.this)
		         .setTitle("提示")
		         .setIcon(R.drawable.warning)
		         .setMessage("电话:"+phone+",确定拨打吗？")
		         .setPositiveButton("确定", new DialogInterface.OnClickListener() 
		         {
					public void onClick(DialogInterface dialoginterface, int i) {
						PlayPhone(phone);
					}
				 })
				 .setNegativeButton("取消", new DialogInterface.OnClickListener()
				 {
					public void onClick(DialogInterface dialoginterface, int i) {
				
					}
				 })
		         .show();
			}
		});
		
		Intent i = getIntent(); 
		Bundle d = i.getExtras();
		// A missing extras bundle skips the request, so InitList never runs and neither the list's
		// nor the placeholder's visibility is changed.
		if( d != null )
		{
			mBikeRoomID = d.getString("BIKE_ROOM_ID");
			GetNotReturnInfo();
		}
	}
	
	void GetNotReturnInfo()
	{
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetBikeNotReturnBtTeam(mBikeRoomID, new HttpQMClient.InterCallBack() 
		{
			@Override
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress();
				try {
		            String status=json.getString("status");
		            // Status "0" means the records came back; any other status keeps mList (empty
		            // unless loaded before) and shows the placeholder without a message, unlike
		            // the parse-failure path, which toasts.
		            if(status.equals("0"))
		            {
		            	JSONArray array= json.getJSONArray("list");
						mList = JSON.parseArray(array.toString(),BikeNotReturnClass.class);
						
						InitList();
					}
		            else
		            {
		            	InitList();
		            }
				} catch (Exception e) 
		        {
		            InitList();
		            Toast.makeText(BikeNotReturnRecordActivity.this, "未知异常", Toast.LENGTH_SHORT).show();
		        }
			}

			@Override
			public void OnError(String strMsg) 
			{
				// A network failure only falls back to the placeholder; no message is shown.
				PublicDataApplication.getInstance().HideProgress();
				InitList();
			}
		});
	}
	
	void InitList()
	{
		if( mList.size() > 0 )
		{
			arrayAdapter.AddValue(mList);
			arrayAdapter.notifyDataSetChanged();
			mNullLinearLayout.setVisibility(View.INVISIBLE);
			statusListView.setVisibility(View.VISIBLE);
		}
		else
		{
			mNullLinearLayout.setVisibility(View.VISIBLE);
			statusListView.setVisibility(View.INVISIBLE);
		}
	}
	
	// Places a phone call to the given number directly
	void PlayPhone(String num)
	{
		// ACTION_CALL places the call without going through the dialer, which Android allows only
		// with the CALL_PHONE permission; the "tel:" prefix turns the number into the URI form the
		// intent expects.
		Intent intent = new Intent(Intent.ACTION_CALL);
	 
        String strNum = "tel:" + num;
		
        intent.setData(Uri.parse(strNum));

        startActivity(intent);   
	}
}
