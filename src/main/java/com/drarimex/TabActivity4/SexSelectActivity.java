/*
 * Lets the user pick one of two sex options and sends the choice to the server as the user's
 * profile update. Tapping either row stores "0" or "1" in value and swaps the two check icons so
 * only the tapped row shows as selected. The OK button refuses to send until a row has been
 * tapped, then UpInfo posts the value for the current user's id. When the server replies with
 * status "0" the screen returns result code 1 to its caller and closes; otherwise the server's
 * message is shown as a toast.
 */
package com.drarimex.TabActivity4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.UserInfoClass;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SexSelectActivity extends FragmentActivity {
	LinearLayout mBackButton;
	LinearLayout mOK;
	ImageView mImageView1,mImageView2;
	RelativeLayout mRelativeLayout1,mRelativeLayout2;
	/**
	 * Empty until one of the two rows is tapped; the OK handler uses the empty string to tell that
	 * nothing has been chosen yet.
	 */
	String value="";
	
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sex_select_activity);
		
		mBackButton = (LinearLayout)this.findViewById(R.id.UserSexModify_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				finish();
			}
		});
		mOK = (LinearLayout)this.findViewById(R.id.UserSexModify_ActionButton);
		mOK.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				if(value.equals(""))
				{
					Toast.makeText(SexSelectActivity.this,"请选择一个选项",Toast.LENGTH_SHORT).show();
				}
				else{
					UpInfo(value);
				}	
			}
		});
		
		mImageView1 = (ImageView)this.findViewById(R.id.UserSexModify_ImageCheck1);
		mImageView2 = (ImageView)this.findViewById(R.id.UserSexModify_ImageCheck2);
		mRelativeLayout1 = (RelativeLayout)this.findViewById(R.id.UserSexModify_RelativeLayout1);
		mRelativeLayout1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Stores the code for the first row; the two handlers always set both icons, so
				// exactly one row looks selected after any tap.
				value="0";
				mImageView1.setImageResource(R.drawable.answer_current);
				mImageView2.setImageResource(R.drawable.answer_fail);
				
			}});
		
		mRelativeLayout2 = (RelativeLayout)this.findViewById(R.id.UserSexModify_RelativeLayout2);
		mRelativeLayout2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				value="1";
				mImageView2.setImageResource(R.drawable.answer_current);
				mImageView1.setImageResource(R.drawable.answer_fail);
				
			}});
	};
	
	void UpInfo(String value)

	{
		try {
			// URL-encoding "0" or "1" leaves them unchanged; if encoding throws, the exception is
			// swallowed and the raw value is sent.
			value = URLEncoder.encode(value,"utf-8");
		} catch (Exception e) {

		}

		UserInfoClass userinfo=PublicDataApplication.getInstance().GetUserInfo();
		// Built as a query fragment with a leading ampersand, carrying only the sex field.
		String strCmd = "&sex="+value ;
		HttpInteractive cmd = new HttpInteractive();
		cmd.UpUserInfo(userinfo.id,strCmd, new HttpQMClient.InterCallBack() {
			public void OnSuccess(JSONObject json) 
			{
				try {
					if(json.getString("status").equals("0"))
					{
						Intent intent=new Intent(SexSelectActivity.this,LoginUserinfoChangeActivity.class);
						// Result code 1 with an intent that carries no extras; the caller only
						// learns that the update succeeded.
						setResult(1,intent);
						finish();
					}
					else{
						String mess =json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
				} 
				catch (Exception e) 
				{
					// JSONObject.getString throws when "status" or "message" is missing, so a
					// malformed reply lands here instead of closing the screen.
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
			}

			public void OnError(String strMsg)
			{
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
			}
		});
	}
}
