/*
 * Shows the signed-in user's coupons in a list with three mutually exclusive filters: all, unused
 * and used. onCreate wires the views, then starts two server calls. One loads the coupons into
 * mList. The other reports them and, on success, asks the main tab screen to refresh its state.
 * Filtering does not go back to the server: ResetList builds a subset of mList, and SetInfo
 * chooses between the list and the empty placeholder.
 */
package com.drarimex.TabActivity4;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.MainTabActivity;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.CouponClass;
import com.drarimex.publicClass.UserInfoClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponActivity extends FragmentActivity {
	LinearLayout mBackButton;
	LinearLayout mNullLinearLayout;
	CheckBox mAll,mUnUsed,mUsed;
	LinearLayout mLinearLayoutAll,mLinearLayoutUnUsed,mLinearLayoutUsed;
	List<CouponClass> mList = new ArrayList<CouponClass>();
	
	ListView statusListView = null;
	CouponAdapter arrayAdapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main4_coupon_activity);
		
		mBackButton = (LinearLayout)findViewById( R.id.Coupon_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponActivity.this.finish();	
			}
		});
		
		mNullLinearLayout = (LinearLayout)findViewById( R.id.Coupon_ComplaintImage);
		mAll = (CheckBox)findViewById( R.id.Coupon_CheckAll);
		mUnUsed = (CheckBox)findViewById( R.id.Coupon_CheckUnUsed);
		mUsed = (CheckBox)findViewById( R.id.Coupon_CheckUsed);
		mLinearLayoutAll = (LinearLayout)findViewById( R.id.Coupon_CheckLinearLayoutAll);
		// Each filter row checks its own box, clears the other two and redraws the list with the
		// matching type code.
		mLinearLayoutAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAll.setChecked(true);
				mUnUsed.setChecked(false);
				mUsed.setChecked(false);
				ResetList(1);
			}
		});
		
		mLinearLayoutUnUsed = (LinearLayout)findViewById( R.id.Coupon_CheckLinearLayoutUnUsed);
		mLinearLayoutUnUsed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAll.setChecked(false);
				mUnUsed.setChecked(true);
				mUsed.setChecked(false);
				ResetList(2);
			}
		});
		
		mLinearLayoutUsed = (LinearLayout)findViewById( R.id.Coupon_CheckLinearLayoutUsed);
		mLinearLayoutUsed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAll.setChecked(false);
				mUnUsed.setChecked(false);
				mUsed.setChecked(true);
				ResetList(3);
			}
		});
		
		statusListView =(ListView)findViewById(R.id.Coupon_List);
		arrayAdapter = new CouponAdapter(this);
		statusListView.setAdapter(arrayAdapter);
		
		//获取数据
		GetCoupon();
		
		SetNewState();
	}
	
	/**
	 * A progress indicator stays up until either callback hides it. A status of "0" replaces mList
	 * with the parsed "list" array. Any other status shows the server message and keeps the old
	 * mList, which starts empty, so the empty placeholder appears.
	 */
	void GetCoupon(){
		PublicDataApplication.getInstance().ShowProgress(this, "加载中……");
		UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetUserCoupon(userinfo.id,new HttpQMClient.InterCallBack() { 		
			@Override 
			public void OnSuccess(JSONObject json) { 
				PublicDataApplication.getInstance().HideProgress();
				try {
					if(json.getString("status").equals("0")){
						JSONArray array = json.getJSONArray("list");
						mList = JSON.parseArray(array.toString(),CouponClass.class);
					}
					else{
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);			
					}
					
					//显示数据，无数据显示空图标
					SetInfo(mList);
				} catch (Exception e) {
					// A parse failure or a missing key still passes the current mList to SetInfo,
					// so the list or placeholder is updated either way.
					PublicDataApplication.getInstance().ToastFun("未知异常");
					SetInfo(mList);
				}
			}
			@Override 
			public void OnError(String strMsg) { 
				PublicDataApplication.getInstance().HideProgress();
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
				SetInfo(mList);
			} 
		}); 
	}
	
	/**
	 * A non-empty list is handed to the adapter by reference and the list is shown. An empty one
	 * only hides the list and shows the placeholder, leaving the adapter's previous rows in place
	 * behind it.
	 */
	void SetInfo(List<CouponClass> mInList){
		if(mInList.size()>0){
			arrayAdapter.AddValue(mInList);
			arrayAdapter.notifyDataSetChanged();
			statusListView.setVisibility(View.VISIBLE);
			mNullLinearLayout.setVisibility(View.INVISIBLE);
		}
		else{
			statusListView.setVisibility(View.INVISIBLE);
			mNullLinearLayout.setVisibility(View.VISIBLE);
		}
	}
	
	void SetNewState(){
		UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
		HttpInteractive cmd = new HttpInteractive();
		// The outcome matters only on status "0", when MainTabActivity re-reads its state. Errors
		// and other statuses are ignored.
		cmd.SetUserCoupon(userinfo.id,new HttpQMClient.InterCallBack() { 		
			@Override 
			public void OnSuccess(JSONObject json) { 
				try {
					if(json.getString("status").equals("0")){
						MainTabActivity.getInstance().GetNewState();
					}
				} catch (Exception e) {
				}
			} 
			@Override 
			public void OnError(String strMsg) { 
			} 
		}); 
	}
	
	/**
	 * Type 1 shows mList as is, 2 keeps coupons whose isOverdue is "0", and 3 keeps those with
	 * "1". For example, flags "0", "1", "0" give two rows for type 2 and one for type 3. Before
	 * the load finishes mList is empty, so every filter shows the placeholder.
	 */
	void ResetList(int type){
		mAll.invalidate();
		mUnUsed.invalidate();
		mUsed.invalidate();
		if(type == 1){
			//全部
			SetInfo(mList);
		}
		else if(type == 2){
			//未使用的优惠券
			List<CouponClass> tempList = new ArrayList<CouponClass>();
			
			int iCount = mList.size();
			for(int i =0;i<iCount;i++){
				if(mList.get(i).isOverdue.equals("0")){
					tempList.add(mList.get(i));
				}
			}
			SetInfo(tempList);
		}
		else if(type == 3){
			//已使用的优惠券
			List<CouponClass> tempList = new ArrayList<CouponClass>();
			
			int iCount = mList.size();
			for(int i =0;i<iCount;i++){
				if(mList.get(i).isOverdue.equals("1")){
					tempList.add(mList.get(i));
				}
			}
			SetInfo(tempList);
		}
	}
}
