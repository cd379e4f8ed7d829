/*
 * Shows the signed-in user's profile and opens an editor for the photo, name, sex, city, school or
 * address. GetUserInfo shows a progress dialog and fetches the profile by the stored user id. On
 * status "0" it parses "map" with fastjson, stores a reduced UserInfoClass in
 * PublicDataApplication, broadcasts UserLoginState and fills the views through SetInfo, including
 * a QR code of the id. Every editor is started with the same request code, and any one that
 * returns result code 1 causes a fresh fetch.
 */
package com.drarimex.TabActivity4;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.BitmapCircleTransformClass;
import com.drarimex.publicClass.CreateQRImageTest;
import com.drarimex.publicClass.UserDataClass;
import com.drarimex.publicClass.UserInfoClass;

import org.json.JSONObject;

public class LoginUserinfoChangeActivity extends FragmentActivity {

	LinearLayout mBackButton;
	ImageView mImagePhoto;
	TextView mTextAccount;
	TextView mTextName;
	TextView mTextSex;
	TextView mTextCity;
	TextView mTextSchool;
	TextView mTextAddress;
	ImageView mImageZxingBit;

	RelativeLayout mRelativeLayoutPhoto;
	RelativeLayout mRelativeLayoutName;
	RelativeLayout mRelativeLayoutSex;
	RelativeLayout mRelativeLayoutCity;
	RelativeLayout mRelativeLayoutSchool;
	LinearLayout mRelativeLayoutAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_userinfo_activity);

		mBackButton = (LinearLayout) findViewById(R.id.LoginInfoChange_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mImagePhoto = (ImageView) findViewById(R.id.LoginInfoChange_ImageView_Photo);
		mTextAccount = (TextView) findViewById(R.id.LoginInfoChange_TextView_Code);
		mTextName = (TextView) findViewById(R.id.LoginInfoChange_TextView_Name);
		mTextSex = (TextView) findViewById(R.id.LoginInfoChange_TextView_Sex);
		mTextCity = (TextView) findViewById(R.id.LoginInfoChange_TextView_City);
		mTextSchool = (TextView) findViewById(R.id.LoginInfoChange_TextView_School);
		mTextAddress = (TextView) findViewById(R.id.LoginInfoChange_TextView_Address);
		mImageZxingBit = (ImageView) findViewById(R.id.LoginInfoChange_DXingBmp);

		mRelativeLayoutPhoto = (RelativeLayout) findViewById(R.id.LoginInfoChange_RelativeLayout_Photo);
		mRelativeLayoutPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mIntent = new Intent();
				mIntent.setClass(LoginUserinfoChangeActivity.this, PhotoSelectActivity.class);
				// REORDER_TO_FRONT brings an existing PhotoSelectActivity instance forward instead
				// of stacking a new one.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(mIntent, REQUEST_PHOTO_SELECT);
			}
		});


		mRelativeLayoutName = (RelativeLayout) findViewById(R.id.LoginInfoChange_RelativeLayout_Name);
		mRelativeLayoutName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent inten = new Intent(LoginUserinfoChangeActivity.this, UserInfoModifyActivity.class);
				Bundle bundle = new Bundle();
				// UserInfoModifyActivity serves both the name and address rows, and the
				// "USER_MODIFY_TYPE" extra tells it which field to edit.
				bundle.putInt("USER_MODIFY_TYPE", PublicDataApplication.getInstance().USER_MODIFY_TYPE_NAME);
				inten.putExtras(bundle);

				// REQUEST_PHOTO_SELECT is reused for every editor, so onActivityResult treats all
				// their results alike.
				startActivityForResult(inten, REQUEST_PHOTO_SELECT);
			}
		});

		mRelativeLayoutSex = (RelativeLayout) findViewById(R.id.LoginInfoChange_RelativeLayout_Sex);
		mRelativeLayoutSex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent inten = new Intent(LoginUserinfoChangeActivity.this, SexSelectActivity.class);
				startActivityForResult(inten, REQUEST_PHOTO_SELECT);
			}
		});


		mRelativeLayoutCity = (RelativeLayout) findViewById(R.id.LoginInfoChange_RelativeLayout_City);
		mRelativeLayoutCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent inten = new Intent(LoginUserinfoChangeActivity.this, AddressSetActivity.class);

				startActivityForResult(inten, REQUEST_PHOTO_SELECT);
			}
		});

		mRelativeLayoutSchool = (RelativeLayout) findViewById(R.id.LoginInfoChange_RelativeLayout_School);
		mRelativeLayoutSchool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The school row opens the same AddressSetActivity as the city row, with no extras
				// to tell the two apart.
				Intent inten = new Intent(LoginUserinfoChangeActivity.this, AddressSetActivity.class);

				startActivityForResult(inten, REQUEST_PHOTO_SELECT);
			}
		});

		mRelativeLayoutAddress = (LinearLayout) findViewById(R.id.LoginInfoChange_RelativeLayout_Address);
		mRelativeLayoutAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent inten = new Intent(LoginUserinfoChangeActivity.this, UserInfoModifyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("USER_MODIFY_TYPE", PublicDataApplication.getInstance().USER_MODIFY_TYPE_ADDRESS);
				inten.putExtras(bundle);

				startActivityForResult(inten, REQUEST_PHOTO_SELECT);
			}
		});

		GetUserInfo();
	}

	void GetUserInfo() {

		// Both callbacks hide this dialog, whether the request succeeds or fails.
		PublicDataApplication.getInstance().ShowProgress(LoginUserinfoChangeActivity.this, "加载中……");

		// The stored user info is read only for its id, which the server query needs.
		UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetUserInfo(userinfo.id, new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {

				PublicDataApplication.getInstance().HideProgress();
				try {
					String status, mess;

					status = json.getString("status");
					if (status.equals("0")) {
						JSONObject jon = json.getJSONObject("map");
						UserDataClass mUserData = JSON.parseObject(jon.toString(), UserDataClass.class);

						// Only id, phone, userName, headPortrait and address are copied into the
						// stored record. Sex, city and school are shown from mUserData but not
						// kept.
						UserInfoClass userinfo = new UserInfoClass();
						userinfo.id = mUserData.id;
						userinfo.phone = mUserData.phone;
						userinfo.userName = mUserData.userName;
						userinfo.headPortrait = mUserData.headPortrait;
						userinfo.address = mUserData.address;
						PublicDataApplication.getInstance().SetUserInfo(userinfo);

						Intent intent1 = new Intent();
						intent1.setAction(PublicDataApplication.getInstance().UserLoginState);
						// Receivers registered for the UserLoginState action get this broadcast
						// and can refresh their own copy of the user.
						sendBroadcast(intent1);

						SetInfo(mUserData);

					} else {
						mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
				} catch (Exception e) {
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
			}

			@Override
			public void OnError(String strMsg) {

				PublicDataApplication.getInstance().HideProgress();
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.getInstance().errorNetMsg);
			}
		});
	}

	void SetInfo(UserDataClass userinfo) {

		// An empty string gets the built-in default image. Otherwise Glide loads the URL, shows a
		// placeholder meanwhile and crops the result to a circle.
		if (userinfo.headPortrait.equals("")) {
			mImagePhoto.setImageResource(R.drawable.user_photo);
		} else {
			Glide.with(LoginUserinfoChangeActivity.this).load(userinfo.headPortrait)
					.placeholder(R.drawable.image_load_defaule)
					.transform(new BitmapCircleTransformClass(LoginUserinfoChangeActivity.this)).into(mImagePhoto);
		}

		mTextAccount.setText(userinfo.phone);
		mTextName.setText(userinfo.userName);
		// "0" shows 男 and "1" shows 女; any other value leaves the text as the layout set it.
		if (userinfo.sex.equals("0"))
			mTextSex.setText("男");
		else if(userinfo.sex.equals("1"))
			mTextSex.setText("女");

		mTextCity.setText(userinfo.cityName);
		mTextSchool.setText(userinfo.schoolName);
		mTextAddress.setText(userinfo.address);

		CreateQRImageTest qrImageCreator = new CreateQRImageTest();

		// The QR image encodes the user id string.
		Bitmap bitmap = qrImageCreator.createQRImage(userinfo.id);

		mImageZxingBit.setImageBitmap(bitmap);
	}

	/**
	 * Shared by every startActivityForResult call above. A field may be used in methods above its
	 * declaration.
	 */
	private final int REQUEST_PHOTO_SELECT = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_PHOTO_SELECT:
			// Only result code 1 triggers a reload. RESULT_OK is -1, so an editor must set 1
			// explicitly for its change to show here.
			if (resultCode == 1) {
				GetUserInfo();
			}
			break;
		default:
			break;
		}
	}
}
