/*
 * Shows bike storage rooms for the user's current city. `onCreate` reads the city ID from the
 * application singleton and calls `GetCityStorage`. That method asks `HttpInteractive` for the
 * city's rooms and, on status "0", parses the "list" array into `mInList` with fastjson. Every
 * outcome, success or failure, ends in `InitList`. Each failure path also shows a toast.
 */
package com.drarimex.TabActivity1;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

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

//共享单车租赁页面
public class BikeLeaseActivity extends FragmentActivity {
	LinearLayout mBackButton;
	/**
	 * Starts as an empty list, so `InitList` sees no rooms when the request fails.
	 */
	List<BikeRoomClass>mInList=new ArrayList<BikeRoomClass>();
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.bike_lease_activity);
		mBackButton= (LinearLayout)findViewById(R.id.BikeLease_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String cityID= PublicDataApplication.getInstance().GetCityID();
        GetCityStorage(cityID);
	}

    void GetCityStorage(String id){//获取本市的仓库
        HttpInteractive cmd=new HttpInteractive();
        cmd.GetCityBikeRoom(id, new HttpQMClient.InterCallBack() {
            @Override
            public void OnSuccess(JSONObject json) {
                try{
                    // Status is compared as the string "0". A missing "status" or "list" key
                    // throws, which falls through to the generic error toast below.
                    if(json.getString("status").equals("0")){
                        JSONArray array=json.getJSONArray("list");
                        // Replaces the list wholesale with the parsed rooms rather than appending
                        // to it.
                        mInList= JSON.parseArray(array.toString(), BikeRoomClass.class);
                        InitList();
                    }else{
                        InitList();
                        String mess=json.getString("message");
                        PublicDataApplication.getInstance().ToastFun(mess);
                    }
                }catch(Exception e){
                    // Catches JSON key errors and fastjson parse failures alike, so the user sees
                    // a generic message rather than the server's.
                    InitList();
                    PublicDataApplication.getInstance().ToastFun("未知异常");
                }
            }
            @Override
            public void OnError(String strMsg) {
                InitList();
                PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
            }
        });
    }
    void InitList(){
    }


}
