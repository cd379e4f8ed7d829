/*
 * Runs the account registration screen. The user enters an 11-character phone number and requests
 * a verification code, then enters a 6-character code and the password twice, and submits while
 * the agreement box is ticked. Code requests and registration go through HttpInteractive
 * callbacks, which re-enable the pressed button on every failure path. A Timer posts a message
 * each second to mHandler, which turns the code button into a countdown measured from a start time
 * held by PublicDataApplication. On success the phone and password are stored and the activity
 * finishes with result code 1.
 */
package com.drarimex.TabActivity4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.WebViewTextActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginRegisterActivity extends FragmentActivity
{
	CheckBox mCheckBox;
	LinearLayout mBackButton;
	TextView mRegisterButton;
	EditText mPhoneEdit;
	TextView mCodeBtn;
	EditText mCodeEdit;
	EditText mPassEdit1;
	EditText mPassEdit2;
	TextView mCheckText;
	
	/**
	 * One Timer at a time; GetCode cancels the old one before replacing it, and the handler and
	 * onDestroy cancel it too.
	 */
	private Timer  timer;
	/**
	 * Countdown length in seconds, compared with the whole seconds elapsed since the application's
	 * stored start time.
	 */
	long delayTimes = 300;
	//countdown handler for the code button
	public Handler mHandler =new Handler()
    {
      // Runs on the thread that built the handler, the main thread here since the field is set
      // while the activity is constructed, so ticks posted from the Timer thread can update the
      // views.
      public void handleMessage(Message msg){
    	  if(msg.what==1){
	        // Integer division drops the milliseconds: a start 120500 ms ago gives second 120, so
	        // the else branch shows 180s; from 300 on, the timer stops and the button text is
	        // restored.
	        long second = (System.currentTimeMillis() - PublicDataApplication.getInstance().GetBeginCodeTimes()) / 1000;//计算出来的时间差
	        if(timer != null && second >= delayTimes){
	        	timer.cancel();
	        	mCodeBtn.setText("获取验证码");
	        	
	    		// Uses >= 11 while the text watcher enables only at exactly 11; the restored
	    		// button follows whatever the phone field holds at that tick.
	    		if( mPhoneEdit.getText().toString().length() >= 11){
	    			mCodeBtn.setEnabled(true);
	    		}else{
	    			mCodeBtn.setEnabled(false);
	    		}
	        }
	        else{//让按钮显示时间差
	        	mCodeBtn.setText((delayTimes - second) + "s");
	        	mCodeBtn.setEnabled(false);
	        }
    	  }
        super.handleMessage(msg);
      }
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_register_activity);
		
		//checkbox
		mCheckBox	  = (CheckBox)findViewById(R.id.LoginRegister_RegCheckBox);
		// Checked before the listener is attached, so no callback fires while mRegisterButton is
		// still unassigned; afterwards the register button is enabled only while the box is
		// ticked.
		mCheckBox.setChecked(true);
		mCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mRegisterButton.setEnabled(true);
				}else{
					mRegisterButton.setEnabled(false);
				}
			}
		});
		
		//checktext
		mCheckText = (TextView) this.findViewById(R.id.LoginRegister_RegText);
		mCheckText.setText(Html.fromHtml("<u>《服务协议》</u>"));
		// Opens the agreement page in WebViewTextActivity, passing the application's URL and a
		// title under the keys WEB_URL and WEB_NAME.
		mCheckText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent i =new Intent (LoginRegisterActivity.this,WebViewTextActivity.class);
                Bundle d=new Bundle();
                d.putString("WEB_URL", PublicDataApplication.getInstance().mServiceAgreement);
                d.putString("WEB_NAME", "服务协议");
                i.putExtras(d);
                startActivity(i);
			}
		});
		
		//Exit return button
	    mBackButton = (LinearLayout) this.findViewById(R.id.LoginRegister_ExitButton);
	    mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	    //register button
	    mRegisterButton = (TextView) this.findViewById(R.id.LoginRegister_RegisterButton);
	    mRegisterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order and stop at the first failure with a toast: phone
				// exactly 11 characters, code exactly 6, each password at least 6, then both
				// passwords equal; only lengths are checked, not the characters.
				String mobile = mPhoneEdit.getText().toString();
				if(mobile.length() == 0){
					Toast.makeText(LoginRegisterActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}else if(mobile.length() != 11){
					Toast.makeText(LoginRegisterActivity.this, "手机号应为11位！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String code = mCodeEdit.getText().toString();
				if(code.length() == 0){
					Toast.makeText(LoginRegisterActivity.this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}else if(code.length() != 6){
					Toast.makeText(LoginRegisterActivity.this, "验证码应为6位！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String pass1 = mPassEdit1.getText().toString();
				if(pass1.length() == 0){
					Toast.makeText(LoginRegisterActivity.this, "密码一不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}else if(pass1.length() < 6){
					Toast.makeText(LoginRegisterActivity.this, "密码一不能少于6位！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String pass2 = mPassEdit2.getText().toString();
				if(pass2.length() == 0){
					Toast.makeText(LoginRegisterActivity.this, "密码二不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}else if(pass2.length() < 6){
					Toast.makeText(LoginRegisterActivity.this, "密码二不能少于6位！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(!pass1.equals(pass2)){
					Toast.makeText(LoginRegisterActivity.this, "两次密码输入不一致，请检查！", Toast.LENGTH_SHORT).show();
				}else{
					// Disabled so a second tap cannot send a duplicate request; SendCmd's
					// callbacks enable it again on each failure path.
					mRegisterButton.setEnabled(false);
					SendCmd(mobile, pass1, code);
				}
			}
		});
	    
	    //edit text
	    mPhoneEdit = (EditText) this.findViewById(R.id.LoginRegister_MobileEdit);
	    mPhoneEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only exactly 11 characters enables code requests; while a countdown runs, the
				// next tick disables the button again.
				if( s.length() == 11){
					mCodeBtn.setEnabled(true);
				}else{
					mCodeBtn.setEnabled(false);
				}
			}});
		
	    //code button
	    mCodeBtn = (TextView) this.findViewById(R.id.LoginRegister_CodeButton);
	    // Starts disabled until the phone watcher or the countdown handler enables it.
	    mCodeBtn.setEnabled(false);
	    mCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = mPhoneEdit.getText().toString();
				if(mobile.length() == 0){
					Toast.makeText(LoginRegisterActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}else if(mobile.length() != 11){
					Toast.makeText(LoginRegisterActivity.this, "手机号应为11位！", Toast.LENGTH_SHORT).show();
					return;
				}else{
					// Stays disabled until GetCode's callback either restarts the countdown or, on
					// failure, enables it again.
					mCodeBtn.setEnabled(false);
					GetCode(mobile);
				}
			}
		});
	    
	    //code and password edits
	    mCodeEdit = (EditText) this.findViewById(R.id.LoginRegister_CodeEdit);
	    mPassEdit1 = (EditText) this.findViewById(R.id.LoginRegister_Pass1Edit);
	    mPassEdit2 = (EditText) this.findViewById(R.id.LoginRegister_Pass2Edit);
	    
	    //设置按钮的大小
	    DisplayMetrics metric = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metric); 
	    int mScreenWidth  = metric.widthPixels;
	    int mScreenHeight = metric.heightPixels;
	    
		// 获取验证码按钮控件的布局
		ViewGroup.LayoutParams para_1_title;
		para_1_title = mCodeBtn.getLayoutParams();
		// 控件的宽设为屏幕宽度的三分之一
		para_1_title.width = mScreenWidth/3;
		// 使设置好的布局参数应用到控件mCodeBtn
		mCodeBtn.setLayoutParams(para_1_title);
		
		// Started on every creation so a countdown begun before the activity was recreated keeps
		// showing; if the stored start is 300 or more seconds old, the first tick cancels this
		// timer and restores the button.
		timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }, 0, 1000);
	}

	// The countdown's start time stays with the application, and onCreate starts the timer again.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 发送注册命令
	 */
	void SendCmd(final String mobile,final String pass,String code) {
		// Sends phone, password and code; a response status of "0" counts as success, any other
		// status shows the response's message field.
		HttpInteractive cmd = new HttpInteractive();
		cmd.Register(mobile, pass,code, new HttpQMClient.InterCallBack() {
			/**
			 * 请求成功
			 */
			@Override
			public void OnSuccess(JSONObject json) {
			    try 
			    {
					if(json.getString("status").equals("0")){
						//显示成功框
						PublicDataApplication.getInstance().ToastFun("注册成功");
						
						// Stores the phone and password under the application's account and
						// password keys, then returns result code 1 with an intent naming
						// LoginActivity before finishing.
						PublicDataApplication.getInstance().SetBootInfo(PublicDataApplication.ACCOUNT_KEY, mobile);
						PublicDataApplication.getInstance().SetBootInfo(PublicDataApplication.PASSWORD_KEY, pass);
						
						Intent intent = new Intent(LoginRegisterActivity.this, LoginActivity.class);
						LoginRegisterActivity.this.setResult(1,intent);
						LoginRegisterActivity.this.finish();
					}
					else{
			            String mess = json.getString("message");
			            PublicDataApplication.getInstance().ToastFun(mess);
			            mRegisterButton.setEnabled(true);
					}
			    } 
			    catch (Exception e) 
			    {
			    	// Reached when status or message is missing from the response, since
			    	// JSONObject.getString throws then, or when anything else in the block throws.
			    	PublicDataApplication.getInstance().ToastFun("未知异常");
			    	mRegisterButton.setEnabled(true);
			    } 
			}

			/**
			 * 发生错误
			 */
			@Override
			public void OnError(String strMsg) {
				//显示错误
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.getInstance().errorNetMsg);
				// The error text in strMsg is not shown; the application's common network message
				// is used instead.
				mRegisterButton.setEnabled(true);
			}
		});
	}
	
	/**
	 * 获取验证码
	 */
	void GetCode(String mobile) {
		HttpInteractive cmd = new HttpInteractive();
		// Success, meaning status "0", resets the shared start time and restarts the ticker; any
		// failure enables the code button again with no countdown.
		cmd.GetCode(mobile, "0", new HttpQMClient.InterCallBack() {
			/**
			 * 请求成功
			 */
			@Override
			public void OnSuccess(JSONObject json) {
			    try 
			    {
					if(json.getString("status").equals("0")){
						//显示成功框
						PublicDataApplication.getInstance().ToastFun("获取成功，请检查手机");
						
						// Resets the start time that mHandler reads, so the first tick of the new
						// timer computes second 0 and shows 300s.
						PublicDataApplication.getInstance().SetBeginCodeTimes();
						
						// A countdown still running gives way to the new one.
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
				        timer.schedule(new TimerTask() {
				            public void run() {
				                Message msg = new Message();
				                msg.what = 1;
				                mHandler.sendMessage(msg);
				            }
				        }, 0, 1000);
					}
					else{
			            String mess = json.getString("message");
			            PublicDataApplication.getInstance().ToastFun(mess);
			            mCodeBtn.setEnabled(true);
					}
			    } 
			    catch (Exception e) 
			    {
			    	PublicDataApplication.getInstance().ToastFun("未知异常");
			    	mCodeBtn.setEnabled(true);
			    } 
			}

			/**
			 * 发生错误
			 */
			@Override
			public void OnError(String strMsg) {
				//显示错误
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.getInstance().errorNetMsg);
				// A network failure restores the button at once, so the user can retry without
				// waiting.
				mCodeBtn.setEnabled(true);
			}
		});
	}

}
