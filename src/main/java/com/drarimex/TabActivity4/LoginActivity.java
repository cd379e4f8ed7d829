/*
 * Signs the user in with a mobile number and password, and opens registration or password reset.
 * The login button checks the input locally, disables itself and calls SendCmd. On status "0",
 * SendCmd stores the returned user data and the entered mobile and password, calls
 * MainTabActivity's GetNewState, closes this screen and broadcasts the login-state action. Every
 * failure path re-enables the button so the user can retry. Registration is started for a result,
 * and onActivityResult closes this screen when registration comes back with result code 1.
 */
package com.drarimex.TabActivity4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.MainTabActivity;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.UserInfoClass;

import org.json.JSONObject;

public class LoginActivity extends FragmentActivity{
	LinearLayout mBackButton;
	EditText mPhoneEdit;
	EditText mPassEdit;
	TextView mLoginButton;
	TextView mRegister;
	TextView mModifyPass;
	
	
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	      super.onActivityResult(requestCode, resultCode, data);
	      // Only resultCode is checked; registration is the one screen started for a result here,
	      // so code 1 from it calls MainTabActivity's isLoginFun and closes login as well.
	      switch (resultCode){
	      case 1:
	   			MainTabActivity.getInstance().isLoginFun();
		  		finish();
		   		break;
	      }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity);
		mPhoneEdit=(EditText) findViewById(R.id.Login_MobileEdit);
		mPassEdit=(EditText) findViewById(R.id.Login_PassEdit);	
		mBackButton=(LinearLayout) findViewById(R.id.Login_ExitButton);
		mBackButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		mLoginButton=(TextView) findViewById(R.id.Login_LoginButton);
		mLoginButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mobile=mPhoneEdit.getText().toString();
				// The checks run in order and stop at the first failure: first an empty number,
				// then any length other than 11, so a 10-digit entry gets the 11-digit message.
				if(mobile.length()==0){
					Toast.makeText(LoginActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}else if(mobile.length() != 11){//手机号长度为11
					Toast.makeText(LoginActivity.this, "手机号应为11位！", Toast.LENGTH_SHORT).show();
					return;
				}
				String pass=mPassEdit.getText().toString();
				if(pass.length()==0){
					Toast.makeText(LoginActivity.this, "密码不能为空！",  Toast.LENGTH_SHORT).show();
					return;
				}else if(pass.length()<6){
					Toast.makeText(LoginActivity.this, "密码不能少于6位！",  Toast.LENGTH_SHORT).show();
					return;
				}
				// The button stays disabled until the server answers, which stops repeated taps
				// from sending several logins; the failure branch, the catch and OnError turn it
				// back on.
				mLoginButton.setEnabled(false);
				SendCmd(mobile, pass);
			}
		});
		
		mRegister=(TextView) findViewById(R.id.Login_RegisterButton);
		mRegister.setText(Html.fromHtml("<u>注册账号</u>"));
		mRegister.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, LoginRegisterActivity.class);
			    LoginActivity.this.startActivityForResult(intent, 1);							
			}
		});
		// The mRegister field is reused, so from here on it refers to the reset button, not the
		// register one.
		mRegister=(TextView) findViewById(R.id.Login_ResetButton);
		mRegister.setText(Html.fromHtml("<u>忘记密码</u>"));
		mRegister.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(LoginActivity.this, LoginResetpassActivity.class);
				// REORDER_TO_FRONT brings an existing reset screen in this task to the front
				// instead of stacking a second one.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(mIntent);					
			}
		});		
	}
	
	void SendCmd(final String mobile,final String pass){
		HttpInteractive cmd=new HttpInteractive();
		cmd.Login(mobile,pass, new HttpQMClient.InterCallBack() {			
			@Override
			public void OnSuccess(JSONObject json) {
				try {
					if(json.getString("status").equals("0")){
						PublicDataApplication.getInstance().ToastFun("登录成功");
						JSONObject jon=json.getJSONObject("map");
						// The reply's map object is parsed into the user data that the application
						// keeps.
						UserInfoClass mLoginData=JSON.parseObject(jon.toString(), UserInfoClass.class);						
						PublicDataApplication.getInstance().SetUserInfo(mLoginData);
						PublicDataApplication.getInstance().SetBootInfo(PublicDataApplication.getInstance().ACCOUNT_KEY,mobile);
						PublicDataApplication.getInstance().SetBootInfo(PublicDataApplication.getInstance().PASSWORD_KEY,pass);
						PublicDataApplication.getInstance().SetGroupID("", "");
						MainTabActivity.getInstance().GetNewState();
						// finish only schedules the close, so the broadcast below is still sent
						// from this instance.
						finish();
						Intent intent = new Intent();
				        intent.setAction(PublicDataApplication.getInstance().UserLoginState);
				        LoginActivity.this.sendBroadcast(intent);		        		        
		        		return;
					}else{
						String mess=json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);						
						mLoginButton.setEnabled(true);
						return;
					}
				} catch (Exception e) {
					PublicDataApplication.getInstance().ToastFun("未知异常");
					mLoginButton.setEnabled(true);
					return;
				}
			}
			
			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.getInstance().errorNetMsg);
				mLoginButton.setEnabled(true);		
				return;				
			}
		});
	}	
}
