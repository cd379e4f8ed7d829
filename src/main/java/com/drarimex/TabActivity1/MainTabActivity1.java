/*
 * Builds the first home tab as a support-library fragment. It inflates one layout once, sizes its
 * image tiles from the screen width, wires each tile to a web page or an activity, and fills an
 * advert carousel from the network. onCreateView does all of this setup on its first call and
 * returns the cached rootView on later calls. LoadActiveValue fetches adverts for the current city
 * into mPagerList and signals m_handlerReq, which calls InitAndRefreshNet to hand them to the
 * ImageCycleView; the carousel click listener reads the same list. A broadcast receiver is
 * registered with the activity at first inflation and removed in onDestroy; it turns a scan result
 * into a box screen.
 */
package com.drarimex.TabActivity1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpConfig;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.TabActivity4.LoginActivity;
import com.drarimex.publicClass.ImageCycleView;
import com.drarimex.publicClass.NoticeNewDialog;
import com.drarimex.publicClass.UserInfoClass;
import com.drarimex.publicClass.WebViewTextActivity;
import com.drarimex.publicClass.advertisementClass;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainTabActivity1 extends Fragment{

	/**
	 * Set in onCreate from getActivity() and used as the Intent context by every click handler, so
	 * it is null until onCreate has run.
	 */
	Context mContext;
	/**
	 * Inflated once and kept for the fragment's lifetime. Null means setup has not happened, both
	 * for onCreateView and for the unregister check in onDestroy.
	 */
	View rootView;
	LinearLayout mButton0;
	LinearLayout mButton1;
	LinearLayout mButton2;
	
	/**
	 * Filled from the display metrics in onCreateView before any Init method runs, because every
	 * tile size below is derived from mScreenWidth.
	 */
	int mScreenWidth;
	int mScreenHeight;
	
	RelativeLayout mFrameLayout;
	
	int mIniIndex=0;
	
	private ImageCycleView 		mAdView;
	
	ImageView	mAdViewBack;
	
	HorizontalScrollView 		mHorizontalScrollView;
	LinearLayout				mPushTab1;
	LinearLayout				mPushTab2;
	LinearLayout				mPushTab3;
	LinearLayout				mPushTab4;
	
	LinearLayout				mSnacksLinearLayout1;
	LinearLayout				mSnacksLinearLayout2;
	LinearLayout				mSnacksLinearLayout3;
	
	LinearLayout				mBikeLinearLayout1;
	LinearLayout				mBikeLinearLayout2;
	LinearLayout				mDrivingLinearLayout;
	
	LinearLayout				mExchangeLinearLayout1;
	LinearLayout				mExchangeLinearLayout2;
	LinearLayout				mExchangeLinearLayout3;
	LinearLayout				mExchangeLinearLayout4;
	RelativeLayout				mExchangeButton;
	
	LinearLayout				mLikeLinearLayout1;
	LinearLayout				mLikeLinearLayout2;
	LinearLayout				mLikeLinearLayout3;
	LinearLayout				mLikeLinearLayout4;
	RelativeLayout				mLikeButton;
	
	LinearLayout				mApplyButton;
	
	/**
	 * Created together with the fragment, so the object registered in onCreateView is the same one
	 * that onDestroy unregisters; unregisterReceiver must be given that same instance.
	 */
	private MyZxingReceiver m_receiver = new MyZxingReceiver();

	
	/**
	 * These are numerator and denominator pairs for the Init methods' height arithmetic. They are
	 * applied as width * height field / width field.
	 */
	int	mPagerHeight = 4;
	int mPagerWidth = 10;
	
	int iSnacksLinearLayoutWidth = 10;
	int iSnacksLinearLayoutHeight = 8;
	
	int iBikeLinearLayoutWidth = 10;
	int iBikeLinearLayoutHeight = 4;
	
	int iExchangeLinearLayoutWidth = 10;
	int iExchangeLinearLayoutHeight = 4;
	
	int iLikeLinearLayoutWidth = 10;
	int iLikeLinearLayoutHeight = 4;
	
	/**
	 * Starts empty, so InitAndRefreshNet changes nothing until a successful load replaces the
	 * whole list. The advert click listener also indexes into it by position.
	 */
	ArrayList<advertisementClass> mPagerList = new ArrayList<advertisementClass>();
	
	/**
	 * These are relative page paths. Each click handler below passes the full value as WEB_URL,
	 * with a literal title as WEB_NAME, to WebViewTextActivity.
	 */
	String html5BikeMain = "/communal/bikes/index.html";
	String html5ActiveNewSnacks = "/communal/activity/index.html";
	String html5ActiveShupian = "/communal/chips/index.html";
	String html5ActiveFangbianmian = "/communal/instantNoodles/index.html";
	String html5ActiveBikeGonglue = "/communal/strategy/index.html";
	String html5ActiveBikeQixing = "/communal/bike/index.html";
	String html5ActiveBikeDriving = "/communal/cars/index.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("------------------onCreate------------------");
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Turns each relative path into an absolute URL by plain string concatenation on the
		// field. This has to run exactly once per instance and before any click; a second run
		// would prepend the host twice.
		html5BikeMain = HttpConfig.server_h5_web+html5BikeMain;
		html5ActiveNewSnacks = HttpConfig.server_h5_web+html5ActiveNewSnacks;
		html5ActiveShupian = HttpConfig.server_h5_web+html5ActiveShupian;
		html5ActiveFangbianmian = HttpConfig.server_h5_web+html5ActiveFangbianmian;
		html5ActiveBikeGonglue = HttpConfig.server_h5_web+html5ActiveBikeGonglue;
		html5ActiveBikeQixing = HttpConfig.server_h5_web+html5ActiveBikeQixing;
		html5ActiveBikeDriving = HttpConfig.server_h5_web+html5ActiveBikeDriving;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onCreateView, made once per fragment
		// instance with the first inflation of rootView.
		if(this.rootView != null)
			getActivity().unregisterReceiver(this.m_receiver);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The whole view tree, its listeners and the advert load are set up only on the first
		// call. Later calls skip this block and reuse the cached rootView along with whatever
		// adverts it already shows.
		if(rootView == null )
		{
			rootView = inflater.inflate(R.layout.main_tab_1, null);
			//Receiver
			IntentFilter mfilter=new IntentFilter();  
			mfilter.addAction(PublicDataApplication.ZxingBroadcast);
			// The receiver is registered against the hosting activity, and only on the first
			// inflation. onDestroy unregisters it through the same activity.
			this.getActivity().registerReceiver(m_receiver, mfilter); 
			//Title
			mButton0 = (LinearLayout) rootView.findViewById(R.id.MainTab1_CityButton);
			// The city button opens the dialog without any login check.
			mButton0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Set City
					StartCityChange();
				}
			});
			mButton1 = (LinearLayout) rootView.findViewById(R.id.MainTab1_ScanButton);
			// Login gate: a null result from GetUserInfo() is treated as signed out and opens
			// LoginActivity instead. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
			// LoginActivity in the task to the front rather than stacking a new one. The scanner
			// opens only when a user exists, and the same gate is repeated in the handlers below.
			mButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//扫描activity
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo == null)
					{
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(mIntent);
					}
					else
					{
						StartZxing();
					}
				}
			});
			mButton2 = (LinearLayout) rootView.findViewById(R.id.MainTab1_RiliButton);
			// Same login gate as the scan button; a signed-in user goes on to UserSignActivity
			// through StartCalendar.
			mButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo == null)
					{
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(mIntent);
					}
					else
					{
						StartCalendar();
					}
				}
			});
			
			// The metrics must be read here, ahead of InitHorizontal and the other Init methods,
			// which size their views from mScreenWidth.
			DisplayMetrics metric = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
			mScreenWidth = metric.widthPixels;     // 屏幕宽度（像素）
			mScreenHeight = metric.heightPixels;   // 屏幕高度（像素）
			mHorizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.MainTab1_HorizontalScrollView);
			mPushTab1 = (LinearLayout) rootView.findViewById(R.id.MainTab1_HorizontalScrollView_1);
			// The snack box list opens only for a signed-in user; otherwise the login gate
			// applies.
			mPushTab1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo == null)
					{
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(mIntent);
					}
					else
					{
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, SnacksBoxListActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(mIntent);
					}
				}
			});
			mPushTab2 = (LinearLayout) rootView.findViewById(R.id.MainTab1_HorizontalScrollView_2);
			// No login check: this tab opens the bike page straight away.
			mPushTab2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, WebViewTextActivity.class);
					Bundle d = new Bundle();
					d.putString("WEB_URL", html5BikeMain);
					d.putString("WEB_NAME", "自行车租赁");
					i.putExtras(d);
					startActivity(i);
				}
			});
			mPushTab3 = (LinearLayout) rootView.findViewById(R.id.MainTab1_HorizontalScrollView_3);
			mPushTab3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					// Opens DrivingTestActivity directly, with no login check.
					mIntent.setClass(mContext, DrivingTestActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(mIntent);
				}
			});
			mPushTab4 = (LinearLayout) rootView.findViewById(R.id.MainTab1_HorizontalScrollView_4);
			mPushTab4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo == null)
					{
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(mIntent);
					}
				}
			});
			// Must come after the four tab lookups above, because InitHorizontal reads and
			// rewrites each tab's layout params.
			InitHorizontal();
			
			mSnacksLinearLayout1 = (LinearLayout) rootView.findViewById(R.id.MainTab1_Snacks_Image_1);
			mSnacksLinearLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, WebViewTextActivity.class);
					Bundle d = new Bundle();
					d.putString("WEB_URL", html5ActiveNewSnacks);
					d.putString("WEB_NAME", "新品上市，乐不停购");
					i.putExtras(d);
					startActivity(i);
				}
			});
			mSnacksLinearLayout2 = (LinearLayout) rootView.findViewById(R.id.MainTab1_Snacks_Image_2);
			mSnacksLinearLayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, WebViewTextActivity.class);
					Bundle d = new Bundle();
					d.putString("WEB_URL", html5ActiveShupian);
					d.putString("WEB_NAME", "薯片大战");
					i.putExtras(d);
					startActivity(i);
				}
			});
			mSnacksLinearLayout3 = (LinearLayout) rootView.findViewById(R.id.MainTab1_Snacks_Image_3);
			mSnacksLinearLayout3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, WebViewTextActivity.class);
					Bundle d = new Bundle();
					d.putString("WEB_URL", html5ActiveFangbianmian);
					d.putString("WEB_NAME", "方便面比赛");
					i.putExtras(d);
					startActivity(i);
				}
			});
			// Runs only after all three snack views have been found, because InitSnacksMain sets
			// their heights.
			InitSnacksMain();
			
			
			mBikeLinearLayout1 = (LinearLayout) rootView.findViewById(R.id.MainTab1_bike_Image_1);
			mBikeLinearLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, WebViewTextActivity.class);
					Bundle d = new Bundle();
					d.putString("WEB_URL", html5ActiveBikeGonglue);
					d.putString("WEB_NAME", "骑游攻略");
					i.putExtras(d);
					startActivity(i);
				}
			});
			mBikeLinearLayout2 = (LinearLayout) rootView.findViewById(R.id.MainTab1_bike_Image_2);
			mBikeLinearLayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, WebViewTextActivity.class);
					Bundle d = new Bundle();
					d.putString("WEB_URL", html5ActiveBikeQixing);
					d.putString("WEB_NAME", "骑行");
					i.putExtras(d);
					startActivity(i);
				}
			});
			mDrivingLinearLayout = (LinearLayout) rootView.findViewById(R.id.MainTab1_Driving_Image);
			mDrivingLinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, WebViewTextActivity.class);
					Bundle d = new Bundle();
					d.putString("WEB_URL", html5ActiveBikeDriving);
					d.putString("WEB_NAME", "驾考");
					i.putExtras(d);
					startActivity(i);
				}
			});
			// Sizes the two bike tiles and the driving tile found just above.
			InitBikeMain();
			
			mExchangeLinearLayout1 = (LinearLayout) rootView.findViewById(R.id.MainTab1_Exchange_Image_1);
			// All four exchange tiles, and the More button below, open the same
			// ExchangeMainActivity with no login check.
			mExchangeLinearLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.setClass(mContext, ExchangeMainActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(mIntent);
				}
			});
			mExchangeLinearLayout2 = (LinearLayout) rootView.findViewById(R.id.MainTab1_Exchange_Image_2);
			mExchangeLinearLayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.setClass(mContext, ExchangeMainActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(mIntent);
				}
			});
			mExchangeLinearLayout3 = (LinearLayout) rootView.findViewById(R.id.MainTab1_Exchange_Image_3);
			mExchangeLinearLayout3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.setClass(mContext, ExchangeMainActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(mIntent);
				}
			});
			mExchangeLinearLayout4 = (LinearLayout) rootView.findViewById(R.id.MainTab1_Exchange_Image_4);
			mExchangeLinearLayout4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.setClass(mContext, ExchangeMainActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(mIntent);
				}
			});
			// Sizes the four exchange tiles; all of them have to be found before this call.
			InitExchangeMain();
			mExchangeButton = (RelativeLayout) rootView.findViewById(R.id.MainTab1_Exchange_More_Button);
			mExchangeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.setClass(mContext, ExchangeMainActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(mIntent);
				}
			});
			
			mLikeLinearLayout1 = (LinearLayout) rootView.findViewById(R.id.MainTab1_Like_Image_1);
			mLikeLinearLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo == null)
					{
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(mIntent);
					}
				}
			});
			mLikeLinearLayout2 = (LinearLayout) rootView.findViewById(R.id.MainTab1_Like_Image_2);
			mLikeLinearLayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo == null)
					{
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(mIntent);
					}
				}
			});
			mLikeLinearLayout3 = (LinearLayout) rootView.findViewById(R.id.MainTab1_Like_Image_3);
			mLikeLinearLayout3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo == null)
					{
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(mIntent);
					}
				}
			});
			mLikeLinearLayout4 = (LinearLayout) rootView.findViewById(R.id.MainTab1_Like_Image_4);
			mLikeLinearLayout4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo == null)
					{
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(mIntent);
					}
				}
			});
			// Sizes the four like tiles found above.
			InitLikeMain();
			mLikeButton = (RelativeLayout) rootView.findViewById(R.id.MainTab1_Like_More_Button);
			mLikeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			mApplyButton = (LinearLayout) rootView.findViewById(R.id.MainTab1_Apply_Button);
			// Guarded by the same login gate as the other handlers.
			mApplyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo == null)
					{
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(mIntent);
					}
					else
					{
						// The request page receives the current user's id as a query parameter, so
						// it is built at click time rather than in onCreate. It opens in
						// WebViewTextActivity.
						String strURL = HttpConfig.server_h5_web+"/communal/userRequest/index.html?userId="+userinfo.id;
						Intent i = new Intent(mContext, WebViewTextActivity.class);
						Bundle d = new Bundle();
						d.putString("WEB_URL", strURL);
						d.putString("WEB_NAME", "");
						i.putExtras(d);
						startActivity(i);
					}
				}
			});
			
			mFrameLayout = (RelativeLayout) rootView.findViewById(R.id.MainTab1_FrameLayout);
			// The banner spans the full screen width and is mPagerHeight/mPagerWidth of it in
			// height. On a 1080-pixel-wide screen that is 1080 * 4 / 10 = 432 pixels.
			android.view.ViewGroup.LayoutParams para = mFrameLayout.getLayoutParams();
			para.width = mScreenWidth;
			para.height = mScreenWidth * mPagerHeight / mPagerWidth;
			mFrameLayout.setLayoutParams(para);
			
			// This placeholder image stays visible until InitAndRefreshNet receives a nonempty
			// advert list and hides it.
			mAdViewBack = (ImageView) rootView.findViewById(R.id.MainTab1_ImageCycleView_Back);
			
			//Init
			String cityID = PublicDataApplication.getInstance().GetCityID();
			// The load starts last because its result path uses rootView and mAdViewBack, both of
			// which are set above. The city id is read once, at first inflation.
			LoadActiveValue(cityID);
		}
		// A View can have only one parent. If the cached rootView is still attached to an earlier
		// container, adding it to the new one would throw IllegalStateException, so it is detached
		// before being returned. On the first call the parent is null, because the layout was
		// inflated with a null root.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	/**
	 * Shows NoticeNewDialog through this fragment's FragmentManager under the tag
	 * "EditNameDialog"; any city change happens inside that dialog.
	 */
	void StartCityChange()
	{
		NoticeNewDialog editNameDialog = new NoticeNewDialog();
        editNameDialog.show(getFragmentManager(), "EditNameDialog");
	}
	
	/**
	 * Receives PublicDataApplication.ZxingBroadcast. Bundle.getInt returns 0 when SAO_YI_SAO is
	 * missing, so only an explicit 1 does anything. In that case the scanned SAO_CODE is forwarded
	 * as BOX_CODE_ID, with BOX_TYPE "2", to SnacksBoxMainActivity.
	 */
	private class MyZxingReceiver extends BroadcastReceiver {  

        @Override  
        public void onReceive(Context context, Intent intent) {  
            Bundle bundle = intent.getExtras(); 
    		int SAO_YI_SAO = bundle.getInt("SAO_YI_SAO");
    		if(SAO_YI_SAO == 1)
    		{
    			String code = bundle.getString("SAO_CODE");
    			
    			Intent inten = new Intent(mContext, SnacksBoxMainActivity.class);
            	Bundle d = new Bundle();
        		d.putString("BOX_CODE_ID", code);
        		d.putString("BOX_TYPE", "2");
        		inten.putExtras(d);
        		startActivity(inten);
    		}
        }
    }
	
	/**
	 * Starts CaptureActivity with ZXING_TYPE 1 through startActivity, not startActivityForResult.
	 * The only way a scan code reaches this fragment is the broadcast handled by MyZxingReceiver.
	 */
	void StartZxing()
	{
		Intent intent = new Intent(mContext, CaptureActivity.class);
        Bundle d = new Bundle();
		d.putInt("ZXING_TYPE", 1);
    	intent.putExtras(d);
		startActivity(intent);
	}
	
	/**
	 * Opens UserSignActivity with no login check of its own; its caller checks the user first.
	 */
	void StartCalendar()
	{
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, UserSignActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(mIntent);
	}
	
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
	 * Messages sent from the network callbacks therefore run InitAndRefreshNet on that thread,
	 * whichever thread the callback itself ran on. Message 1 is the only code handled, and every
	 * outcome of LoadActiveValue sends it.
	 */
	private Handler m_handlerReq = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
            	InitAndRefreshNet(mScreenWidth,mScreenHeight);
            }
        }
    };
    
    /**
     * Requests the adverts for cityID. On status "0" the "list" array is turned back into a string
     * and parsed by fastjson into advertisementClass objects, which replace mPagerList. Any other
     * status, a missing key (JSONException), a failed parse or cast caught below, or OnError still
     * sends message 1. Those paths leave mPagerList unchanged, so the refresh sees the old list,
     * which starts empty, and the placeholder stays.
     */
    void LoadActiveValue(String cityID)
    {
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetActive(cityID,new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				try {
					String strStatus = json.getString("status");
					if (strStatus.equals("0"))
					{
						JSONArray array = json.getJSONArray("list");
						mPagerList = (ArrayList<advertisementClass>) JSON.parseArray(array.toString(), advertisementClass.class);
					}
					m_handlerReq.sendEmptyMessage(1);
				} catch (Exception e) {
					m_handlerReq.sendEmptyMessage(1);
				}
			}

			@Override
			public void OnError(String strMsg) {
				m_handlerReq.sendEmptyMessage(1);
			}

		}
		);
    }
    
    
    /**
     * Only a nonempty list changes the screen: the placeholder is hidden and the ImageCycleView
     * gets the list together with mAdCycleViewListener. The view lookup is done once and then
     * cached in mAdView, so a later refresh passes new data to the same view.
     */
    void InitAndRefreshNet(int mScreenWidth,int mScreenHeight)
    {
		if(mPagerList.size()>0)
		{
			mAdViewBack.setVisibility(View.INVISIBLE);
			if(mAdView == null)
				mAdView = (ImageCycleView) rootView.findViewById(R.id.MainTab1_ImageCycleView);
			mAdView.setImageResources(mPagerList, mAdCycleViewListener);
		}
    }
    
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(advertisementClass info, int position,
				View imageView) {
			// The item is read again from mPagerList by position instead of using the info
			// argument. The range check keeps get() from throwing IndexOutOfBoundsException on a
			// position outside the current list.
			if (position >= 0 && position < mPagerList.size()) {
				advertisementClass temp = mPagerList.get(position);
				Intent i = new Intent(mContext, WebViewTextActivity.class);
        		Bundle d = new Bundle();
        		d.putString("WEB_URL", temp.linkAddress);
        		d.putString("WEB_NAME", temp.activityName);
        		i.putExtras(d);
        		startActivity(i);
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Loads the image URL into the view through the Universal Image Loader singleton,
			// which fetches and sets it asynchronously.
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};
	
	/**
	 * Fits three tabs to one screen width: each tab is width/3 wide, the scroller is three times
	 * that, and its height is width*3/10. On a 1080-pixel screen that gives 360-pixel tabs, a
	 * 1080-pixel scroller and a height of 324. Integer division drops any remainder, so 1081 also
	 * gives 360 per tab and a 1080 total. Four tabs take 1440 pixels, so the fourth is reached by
	 * scrolling.
	 */
	void InitHorizontal()
    {
    	int mBarButtonWidth = mScreenWidth/3;
		android.view.ViewGroup.LayoutParams para = mHorizontalScrollView.getLayoutParams();
		para.width = mBarButtonWidth * 3;  
		para.height = mScreenWidth * 3 / 10;
		mHorizontalScrollView.setLayoutParams(para);
		
		para = mPushTab1.getLayoutParams();
		para.width = mBarButtonWidth;
		mPushTab1.setLayoutParams(para);
		
		para = mPushTab2.getLayoutParams();
		para.width = mBarButtonWidth;
		mPushTab2.setLayoutParams(para);
		
		para = mPushTab3.getLayoutParams();
		para.width = mBarButtonWidth;
		mPushTab3.setLayoutParams(para);
		
		para = mPushTab4.getLayoutParams();
		para.width = mBarButtonWidth;
		mPushTab4.setLayoutParams(para);
    }
	
	/**
	 * The left tile is half the width times 8/10. The two right tiles use (8/2) = 4, so each is
	 * half that height and the two together match the left tile. For 1080: 540 * 8 / 10 = 432, and
	 * 540 * 4 / 10 = 216 for each. The division by 2 happens first, so an odd width such as 1081
	 * is treated as 540.
	 */
	void InitSnacksMain()
    {
		android.view.ViewGroup.LayoutParams para = mSnacksLinearLayout1.getLayoutParams();
		para.height = mScreenWidth/2 * iSnacksLinearLayoutHeight/ iSnacksLinearLayoutWidth;
		mSnacksLinearLayout1.setLayoutParams(para);
		
		para = mSnacksLinearLayout2.getLayoutParams();
		para.height = (mScreenWidth/2 * (iSnacksLinearLayoutHeight/2)/ iSnacksLinearLayoutWidth);
		mSnacksLinearLayout2.setLayoutParams(para);
		
		para = mSnacksLinearLayout3.getLayoutParams();
		para.height = (mScreenWidth/2 * (iSnacksLinearLayoutHeight/2)/ iSnacksLinearLayoutWidth);
		mSnacksLinearLayout3.setLayoutParams(para);
		
    }
	
	/**
	 * Each of the three tiles is full width times 4/10, which is 432 pixels on a 1080-pixel
	 * screen.
	 */
	void InitBikeMain()
    {
		android.view.ViewGroup.LayoutParams para = mBikeLinearLayout1.getLayoutParams();
		para.height = mScreenWidth * iBikeLinearLayoutHeight/ iBikeLinearLayoutWidth;
		mBikeLinearLayout1.setLayoutParams(para);
		
		para = mBikeLinearLayout2.getLayoutParams();
		para.height = mScreenWidth * iBikeLinearLayoutHeight/ iBikeLinearLayoutWidth;
		mBikeLinearLayout2.setLayoutParams(para);
		
		para = mDrivingLinearLayout.getLayoutParams();
		para.height = mScreenWidth * iBikeLinearLayoutHeight/ iBikeLinearLayoutWidth;
		mDrivingLinearLayout.setLayoutParams(para);
		
    }
	
	
	
	/**
	 * Each of the four exchange tiles is half the width times 4/10: 540 * 4 / 10 = 216 pixels on a
	 * 1080-pixel screen.
	 */
	void InitExchangeMain()
    {
		android.view.ViewGroup.LayoutParams para = mExchangeLinearLayout1.getLayoutParams();
		para.height = mScreenWidth/2 * iExchangeLinearLayoutHeight/ iExchangeLinearLayoutWidth;
		mExchangeLinearLayout1.setLayoutParams(para);
		
		para = mExchangeLinearLayout2.getLayoutParams();
		para.height = (mScreenWidth/2 * iExchangeLinearLayoutHeight/ iExchangeLinearLayoutWidth);
		mExchangeLinearLayout2.setLayoutParams(para);
		
		para = mExchangeLinearLayout3.getLayoutParams();
		para.height = (mScreenWidth/2 * iExchangeLinearLayoutHeight/ iExchangeLinearLayoutWidth);
		mExchangeLinearLayout3.setLayoutParams(para);
		
		para = mExchangeLinearLayout4.getLayoutParams();
		para.height = (mScreenWidth/2 * iExchangeLinearLayoutHeight/ iExchangeLinearLayoutWidth);
		mExchangeLinearLayout4.setLayoutParams(para);
    }
	
	/**
	 * Each like tile is a quarter of the screen width in height, 270 pixels on a 1080-pixel
	 * screen.
	 */
	void InitLikeMain()
    {
		android.view.ViewGroup.LayoutParams para = mLikeLinearLayout1.getLayoutParams();
		para.height = mScreenWidth / 4;
		mLikeLinearLayout1.setLayoutParams(para);
		
		para = mLikeLinearLayout2.getLayoutParams();
		para.height = (mScreenWidth / 4);
		mLikeLinearLayout2.setLayoutParams(para);
		
		para = mLikeLinearLayout3.getLayoutParams();
		para.height = (mScreenWidth / 4);
		mLikeLinearLayout3.setLayoutParams(para);
		
		para = mLikeLinearLayout4.getLayoutParams();
		para.height = (mScreenWidth / 4);
		mLikeLinearLayout4.setLayoutParams(para);
    }
}
