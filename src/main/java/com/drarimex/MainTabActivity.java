/*
 * Hosts a four-tab home screen in which each tab is a fragment kept alive and swapped by hiding
 * and showing inside R.id.MainTabFragment, with the tab icons and label colors kept in step with
 * mCurrIndex. On creation it registers a receiver for the UserNewState broadcast and, if an
 * account and password are stored, logs in on its own. A successful login stores the user,
 * requests the user's new-state flags, and broadcasts UserLoginState. The new-state reply is
 * stored in PublicDataApplication and broadcast as UserNewState, which the receiver turns into a
 * red-point or plain icon for tab 4.
 */
package com.drarimex;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BeeCloud;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.TabActivity1.MainTabActivity1;
import com.drarimex.TabActivity2.MainTabActivity2;
import com.drarimex.TabActivity3.MainTabActivity3_New;
import com.drarimex.TabActivity4.MainTabActivity4;
import com.drarimex.publicClass.NewStateClass;
import com.drarimex.publicClass.UserInfoClass;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MainTabActivity extends FragmentActivity {
	/**
	 * The four tab fragments are created once in onCreate and reused, so a fragment's state
	 * survives switching away and back.
	 */
	MainTabActivity1 mTabFragment1;
	MainTabActivity2 mTabFragment2;
	MainTabActivity3_New mTabFragment3;
	MainTabActivity4 mTabFragment4;

	LinearLayout mMainTablayout1;
	LinearLayout mMainTablayout2;
	LinearLayout mMainTablayout3;
	LinearLayout mMainTablayout4;

	ImageView mMainTabImageBtn1;
	ImageView mMainTabImageBtn2;
	ImageView mMainTabImageBtn3;
	ImageView mMainTabImageBtn4;

	TextView mMainTabText1;
	TextView mMainTabText2;
	TextView mMainTabText3;
	TextView mMainTabText4;

	/**
	 * Tags under which the tab fragments are added; ClearFragment rebuilds the same strings as
	 * "mark" + 1..4, so these values must stay in that form.
	 */
	String FragmentMark1 = "mark1";
	String FragmentMark2 = "mark2";
	String FragmentMark3 = "mark3";
	String FragmentMark4 = "mark4";
	int mColorFocus;// 在选择时颜色
	int mColorNormal;// 在没有选择时颜色
	/**
	 * 1-based index (1..4) of the visible tab; it starts at 1 because InitFragment adds tab 1
	 * first, and a click on the tab already shown is ignored.
	 */
	int mCurrIndex = 1;// 当前哪个

	/**
	 * Time of the last back press that showed the exit toast; 0 until the first press.
	 */
	long exitTime;

	private MyNewStateReceiver m_receiver = new MyNewStateReceiver();

	/**
	 * Set in onCreate and never cleared here, so getInstance returns null before the first
	 * onCreate.
	 */
	private static MainTabActivity mMain = null;

	public static MainTabActivity getInstance() {
		return mMain;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams attr = getWindow().getAttributes();
		// Clearing FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, and keeping the other flags, makes
		// the layout sit below a visible status bar.
		attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attr);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		setContentView(R.layout.activity_main_tab);

		mMain = this;

		BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID",
				"YOUR_BEECLOUD_APP_SECRET");

		// Registered before isLoginFun runs, so the UserNewState broadcast that login may trigger
		// is not missed; onDestroy unregisters it.
		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction(PublicDataApplication.getInstance().UserNewState);
		registerReceiver(m_receiver, mfilter);

		// Read before any Updatadata call, which colors the tab labels with these values.
		mColorFocus = getResources().getColor(R.color.statusbar_bg);
		mColorNormal = getResources().getColor(R.color.main_tab_text_normal);

		mTabFragment1 = new MainTabActivity1();
		mTabFragment2 = new MainTabActivity2();
		mTabFragment3 = new MainTabActivity3_New();
		mTabFragment4 = new MainTabActivity4();

		mMainTablayout1 = (LinearLayout) findViewById(R.id.MainTabLinearLayout1);
		mMainTablayout2 = (LinearLayout) findViewById(R.id.MainTabLinearLayout2);
		mMainTablayout3 = (LinearLayout) findViewById(R.id.MainTabLinearLayout3);
		mMainTablayout4 = (LinearLayout) findViewById(R.id.MainTabLinearLayout4);

		mMainTabImageBtn1 = (ImageView) findViewById(R.id.MainTabBtn1);
		mMainTabImageBtn2 = (ImageView) findViewById(R.id.MainTabBtn2);
		mMainTabImageBtn3 = (ImageView) findViewById(R.id.MainTabBtn3);
		mMainTabImageBtn4 = (ImageView) findViewById(R.id.MainTabBtn4);

		mMainTabText1 = (TextView) findViewById(R.id.MainTabText1);
		mMainTabText2 = (TextView) findViewById(R.id.MainTabText2);
		mMainTabText3 = (TextView) findViewById(R.id.MainTabText3);
		mMainTabText4 = (TextView) findViewById(R.id.MainTabText4);

		InitFragment();
		setListener();

		// Runs only after the views and receiver are ready, because a successful login ends in
		// SetNewStateInfo touching mMainTabImageBtn4.
		isLoginFun();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (m_receiver != null) {
			unregisterReceiver(m_receiver);
		}
	}

	/**
	 * onResume and onPause are paired so the analytics session covers only the time this activity
	 * is in front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Skips super, so no view or fragment state goes into the bundle; a recreated activity starts
	 * again from onCreate with a fresh tab 1 instead of restored fragments.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Removes each tab fragment still in the manager, using one transaction per tag ("mark1" to
	 * "mark4"); a tag with no fragment leaves its transaction uncommitted.
	 */
	void ClearFragment() {
		getSupportFragmentManager().getBackStackEntryCount();
		for (int i = 1; i < 5; i++) {
			String tag = "mark" + i;
			FragmentTransaction transaction1 = getSupportFragmentManager()
					.beginTransaction();
			Fragment fragment = getSupportFragmentManager()
					.findFragmentByTag(tag);
			if (fragment != null)
				transaction1.remove(fragment).commit();
		}
	}

	/**
	 * Adds only tab 1 at start-up; the other tabs are added later by switchContent the first time
	 * each is chosen.
	 */
	void InitFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(R.id.MainTabFragment, mTabFragment1,
				FragmentMark1);
		fragmentTransaction.commit();
	}

	/**
	 * Each tab handler passes the three other fragments as the ones to hide and the chosen
	 * fragment with its own tag, then redraws the tab bar.
	 */
	private void setListener() {
		mMainTablayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrIndex != 1) {
					mCurrIndex = 1;
					switchContent(mTabFragment2, mTabFragment3, mTabFragment4,
							mTabFragment1, FragmentMark1);
					Updatadata(mCurrIndex);
				}
			}
		});

		mMainTablayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrIndex != 2) {
					mCurrIndex = 2;
					switchContent(mTabFragment1, mTabFragment3, mTabFragment4,
							mTabFragment2, FragmentMark2);
					Updatadata(mCurrIndex);
				}
			}
		});

		mMainTablayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrIndex != 3) {
					mCurrIndex = 3;
					switchContent(mTabFragment1, mTabFragment2, mTabFragment4,
							mTabFragment3, FragmentMark3);
					Updatadata(mCurrIndex);
				}
			}
		});

		mMainTablayout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrIndex != 4) {
					mCurrIndex = 4;
					switchContent(mTabFragment1, mTabFragment2, mTabFragment3,
							mTabFragment4, FragmentMark4);
					Updatadata(mCurrIndex);
				}
			}
		});
	}

	/**
	 * Hides whichever of the three given fragments are added, then adds `to` with its tag the
	 * first time or shows it later, in one committed transaction. Example: the first click on tab
	 * 3 hides tab 1, skips tabs 2 and 4 if they were never added, and adds tab 3 as "mark3"; a
	 * later click on tab 3 only shows it.
	 */
	public void switchContent(Fragment from1, Fragment from2, Fragment from3,
			Fragment to, String tag) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		if (!to.isAdded()) { // 先判断是否被add过
			if (from1.isAdded()) {
				transaction.hide(from1);// 隐藏当前的fragment
			}
			if (from2.isAdded()) {
				transaction.hide(from2);// 隐藏当前的fragment
			}

			if (from3.isAdded()) {
				transaction.hide(from3);// 隐藏当前的fragment
			}

			transaction.add(R.id.MainTabFragment, to, tag).commit(); // 隐藏当前的fragment，add下一个到Activity中
		} else {
			if (from1.isAdded()) {
				transaction.hide(from1);// 隐藏当前的fragment
			}
			if (from2.isAdded()) {
				transaction.hide(from2);// 隐藏当前的fragment
			}

			if (from3.isAdded()) {
				transaction.hide(from3);// 隐藏当前的fragment
			}

			transaction.show(to).commit(); // 隐藏当前的fragment，显示下一个到Activity中
		}
	}

	/**
	 * Gives the chosen tab its focus icon and mColorFocus label and gives the other three their
	 * normal icon and color; an index outside 1..4 changes none of them.
	 */
	void Updatadata(int index) {
		if (index == 1) {
			mMainTabImageBtn1
					.setImageResource(R.drawable.main_tab_imagebtn_facus_1);
			mMainTabImageBtn2
					.setImageResource(R.drawable.main_tab_imagebtn_normal_2);
			mMainTabImageBtn3
					.setImageResource(R.drawable.main_tab_imagebtn_normal_3);
			mMainTabImageBtn4
					.setImageResource(R.drawable.main_tab_imagebtn_normal_4);

			mMainTabText1.setTextColor(mColorFocus);
			mMainTabText2.setTextColor(mColorNormal);
			mMainTabText3.setTextColor(mColorNormal);
			mMainTabText4.setTextColor(mColorNormal);
		} else if (index == 2) {
			mMainTabImageBtn2
					.setImageResource(R.drawable.main_tab_imagebtn_facus_2);
			mMainTabImageBtn1
					.setImageResource(R.drawable.main_tab_imagebtn_normal_1);
			mMainTabImageBtn3
					.setImageResource(R.drawable.main_tab_imagebtn_normal_3);
			mMainTabImageBtn4
					.setImageResource(R.drawable.main_tab_imagebtn_normal_4);

			mMainTabText2.setTextColor(mColorFocus);
			mMainTabText1.setTextColor(mColorNormal);
			mMainTabText3.setTextColor(mColorNormal);
			mMainTabText4.setTextColor(mColorNormal);
		} else if (index == 3) {
			mMainTabImageBtn3
					.setImageResource(R.drawable.main_tab_imagebtn_facus_3);
			mMainTabImageBtn1
					.setImageResource(R.drawable.main_tab_imagebtn_normal_1);
			mMainTabImageBtn2
					.setImageResource(R.drawable.main_tab_imagebtn_normal_2);
			mMainTabImageBtn4
					.setImageResource(R.drawable.main_tab_imagebtn_normal_4);

			mMainTabText3.setTextColor(mColorFocus);
			mMainTabText1.setTextColor(mColorNormal);
			mMainTabText2.setTextColor(mColorNormal);
			mMainTabText4.setTextColor(mColorNormal);
		} else if (index == 4) {
			mMainTabImageBtn4
					.setImageResource(R.drawable.main_tab_imagebtn_facus_4);
			mMainTabImageBtn1
					.setImageResource(R.drawable.main_tab_imagebtn_normal_1);
			mMainTabImageBtn2
					.setImageResource(R.drawable.main_tab_imagebtn_normal_2);
			mMainTabImageBtn3
					.setImageResource(R.drawable.main_tab_imagebtn_normal_3);

			mMainTabText4.setTextColor(mColorFocus);
			mMainTabText1.setTextColor(mColorNormal);
			mMainTabText2.setTextColor(mColorNormal);
			mMainTabText3.setTextColor(mColorNormal);
		}

		// Has to run last, because it may replace tab 4's icon just set above with its red-point
		// form.
		SetNewStateInfo();
	}

	/**
	 * Sets or clears only the translucent-status bit with OR or AND-NOT and leaves every other
	 * window flag as it was.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Two back presses within 2 seconds quit. Example: a press at t=10000 ms shows the toast and
	 * sets exitTime=10000; a press at 11500 (1500 ≤ 2000) finishes and exits; a press at 12500
	 * instead (2500 > 2000) shows the toast again. Because exitTime starts at 0, the first press
	 * always shows the toast.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出快乐e校园",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Reports the process end to analytics before the activity finishes and the
				// process exits.
				MobclickAgent.onKillProcess(this);
				finish();

				System.exit(0);
			}
			// Returning true uses up the back press, so the default back handling never closes the
			// activity on a single press.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void isLoginFun() {
		String user = PublicDataApplication.getInstance().GetBootInfo(
				PublicDataApplication.getInstance().ACCOUNT_KEY);
		String pass = PublicDataApplication.getInstance().GetBootInfo(
				PublicDataApplication.getInstance().PASSWORD_KEY);

		// GetBootInfo returns "" for a missing key, so a missing account or password skips the
		// automatic login.
		if (user.equals("") || pass.equals("")) {
			return;
		}

		SendLoginCmd(user, pass);
	}

	/**
	 * Sends the login request. Only a reply with status "0" does anything: it stores the parsed
	 * "map" as the current user, saves the credentials, resets the group to empty, requests the
	 * new-state flags, and broadcasts UserLoginState. Other statuses, parse exceptions and OnError
	 * are all dropped without a message.
	 */
	void SendLoginCmd(final String mobile, final String pass) {
		HttpInteractive cmd = new HttpInteractive();
		cmd.Login(mobile, pass, new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				try {
					if (json.getString("status").equals("0")) {
						PublicDataApplication.getInstance().ToastFun("登录成功");

						JSONObject jon = json.getJSONObject("map");
						UserInfoClass mLoginData = JSON.parseObject(
								jon.toString(), UserInfoClass.class);
						PublicDataApplication.getInstance().SetUserInfo(
								mLoginData);

						PublicDataApplication.getInstance().SetBootInfo(
								PublicDataApplication.getInstance().ACCOUNT_KEY,
								mobile);
						PublicDataApplication.getInstance().SetBootInfo(
								PublicDataApplication.getInstance().PASSWORD_KEY,
								pass);

						// Clears both the group id and the group name, so no group selected before
						// this login carries over.
						PublicDataApplication.getInstance().SetGroupID("", "");

						// Has to come after SetUserInfo, because GetNewState reads the stored
						// user's id.
						GetNewState();

						Intent intent = new Intent();
						intent.setAction(PublicDataApplication.getInstance().UserLoginState);
						sendBroadcast(intent);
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
	 * Requests new-state flags for the stored user, so it needs SetUserInfo to have run first. It
	 * hides any progress dialog before checking the status. With status "0" it stores the parsed
	 * NewStateClass and broadcasts UserNewState, which MyNewStateReceiver answers with
	 * SetNewStateInfo.
	 */
	public void GetNewState() {
		UserInfoClass userinfo = PublicDataApplication.getInstance()
				.GetUserInfo();

		HttpInteractive cmd = new HttpInteractive();
		cmd.GetUserNewMessage(userinfo.id, new HttpQMClient.InterCallBack() {

			@Override
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress();
				try {
					if (json.getString("status").equals("0")) {
						JSONObject jon = json.getJSONObject("map");
						NewStateClass temp = JSON.parseObject(jon.toString(),
								NewStateClass.class);

						PublicDataApplication.getInstance().SetNewStateClass(
								temp);

						Intent intent = new Intent();
						intent.setAction(PublicDataApplication.getInstance().UserNewState);
						sendBroadcast(intent);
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
	 * Chooses tab 4's icon from cardCoupons and the current tab: "1" gives the red-point icon and
	 * "0" the plain one, each in focus form when tab 4 is current. Any other value, or no stored
	 * state, leaves the icon as it is.
	 */
	void SetNewStateInfo() {
		NewStateClass temp = PublicDataApplication.getInstance()
				.GetNewStateClass();
		if (temp != null) {
			if (temp.cardCoupons.equals("1")) {
				if (mCurrIndex == 4) {
					mMainTabImageBtn4
							.setImageResource(R.drawable.main_tab_imagebtn_facus_4_redpoint);
				} else {
					mMainTabImageBtn4
							.setImageResource(R.drawable.main_tab_imagebtn_normal_4_redpoint);
				}
			} else if (temp.cardCoupons.equals("0")) {
				if (mCurrIndex == 4) {
					mMainTabImageBtn4
							.setImageResource(R.drawable.main_tab_imagebtn_facus_4);
				} else {
					mMainTabImageBtn4
							.setImageResource(R.drawable.main_tab_imagebtn_normal_4);
				}
			}
		}
	}

	/**
	 * Registered in onCreate for UserNewState; with no handler given, Android runs onReceive on
	 * the main thread, so it can change views directly.
	 */
	private class MyNewStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			SetNewStateInfo();
		}
	}
}
