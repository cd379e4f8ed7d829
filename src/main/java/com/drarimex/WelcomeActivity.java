/*
 * Splash screen that fades in for three seconds, then fetches the latest version from the server
 * and compares it with the installed versionName. Results travel only as message codes to
 * m_handlerReq, which opens the next screen or hands the download URL to UpdateManager. Failures,
 * bad replies and versions that are not newer all lead to opening the next screen.
 */
package com.drarimex;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends FragmentActivity {

	/**
	 * Message codes posted to m_handlerReq: open the next screen, update after a major or minor
	 * bump, or update after a revision bump.
	 */
	static int	mUnwanted			= 1001;					// 启动新的界面
	static int	mNeed				= 1002;					// 弹出更新对话框
	static int	mNeeddelayed		= 1003;					// 弹出更新对话框

	String mUpdatedataURL = "";												// 更新文件路径
	/**
	 * Installed versionName; it stays empty if the package lookup fails, so it then differs from
	 * any non-empty server version.
	 */
	String mCurrVersion = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
												
		View view = View.inflate(this, R.layout.activity_welcome, null);
		setContentView(view);
		
		PackageManager manager = getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(),0);// 取得当前版本号到mCurrVersion.
			mCurrVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(3000);
		view.startAnimation(aa);
		// The version request starts only once the fade ends, so the splash is shown for at least
		// three seconds.
		aa.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				GetServerVersion();
			}
		});
		
	}
	
	/**
	 * Built on the main thread without a Looper argument, so screen changes run on the UI thread
	 * whatever thread the HTTP callback uses.
	 */
	private Handler m_handlerReq = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == mUnwanted) { 	// 启动新的界面
				StartMainActivity();
			} else if (msg.what == mNeed) {	// 弹出更新对话框，立即更新
				UpdateDataApp();
			} else if (msg.what == mNeeddelayed) {  // 弹出更新对话框，延后更新
				UpdateDataDelayedApp();
			} else if (msg.what == 2) {  // 启动新的界面
				StartMainActivity();
			} else if (msg.what == 3) {  // 退出

				finish();
			} else if (msg.what == 4) {  // 退出

				finish();
			}
		}
	};
	
	void StartMainActivity(){

		// An empty FIRST_START value routes to the pager; WelcomeFirstPageActivity stores "1" when
		// its last page signals.
		if (PublicDataApplication.getInstance().GetBootInfo(
				PublicDataApplication.FIRST_START).equals("")) {

			Intent mIntent = new Intent();

			mIntent.setClass(WelcomeActivity.this,
					WelcomeFirstPageActivity.class);

			mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(mIntent);

		} else{
			Intent mIntent = new Intent();

			mIntent.setClass(WelcomeActivity.this,
					MainTabActivity.class);

			mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(mIntent);
		}

		// Removes the splash so Back from the next screen does not return here.
		finish();
	}
	
	// 获取服务器上的版本
	void GetServerVersion() {
		HttpInteractive	cmd	= new HttpInteractive();
		cmd.GetUpdatedata(new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) { 	// 连接成功
				try {
					// Any status other than "0", a missing key or a parse failure ends in
					// mUnwanted.
					if (json.getString("status").equals("0")) { // 判断 
						// 从服务器获取 安卓的版本号 editionNumber（只取第一条）
						String	mOnLineVersion	= "";
						JSONArray mJson = json.getJSONArray("list");
						// With an empty list the online version stays empty, splits into one part
						// and mismatches a three-part local version, so the next screen opens.
						if (mJson.length() > 0) {
							JSONObject oj = mJson.getJSONObject(0);
							mOnLineVersion = oj.getString("editionNumber");
							mUpdatedataURL = oj.getString("url");
						}
						
						// 服务器登陆版本和本地版本不一致，更新操作
						if (!mCurrVersion.equals(mOnLineVersion)) {
							// 版本号比较 是否需要更新 0 3.2.1 1.2.1
							String[] NetArr = mOnLineVersion.split("\\.");
							String[] LocalArr = mCurrVersion.split("\\.");
							int iCount1,iCount2;
							iCount1 = NetArr.length;
							iCount2 = LocalArr.length;
							
							// 服务器或本地不正确
							if (iCount1 != iCount2) {
								m_handlerReq.sendEmptyMessage(mUnwanted);
								return;
							}
							
							// 主版本号
							if (Integer.parseInt(NetArr[0])> Integer.parseInt(LocalArr[0])) {	
								m_handlerReq.sendEmptyMessage(mNeed);
							} else if (Integer.parseInt(NetArr[0]) == Integer.parseInt(LocalArr[0])) {
								// 次版本号
								if (Integer.parseInt(NetArr[1]) > Integer.parseInt(LocalArr[1])) {
									m_handlerReq.sendEmptyMessage(mNeed);
								} else if (Integer.parseInt(NetArr[1]) == Integer.parseInt(LocalArr[1])) {
									// 修订号
									if (Integer.parseInt(NetArr[2]) > Integer.parseInt(LocalArr[2])) {
										m_handlerReq.sendEmptyMessage(mNeeddelayed);
									} else {
										m_handlerReq.sendEmptyMessage(mUnwanted);
									}
								} else {
									m_handlerReq.sendEmptyMessage(mUnwanted);
								}
							} else {
								m_handlerReq.sendEmptyMessage(mUnwanted);
							}
						} else {
							// 版本一致
							m_handlerReq.sendEmptyMessage(mUnwanted);
						}
					} else {				// 服务器上的版本信息不正确
						
						m_handlerReq.sendEmptyMessage(mUnwanted);
					}
				} catch (Exception e) {
					m_handlerReq.sendEmptyMessage(mUnwanted);
				}
			}

			@Override
			public void OnError(String strMsg) { // 连接失败
				m_handlerReq.sendEmptyMessage(mUnwanted);
			}
		});
	}

	/**
	 * Reads mUpdatedataURL, which OnSuccess stored before posting the message; this immediate path
	 * passes 2 where the delayed path passes 1.
	 */
	void UpdateDataApp() {
				// 判断是否需要更新
		UpdateManager	updateManager	= new UpdateManager(this, mUpdatedataURL,
						m_handlerReq, 2);
				updateManager.checkUpdate(true);
	}

	void UpdateDataDelayedApp() {
		
		// 判断是否需要更新
		UpdateManager updateManager = new UpdateManager(this, mUpdatedataURL,
				m_handlerReq, 1);
		updateManager.checkUpdate(true);

		
	}
	
}
