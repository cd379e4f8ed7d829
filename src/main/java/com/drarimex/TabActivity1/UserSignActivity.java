/*
 * Shows a monthly sign-in calendar and posts the daily sign-in. mMonth holds the first day of the
 * shown month; the arrows move it by one month and call GetSignInfo. GetSignInfo clears the marks,
 * draws the bare month at once, then fetches that month's sign records and redraws with marks.
 * SendSign posts a sign-in and, on status "0", jumps back to the current month and reloads.
 */
package com.drarimex.TabActivity1;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.DateRecvClass;
import com.drarimex.publicClass.DateSignClass;
import com.drarimex.publicClass.UserInfoClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

//每日签到日历
public class UserSignActivity extends FragmentActivity {
	LinearLayout mBackButton;
	LinearLayout mSignButton;
	ImageView mDateReduce;
	ImageView mDateAdd;
	TextView mTextDate;
	GridView mGridView;
	DateAdapter arrayAdapter;
	/**
	 * Kept on day 1 from onCreate onward, which SetMonth needs to count leading blanks and which
	 * keeps month steps from spilling over.
	 */
	Calendar mMonth = Calendar.getInstance();
	List<DateRecvClass> mSignList = new ArrayList<DateRecvClass>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_sign_activity);

		mBackButton = (LinearLayout)findViewById(R.id.UserSign_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mSignButton = (LinearLayout)findViewById(R.id.UserSign_ActionButton);
		mSignButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SendSign();
			}
		});

		mDateReduce = (ImageView)findViewById(R.id.UserSign_ImageDateReduce);
		mDateReduce.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mMonth.add(Calendar.MONTH, -1);
				GetSignInfo();
			}
		});

		mDateAdd = (ImageView)findViewById(R.id.UserSign_ImageDateAdd);
		mDateAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mMonth.add(Calendar.MONTH, 1);
				GetSignInfo();
			}
		});

		mTextDate = (TextView)findViewById(R.id.UserSign_Textdate);

		// 一行7天，格子宽度为屏幕宽度的七分之一
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mGridView = (GridView)findViewById(R.id.UserSign_GridView);
		// Cells take a seventh of the screen width, one column per weekday.
		arrayAdapter = new DateAdapter(this, metric.widthPixels / 7);
		mGridView.setAdapter(arrayAdapter);

		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		GetSignInfo();
	}

	void GetSignInfo(){
		// Cleared so the previous month's marks never show while a request is pending; on a
		// network error the month stays unmarked.
		mSignList = new ArrayList<DateRecvClass>();
		SetMonth();

		PublicDataApplication.getInstance().ShowProgress(this, "加载中……");
		UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
		// Gives a four-digit year, a dash and a two-digit month, with fixed locale digits.
		String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(mMonth.getTime());
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetSignInfo(userinfo.id, month, new HttpQMClient.InterCallBack(){
			@Override
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress();
				try{
					if(json.getString("status").equals("0")){
						JSONArray array = json.getJSONArray("list");
						mSignList = JSON.parseArray(array.toString(), DateRecvClass.class);
					}else{
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
				}catch(Exception e){
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
				// Redraws even after a non-zero status or parse error, using whatever mSignList
				// holds then.
				SetMonth();
			}

			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().HideProgress();
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
			}
		});
	}

	// 当月日历：1号之前按星期补空格，已签到的日子打上标记
	void SetMonth(){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		mTextDate.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(mMonth.getTime()));

		ArrayList<DateSignClass> list = new ArrayList<DateSignClass>();
		Calendar day = (Calendar)mMonth.clone();
		// DAY_OF_WEEK starts at SUNDAY = 1, so a month starting on Wednesday (4) gets 3 blank
		// cells, and the grid starts on Sunday.
		int blank = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		for(int i = 0; i < blank; i++){
			list.add(new DateSignClass());
		}
		// getActualMaximum gives 28 to 31 days for the month held in day.
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		for(int i = 1; i <= days; i++){
			day.set(Calendar.DAY_OF_MONTH, i);
			DateSignClass temp = new DateSignClass();
			temp.date = String.valueOf(i);
			temp.intactDate = format.format(day.getTime());
			for(int j = 0; j < mSignList.size(); j++){
				String signTime = mSignList.get(j).signTime;
				// A day is marked when a record's signTime begins with that day's yyyy-MM-dd text,
				// so any time part after the date is ignored.
				if(signTime != null && signTime.startsWith(temp.intactDate)){
					temp.bSigned = true;
					break;
				}
			}
			list.add(temp);
		}
		arrayAdapter.AddList(list);
		arrayAdapter.notifyDataSetChanged();
	}

	void SendSign(){
		// Disabled until a reply comes back, so one tap sends one request.
		mSignButton.setEnabled(false);
		PublicDataApplication.getInstance().ShowProgress(this, "签到中……");
		UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
		HttpInteractive cmd = new HttpInteractive();
		cmd.SendSignInfo(userinfo.id, new HttpQMClient.InterCallBack(){
			@Override
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress();
				mSignButton.setEnabled(true);
				try{
					if(json.getString("status").equals("0")){
						PublicDataApplication.getInstance().ToastFun("签到成功");
						// After a successful sign-in, the view jumps to the current month, so
						// today's mark is shown.
						mMonth = Calendar.getInstance();
						mMonth.set(Calendar.DAY_OF_MONTH, 1);
						GetSignInfo();
					}else{
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
				}catch(Exception e){
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
			}

			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().HideProgress();
				mSignButton.setEnabled(true);
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
			}
		});
	}
}
