/*
 * Shows a team's snacks and bike earnings for a date range, loads both from the server, and sums
 * them into one total commission. onCreate sets the range from the first to the last day of the
 * current month, then starts two requests, one for type "1" and one for type "2". Each callback
 * fills its own views and sets its flag, and SetAll writes the total once both flags are true. The
 * date button opens an inner dialog fragment, and its fields open an activity-managed
 * DatePickerDialog that writes into the shared timeBegin/timeEnd strings. Confirming a valid range
 * clears both flags and reloads.
 */
package com.drarimex.TabActivity4;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.Date_U;
import com.drarimex.publicClass.TeamAccountClass;

import java.util.Calendar;

import org.json.JSONObject;

public class TeamAccountActivity extends FragmentActivity {
	LinearLayout mBackButton;
	LinearLayout mDateLinearLayout;

	TextView mSnacksTextTotalSales;//销售总额
	TextView mSnacksTextPrincipal;//进货本金
	TextView mSnacksTextWin;//总利润

	TextView mBikeTextTotalSales;//销售总额
	TextView mBikeTextWin;//总利润

	TextView mTextSnacksWin;//零食总提成
	TextView mTextBikesWin;//自行车总提成
	TextView mTextAllWin;//总提成


	/**
	 * Each flag turns true when its request finishes, whether it succeeds, gets a server error,
	 * throws while parsing or fails on the network. SetAll needs both flags true, so the total
	 * appears only after both replies.
	 */
	boolean bSnacks=false;
	TeamAccountClass mSnacksClass=null;
	boolean bBike=false;
	TeamAccountClass mBikeClass=null;

	/**
	 * The *Win fields hold profit and the *LastWin fields hold the commission derived from it.
	 * SetAll adds the two *LastWin values.
	 */
	float mSnacksWin=0;
	float mSnacksLastWin;
	float mBikeWin=0;
	float mBikeLastWin;

	String mGroupID;//团队ID

	TextView mTimesBegin;//时间段
	TextView mTimesEnd;//时间段

	Dialog dialog=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.team_account_activity);

		DisplayMetrics metric = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(metric);  
		int mScreenWidth = metric.widthPixels;  

		mBackButton = (LinearLayout)findViewById(R.id.TeamAccount_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mDateLinearLayout = (LinearLayout)findViewById(R.id.TeamAccount_DateButton);
		mDateLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StartDateChange();
			}
		});

		mSnacksTextTotalSales = (TextView)findViewById(R.id.TeamAccount_Snacks_Total_Sales);
		mSnacksTextPrincipal = (TextView)findViewById(R.id.TeamAccount_Snacks_Principal);
		mSnacksTextWin = (TextView)findViewById(R.id.TeamAccount_Snacks_Win);
		mBikeTextTotalSales = (TextView)findViewById(R.id.TeamAccount_Bike_All);
		mBikeTextWin = (TextView)findViewById(R.id.TeamAccount_Bike_Win);

		mTextSnacksWin = (TextView)findViewById(R.id.TeamAccount_Snacks_Team_Win);
		mTextBikesWin = (TextView)findViewById(R.id.TeamAccount_Bike_Team_Win);
		mTextAllWin = (TextView)findViewById(R.id.TeamAccount_All_Win);

		// Each commission column gets a fifth of the screen width; for example, a 1080 px wide
		// screen gives 216 px.
		ViewGroup.LayoutParams para1;
		para1 = mTextSnacksWin.getLayoutParams();
		para1.width = mScreenWidth/5;
		mTextSnacksWin.setLayoutParams(para1);

		ViewGroup.LayoutParams para2;
		para2 = mTextBikesWin.getLayoutParams();
		para2.width = mScreenWidth/5;
		mTextBikesWin.setLayoutParams(para2);

		mGroupID = PublicDataApplication.getInstance().GetGroupID();
		mTimesBegin = (TextView)findViewById(R.id.TeamAccount_Date_begin);
		mTimesEnd = (TextView)findViewById(R.id.TeamAccount_Date_end);

		//获得系统时间
		// 获取当前毫秒值
		long time = System.currentTimeMillis();
		// 将当前毫秒时间设为Calendar对象的时间
		Calendar mCalendar= Calendar.getInstance();
		// 将当前毫秒值设为Calendar对象的毫秒值
		mCalendar.setTimeInMillis(time);
		// 从Calendar对象中将日期时间中的年月日分别解析出来
		int year = mCalendar.get( Calendar.YEAR );
		// Calendar.MONTH counts from 0, so 1 is added to get the calendar month used in the text.
		int month = mCalendar.get( Calendar.MONTH ) + 1 ;
		int day = mCalendar.get( Calendar.DATE ) ;

		// For month 3 the range runs from year-03-01 to year-03-31, because getCurrentMonthDay
		// gives 31 for that month.
		timeBegin = String.format("%d-%02d-01", year, month);
		timeEnd = String.format("%d-%02d-%02d", year, month, getCurrentMonthDay());

		// Both requests run at the same time and their callbacks can arrive in either order, which
		// is why the total waits on both flags.
		GetTeamAccountSnacks(mGroupID, timeBegin, timeEnd);
		GetTeamAccountBike(mGroupID, timeBegin, timeEnd);
	}

	// No state is saved, so a rebuilt screen (after a rotation) does not restore the range dialog,
	// an inner class that the framework cannot re-create; the screen loads its data again.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * The date is set to the 1st, then rolled back one day; roll wraps within the month without
	 * changing it, so the result is that month's last day, for example 29 for February in a leap
	 * year.
	 */
	public int getCurrentMonthDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);
		calendar.roll(Calendar.DATE, -1);
		int maxDate = calendar.get(Calendar.DATE);
		return maxDate;
	}


	/* 获取团队利润报表 */
	void GetTeamAccountSnacks(String groupID,String begin,String end)
	{
		// Only this loader updates the range labels on the main screen; the two loaders are always
		// called together.
		mTimesBegin.setText(begin);
		mTimesEnd.setText(end);
		HttpInteractive cmd=new HttpInteractive();
		cmd.GetTeamAccount(groupID, "1", begin, end,new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				// The flag is set before parsing so that a reply which throws still counts as
				// finished for SetAll.
				bSnacks=true;

				try {
					if (json.getString("status").equals("0")) {//成功！
						JSONObject jon=json.getJSONObject("map");
						mSnacksClass=JSON.parseObject(jon.toString(),TeamAccountClass.class);

						mSnacksTextTotalSales.setText(mSnacksClass.totalMoney);//销售总额
						mSnacksTextPrincipal.setText(mSnacksClass.principal);//进货本金
						// Snack profit is sales minus cost; for example, 500.00 - 320.50 = 179.50.
						// A missing or non-numeric value throws, and the catch below handles it.
						mSnacksWin = Float.parseFloat(mSnacksClass.totalMoney) - Float.parseFloat(mSnacksClass.principal);
						mSnacksTextWin.setText(String.format("%.2f",mSnacksWin));//总利润
						
						// Snack commission is half the profit; for example, 179.50 gives 89.75.
						mSnacksLastWin = mSnacksWin/2;
						mTextSnacksWin.setText(String.format("%.2f",mSnacksLastWin));//总提成
					} else{
						// On a non-zero status the views and mSnacksLastWin keep their earlier
						// values, and SetAll then uses those values.
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
					SetAll();
				} catch (Exception e) {
					// SetAll is still called so the total can appear even when this reply could
					// not be parsed.
					SetAll();
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
			}
			@Override
			public void OnError(String strMsg) {
				// A network failure also counts as finished, so the other reply can still produce
				// a total.
				bSnacks=true;
				SetAll();
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
			}
		});
	}

	/* 获取团队利润报表 */
	void GetTeamAccountBike(String groupID,String begin,String end)
	{
		HttpInteractive cmd=new HttpInteractive();
		// Unlike the snacks loader, this one does not touch the range labels.
		cmd.GetTeamAccount(groupID, "2", begin, end,new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				bBike=true;

				try {
					if (json.getString("status").equals("0")) {//成功！
						JSONObject jon=json.getJSONObject("map");
						mBikeClass=JSON.parseObject(jon.toString(),TeamAccountClass.class);

						mBikeTextTotalSales.setText(mBikeClass.totalMoney);//销售总额
						// Bike profit is the sales figure itself; no cost is subtracted.
						mBikeWin = Float.parseFloat(mBikeClass.totalMoney);
						mBikeTextWin.setText(String.format("%.2f",mBikeWin));//总利润
						
						// Bike commission is 30% of that figure; for example, 1000 gives 300.00.
						mBikeLastWin = mBikeWin*(float) 0.3;
						mTextBikesWin.setText(String.format("%.2f",mBikeLastWin));//总提成
					} else{
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
					SetAll();
				} catch (Exception e) {
					SetAll();
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
			}
			@Override
			public void OnError(String strMsg) {
				bBike=true;
				SetAll();
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
			}
		});
	}

	//提成汇总
	void SetAll()
	{
		// Whichever callback finishes second writes the total; for example, 89.75 + 300.00 gives
		// 389.75.
		if(bBike && bSnacks)
		{
			float all = mSnacksLastWin+mBikeLastWin;
			mTextAllWin.setText(String.format("%.2f",all));//总提成
		}
	}

	void StartDateChange()
	{
		BuySnacksDialog editNameDialog = new BuySnacksDialog();
		editNameDialog.show(getSupportFragmentManager(), "DateDialog");
	}

	/* 选择时间段 对话框 */
	public class BuySnacksDialog extends DialogFragment
	{
		LinearLayout mLinearLayoutOK;//确定
		LinearLayout mLinearLayoutCancel;//取消

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  
			// The no-title feature is requested before the layout is inflated, because a window
			// feature must be requested before content is added.
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//！！！设置成透明，就是没有边框了！！！
			View view= inflater.inflate(R.layout.date_set_dialog, container);  

			DisplayMetrics metric = new DisplayMetrics();   
			// The dialog fragment has no getWindowManager of its own, so this call, like
			// showDialog below, goes to the enclosing activity.
			getWindowManager().getDefaultDisplay().getMetrics(metric);  
			int mScreenWidth = metric.widthPixels;  

			mTextViewTimeBegin = (TextView)view.findViewById(R.id.DateSetDialog_BeginTimes);
			mTextViewTimeBegin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// iSelBtnType tells onDateSet which field to fill. The activity's managed date
					// dialog is created by onCreateDialog on first use and reused afterwards.
					iSelBtnType=1;
					showDialog(DATE_DIALOG);
				}
			});
			mTextViewTimeEnd = (TextView)view.findViewById(R.id.DateSetDialog_EndTimes);
			mTextViewTimeEnd.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					iSelBtnType=2;
					showDialog(DATE_DIALOG);
				}
			});

			ViewGroup.LayoutParams para1;
			para1 = mTextViewTimeBegin.getLayoutParams();
			// Each date field takes half the screen width.
			para1.width = mScreenWidth/2;
			mTextViewTimeBegin.setLayoutParams(para1);

			ViewGroup.LayoutParams para2;
			para2 = mTextViewTimeEnd.getLayoutParams();
			para2.width = mScreenWidth/2;
			mTextViewTimeEnd.setLayoutParams(para2);

			// The fields show the shared range, which may already hold dates picked earlier and
			// not confirmed.
			mTextViewTimeBegin.setText(timeBegin);
			mTextViewTimeEnd.setText(timeEnd);

			mLinearLayoutOK = (LinearLayout) view.findViewById(R.id.DateSetDialog_ButtonOK);
			mLinearLayoutOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try { 
						// The end date at 23-59-59 is compared with the begin date at 00-00-00, so a
						// one-day range passes. If parsing throws, nothing happens and the dialog
						// stays open.
						if(ChangeTimes(timeEnd+"-23-59-59") < ChangeTimes(timeBegin+"-00-00-00")) {

							Toast toast=Toast.makeText(TeamAccountActivity.this, "结束时间不能大于开始时间", Toast.LENGTH_SHORT);   
							toast.show();
						}
						else
						{
							// The flags are cleared before reloading so the old total is not
							// rewritten until both new replies arrive.
							bSnacks=false;
							bBike=false;
							GetTeamAccountSnacks(mGroupID,timeBegin,timeEnd);
							GetTeamAccountBike(mGroupID,timeBegin,timeEnd);

							// The dialog closes only after a valid range; an invalid range leaves
							// it open with a toast.
							dismiss();
						}
					} catch (Exception e) {}
				}
			});

			mLinearLayoutCancel = (LinearLayout) view.findViewById(R.id.DateSetDialog_ButtonCancel);
			mLinearLayoutCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel does not restore the shared range, so dates already picked stay in
					// timeBegin/timeEnd.
					dismiss();
				}
			});

			return view;
		}  

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}
	}


	//***************************时间对话框********************************
	private static final int DATE_DIALOG = 0;  
	private Calendar c = null;
	TextView mTextViewTimeBegin;//开始时间
	TextView mTextViewTimeEnd;//结束时间
	/**
	 * Both strings use the year-MM-dd format written in onCreate and onDateSet, and they are read
	 * by the dialog and by both loaders.
	 */
	String timeBegin;//开始时间
	String timeEnd;//结束时间
	/**
	 * A value of 0 means no field is selected, and onDateSet then changes nothing.
	 */
	int iSelBtnType=0;//1：开始，2：结束
	/**
	 * The picker opens on the date of its first creation; because the dialog is reused, it later
	 * reopens on whatever date was last picked.
	 */
	@Override    
	protected Dialog onCreateDialog(int id) {    //这里是弹出的时间选择对话框
		Dialog dialog = null;    
		switch (id) {    
		case DATE_DIALOG:       
			c = Calendar.getInstance();        
			dialog = new DatePickerDialog(TeamAccountActivity.this,    
					new DatePickerDialog.OnDateSetListener() {        
				@Override      
				public void onDateSet(DatePicker dp, int year, int month,  
						int dayOfMonth) {  
					if(iSelBtnType==1) //开始
					{
						// The picker's month counts from 0 and %02d pads, so month 0, day 5
						// becomes "-01-05".
						timeBegin =  String.format("%d-%02d-%02d", year, month+1, dayOfMonth);
						mTextViewTimeBegin.setText(timeBegin);
					}
					else if(iSelBtnType==2) //结束
					{
						timeEnd =  String.format("%d-%02d-%02d", year, month+1, dayOfMonth);
						mTextViewTimeEnd.setText(timeEnd);
					}
				}      
			},       
			c.get(Calendar.YEAR),       
			c.get(Calendar.MONTH),      
			c.get(Calendar.DAY_OF_MONTH));           
			break;        
		default:            
			break;       
		} 
		// Any id other than DATE_DIALOG returns null.
		return dialog;  
	}  

	/**
	 * The text is passed through Date_U.dataOne and the result parsed as a long. The OK handler
	 * compares two such values, and a non-numeric result throws NumberFormatException, which that
	 * handler catches.
	 */
	long ChangeTimes(String time)
	{
		Date_U date_U = new Date_U();
		time = date_U.dataOne(time);
		long s = Long.parseLong(time);
		return s;
	}
}
