/*
 * Resets the account password using a texted code. The reset button checks that the phone is 11
 * characters, the code is 6, and both passwords have at least 6 characters and match, then calls
 * SendCmd. The code button calls GetCode, which starts a 300-second countdown. The countdown's
 * start time lives in PublicDataApplication, and a Timer posts message 1 to mHandler each second,
 * so the countdown can be shown on the main thread. Each button is disabled while its request is
 * running and enabled again when the request fails.
 */
package com.drarimex.TabActivity4;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginResetpassActivity extends FragmentActivity {

	TextView mResetButton;
	LinearLayout mBackButton;
	EditText mPhoneEdit;
	EditText mCodeEdit;
	EditText mPassEdit1;
	EditText mPassEdit2;
	TextView mCodeBtn;

	/**
	 * Drives the countdown ticks. It is replaced in GetCode and cancelled in onDestroy or when the
	 * countdown runs out.
	 */
	private Timer timer;
	/**
	 * Countdown length in seconds, compared against the elapsed seconds in mHandler.
	 */
	long delayTimes = 300;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_resetpass_activity);

		mBackButton = (LinearLayout) findViewById(R.id.LoginResetpass_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mResetButton = (TextView) findViewById(R.id.LoginReset_LoginButton);
		mResetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String mobile = mPhoneEdit.getText().toString();
				if (mobile.length() == 0) {
					Toast.makeText(LoginResetpassActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (mobile.length() != 11) {
					Toast.makeText(LoginResetpassActivity.this, "手机号应为11位！", Toast.LENGTH_SHORT).show();
					return;
				}

				String code = mCodeEdit.getText().toString();
				if (code.length() == 0) {
					Toast.makeText(LoginResetpassActivity.this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (code.length() != 6) {
					Toast.makeText(LoginResetpassActivity.this, "验证码应为6位！", Toast.LENGTH_SHORT).show();
					return;
				}

				String pass1 = mPassEdit1.getText().toString();
				if (pass1.length() == 0) {
					Toast.makeText(LoginResetpassActivity.this, "密码一不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (pass1.length() < 6 ) {
					Toast.makeText(LoginResetpassActivity.this, "密码一不能少于6位！", Toast.LENGTH_SHORT).show();
					return;
				}

				String pass2 = mPassEdit2.getText().toString();
				if (pass2.length() == 0) {
					Toast.makeText(LoginResetpassActivity.this, "密码二不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (pass2.length() < 6 ) {
					Toast.makeText(LoginResetpassActivity.this, "密码二不能少于6位！", Toast.LENGTH_SHORT).show();
					return;
				}

				if (!pass1.equals(pass2)) {
					Toast.makeText(LoginResetpassActivity.this, "两次密码输入不一致，请检查！", Toast.LENGTH_SHORT).show();
					return;
				}

				// Blocks repeat submissions while the request is in flight. SendCmd's callbacks
				// enable it again on failure, and on success the activity finishes.
				mResetButton.setEnabled(false);
				SendCmd(mobile, pass1, code);

			}
		});

		mPhoneEdit = (EditText) findViewById(R.id.LoginReset_MobileEdit);
		mPhoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the length is checked, so the button follows the same 11-character rule as
				// the click validation.
				if (s.length() == 11) {
					mCodeBtn.setEnabled(true);
				} else {
					mCodeBtn.setEnabled(false);
				}
			}
		});

		mCodeBtn = (TextView) findViewById(R.id.LoginReset_CodeButton);
		// Starts disabled until the phone field reaches 11 characters.
		mCodeBtn.setEnabled(false);
		mCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String mobile = mPhoneEdit.getText().toString();
				if (mobile.length() == 0) {
					Toast.makeText(LoginResetpassActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (mobile.length() != 11) {
					Toast.makeText(LoginResetpassActivity.this, "手机号应为11位！", Toast.LENGTH_SHORT).show();
					return;
				}

				// Stays disabled during the request. GetCode's failure paths enable it again, and
				// on success the countdown keeps it disabled.
				mCodeBtn.setEnabled(false);
				GetCode(mobile);
			}
		});

		mCodeEdit = (EditText) findViewById(R.id.LoginReset_CodeEdit);
		mPassEdit1 = (EditText) findViewById(R.id.LoginReset_Pass1Edit);
		mPassEdit2 = (EditText) findViewById(R.id.LoginReset_Pass2Edit);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int mScreenWidth = metric.widthPixels;// 屏幕宽度（像素）
		int mScreenHeight = metric.heightPixels;// 屏幕高度（像素）

		ViewGroup.LayoutParams para_1_title = mCodeBtn.getLayoutParams();
		// The code button gets a third of the screen width in pixels, for example 1080 gives 360.
		para_1_title.width = mScreenWidth / 3;
		mCodeBtn.setLayoutParams(para_1_title);


		// Restarting the ticks here resumes a countdown begun before this activity was created.
		// The first tick runs at once, and if 300 or more seconds have passed it cancels the timer
		// and restores the label.
		timer  = new Timer();  //定义全局timer 消息发送
		final TimerTask task = new TimerTask(){
			public void run(){
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		};
		timer.schedule(task, 0, 1000);//1s发送一个消息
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
	 * A Handler built with no Looper binds to the creating thread, here the main thread. The
	 * TimerTask runs on the Timer's own thread, so it routes view updates through this handler.
	 */
	public Handler mHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {

			if (msg.what == 1) {
				// Whole seconds since the code was last requested; integer division truncates.
				long second = (System.currentTimeMillis() - PublicDataApplication.getInstance().GetBeginCodeTimes()) / 1000;
				// For example, a start 120 s ago falls to the else branch and shows "180s". At 300
				// s or more the timer stops and the label resets.
				if (timer != null && second >= delayTimes) {
					timer.cancel();
					mCodeBtn.setText("获取验证码");
					// This uses ">= 11" while the click checks require exactly 11.
					if (mPhoneEdit.getText().toString().length() >= 11) {
						mCodeBtn.setEnabled(true);
					} else {
						mCodeBtn.setEnabled(false);
					}
				} else {
					mCodeBtn.setText((delayTimes - second) + "s");
					mCodeBtn.setEnabled(false);
				}
			}

			super.handleMessage(msg);
		};
	};

	/**
	 * mobile and pass are final so the callback can read them. On status "0" they are saved as the
	 * boot account and password before finish(). Any other status shows the server's "message".
	 */
	void SendCmd(final String mobile,final String pass, String code) {
		HttpInteractive cmd = new HttpInteractive();
		cmd.ResetPass(mobile, pass, code, new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {

				try {
					String status, mess;

					status = json.getString("status");
					if (status.equals("0")) {
						PublicDataApplication.getInstance().ToastFun("密码重置成功");
						PublicDataApplication.getInstance().SetBootInfo(PublicDataApplication.ACCOUNT_KEY, mobile);
						PublicDataApplication.getInstance().SetBootInfo(PublicDataApplication.PASSWORD_KEY, pass);
						finish();
					} else {
						mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
						mResetButton.setEnabled(true);
					}
				} catch (Exception e) {
					PublicDataApplication.getInstance().ToastFun("未知异常");
					mResetButton.setEnabled(true);
				}
			}

			@Override
			public void OnError(String strMsg) {

				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
				mResetButton.setEnabled(true);
			}
		});
	}

	void GetCode(String mobile) {
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetCode(mobile, "1", new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {

				try {
					String status, mess;

					status = json.getString("status");
					if (status.equals("0")) {
						PublicDataApplication.getInstance().ToastFun("获取成功，请检查手机");
						// The start time is recorded before the new timer is scheduled, so the
						// first tick, with no delay, shows "300s".
						PublicDataApplication.getInstance().SetBeginCodeTimes();
						// A countdown still running gives way to the new one.
						if (timer != null) {
							timer.cancel();
						}
						timer  = new Timer();  //定义全局timer 消息发送
						final TimerTask task = new TimerTask(){
							public void run(){
								Message message = new Message();
								message.what = 1;
								mHandler.sendMessage(message);
							}
						};
						timer.schedule(task, 0, 1000);//1s发送一个消息
					} else {
						mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
						mCodeBtn.setEnabled(true);
					}
				} catch (Exception e) {
					PublicDataApplication.getInstance().ToastFun("未知异常");
					mCodeBtn.setEnabled(true);
				}
			}

			@Override
			public void OnError(String strMsg) {

				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
				mCodeBtn.setEnabled(true);
			}
		});
	}
}
