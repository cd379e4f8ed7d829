/*
 * Edits either the user's name or address, chosen by the USER_MODIFY_TYPE int extra. onCreate sets
 * the title and the maximum input length for that type. The OK button rejects empty input and
 * otherwise calls UpInfo. UpInfo URL-encodes the value, builds a query fragment for the chosen
 * field and sends it with the current user's id through UpUserInfo. On status "0" the screen sets
 * result code 1 and finishes; any other status shows the server's message.
 */
package com.drarimex.TabActivity4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.UserInfoClass;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UserInfoModifyActivity extends FragmentActivity{

	LinearLayout mBackButton;
	TextView mTitle;
	EditText mEdit;
	LinearLayout mOK;
	
	/**
	 * Stays 0 without extras, and getInt also returns 0 for a missing key. If that matches neither
	 * constant, the layout's defaults remain and UpInfo sends an empty field string.
	 */
	int iType = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.user_info_modify_activity);
        
        mBackButton = (LinearLayout) findViewById(R.id.UserInfoModify_ExitButton);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
        
        mOK = (LinearLayout) findViewById(R.id.UserInfoModify_ActionButton);
        mOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	String value = mEdit.getText().toString();
            	// Only empty input is refused; whitespace alone passes.
            	if(value.length() <= 0)
            		Toast.makeText(UserInfoModifyActivity.this, "发送数据不能为空", Toast.LENGTH_SHORT).show();
            	else
            		UpInfo(value);
            }
        });
        
        mTitle = (TextView) findViewById(R.id.UserInfoModify_TextInfo);
        mEdit = (EditText) findViewById(R.id.UserInfoModify_EditInfo);
        
      Intent intent = getIntent();  
      Bundle extras = intent.getExtras();  
      if(extras != null){
      	  iType = extras.getInt("USER_MODIFY_TYPE");
      }  
      
      if(iType == PublicDataApplication.getInstance().USER_MODIFY_TYPE_NAME){
      	  mTitle.setText("姓名设置");
      	 // Names are capped at 6 characters as typed, addresses at 30.
      	 InputFilter[] iFs=new InputFilter[]{new InputFilter.LengthFilter(6)};        
      	 mEdit.setFilters(iFs);
      }
      if(iType == PublicDataApplication.getInstance().USER_MODIFY_TYPE_ADDRESS){
    	 mTitle.setText("地址设置");
     	InputFilter[] iFs=new InputFilter[]{new InputFilter.LengthFilter(30)};        
     	 mEdit.setFilters(iFs);
      }
	}
	
	void UpInfo(String value){
		
		try
		{
			// Encoding keeps spaces and "&" from breaking the query, so "a b&c" is sent as
			// "a+b%26c". If encoding throws, the raw value is sent.
			value = URLEncoder.encode(value,"utf-8");
		}
		catch(Exception e)
		{
		}
		
		UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
		// Remains empty when iType matches neither field type.
		String strCmd = "";
		if(iType == PublicDataApplication.getInstance().USER_MODIFY_TYPE_NAME){
	      	strCmd = "&userName=" + value;
	      }
	      else if(iType == PublicDataApplication.getInstance().USER_MODIFY_TYPE_ADDRESS){
	    	  strCmd = "&address=" + value;
	      }
		HttpInteractive cmd=new HttpInteractive();
		cmd.UpUserInfo(userinfo.id,strCmd ,new HttpQMClient.InterCallBack(){
      
			@Override
			public void OnSuccess(JSONObject json) {
				
				try
				{
					String mess;
					if(json.getString("status").equals("0"))
					{
						Intent intent = new Intent(UserInfoModifyActivity.this,LoginUserinfoChangeActivity.class);
						// Result code 1 tells the calling activity the change was saved. finish
						// then returns control to it.
						setResult(1, intent); //关键方法
		                finish();
					}
					else
					{
						mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
				}
				catch(Exception e)
				{
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
			}
			@Override
    		public void OnError(String strMsg) {
				// On a network error the screen stays open with the typed value, so the user can
				// retry.
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.getInstance().errorNetMsg);
    		}	
    		
    	});
	}
}
