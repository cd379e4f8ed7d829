/*
 * Builds the account tab as a fragment. On the first view creation it inflates the layout once,
 * sizes the header band and round avatar from the screen width, wires each row to an activity, and
 * fills in the user header and coupon badge from the shared PublicDataApplication state. Most rows
 * check the stored user first and send a logged-out user to LoginActivity instead. Two broadcast
 * receivers, registered on the host activity with that one-time inflation and removed in
 * onDestroy, redraw the header and badge when the login or new-state action is broadcast,
 * including by this fragment's own logout dialog. Later onCreateView calls reuse the cached
 * rootView.
 */
package com.drarimex.TabActivity4;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.BitmapCircleTransformClass;
import com.drarimex.publicClass.NewStateClass;
import com.drarimex.publicClass.UserInfoClass;

public class MainTabActivity4 extends Fragment {
	Context mContext;
	/**
	 * These view fields are looked up only during the first inflation. They stay valid for the
	 * fragment's life because rootView is kept rather than inflated again.
	 */
	RelativeLayout mColorBackGround;
	LinearLayout mPhotoLinearLayout;
	LinearLayout mUserPhotoLinearLayout;
	TextView mUserName;
	ImageView mImagePhoto;
	TextView mTextView23;
	ImageView mBannerImageRedPoint;
	LinearLayout mBannerButton1;
	LinearLayout mBannerButton2;
	RelativeLayout mRelativeLayout10;
	RelativeLayout mRelativeLayout11;
	RelativeLayout mRelativeLayout12;
	RelativeLayout mRelativeLayout21;
	RelativeLayout mRelativeLayout215;
	RelativeLayout mRelativeLayout22;
	RelativeLayout mRelativeLayout23;
	RelativeLayout mRelativeLayout001;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		System.out.println("------------------onCreate------------------");
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so this is the host activity. Click handlers and
        // Glide use mContext, so onCreate must run before any view exists.
        mContext = getActivity();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registrations made with the first inflation of rootView.
		if (rootView != null) {
			// Unregistering a receiver that was never registered throws IllegalArgumentException.
			// The null check must therefore stay in step with where the registration happens.
			getActivity().unregisterReceiver(m_receiver);
			getActivity().unregisterReceiver(m_receiverNew);
		}
	}
	/**
	 * Inflated at most once per fragment instance. A non-null value also shows that both receivers
	 * are registered, which onDestroy relies on.
	 */
	View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			// With a null parent the root's own layout_* attributes are ignored. The framework
			// attaches the returned view to its container.
			rootView = inflater.inflate(R.layout.main_tab_4, null);
			// 广播接收器订阅
	        IntentFilter mfilter = new IntentFilter();
	        mfilter.addAction(PublicDataApplication.getInstance().UserLoginState);
	        // Both receivers are registered on the host activity inside the one-time block. Each
	        // is therefore registered once per fragment instance, no matter how often the view is
	        // requested, and unregistered in onDestroy.
	        getActivity().registerReceiver(m_receiver, mfilter);
	        
	        IntentFilter mfilter1 = new IntentFilter();
	        mfilter1.addAction(PublicDataApplication.getInstance().UserNewState);
	        getActivity().registerReceiver(m_receiverNew, mfilter1);
			// 计算屏幕的分辨率
			DisplayMetrics metric = new DisplayMetrics(); 
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
			// All sizes below are integer fractions of the default display's width in pixels.
			int mScreenWidth  = metric.widthPixels;
			mColorBackGround = (RelativeLayout) rootView.findViewById(R.id.MainTab4_ColorGround);
			ViewGroup.LayoutParams paraBackGround = mColorBackGround.getLayoutParams();
	        paraBackGround.width = mScreenWidth;
	        // Band height is a third plus a quarter of the width, in integer pixels. For 1080 px
	        // that is 360 + 270 = 630.
	        paraBackGround.height = paraBackGround.width/3 + paraBackGround.width/4;
	        mColorBackGround.setLayoutParams(paraBackGround);
	        
	        mPhotoLinearLayout = (LinearLayout) rootView.findViewById(R.id.MainTab4_HeadPhoto);
			ViewGroup.LayoutParams paraPhotoGround = mPhotoLinearLayout.getLayoutParams();
			paraPhotoGround.width = mScreenWidth;
			// The photo strip is the top third of the band, which is 360 px when the screen is
			// 1080 px wide.
			paraPhotoGround.height = paraPhotoGround.width/3;
			mPhotoLinearLayout.setLayoutParams(paraPhotoGround);
			
            mUserPhotoLinearLayout = (LinearLayout) rootView.findViewById(R.id.MainTab4_UserPhotoLinearLayout);
            mUserPhotoLinearLayout.setOnClickListener(new View.OnClickListener()
            {
				public void onClick(View v) {
					
					// The user is read at click time rather than cached, so a login or logout done
					// elsewhere is seen at once. Null means logged out and routes to
					// LoginActivity.
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo == null)
					{
						// 注册页面
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
				        // REORDER_TO_FRONT brings an instance of the target activity already in
				        // the task to the front instead of stacking a duplicate. Every launch in
				        // this fragment uses it.
				        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				        startActivity(mIntent);
					}
					else
					{
						// 点击头像事件
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginUserinfoChangeActivity.class);
				        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				        startActivity(mIntent);
					}
					
				}
			});
			// The avatar is a square a quarter of the width, and a left margin of 3/8 of the width
			// centres it. At 1080 px it is 270 px wide with 405 px on each side.
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(mScreenWidth/4, mScreenWidth/4);
			int iLeft = (mScreenWidth*3)/8; 
			// A top margin of width/3 - width/8 puts the avatar's centre on the photo strip's
			// bottom edge. At 1080 px it spans 225 to 495, centred on 360.
			lp2.setMargins(iLeft, mScreenWidth/3 - mScreenWidth/8, 0, 0 );
			mUserPhotoLinearLayout.setLayoutParams(lp2);
			
            mUserName = (TextView) rootView.findViewById(R.id.MainTab4_Name);
            mImagePhoto = (ImageView) rootView.findViewById(R.id.MainTab4_Photo);
            mTextView23 = (TextView) rootView.findViewById(R.id.MineUserMain_Text23);
            
            mBannerImageRedPoint = (ImageView) rootView.findViewById(R.id.MainTab4_Banner_ImageVIew1);
            // 我的优惠券
            mBannerButton1 = (LinearLayout) rootView.findViewById(R.id.MainTab4_Banner_Button1);
            mBannerButton1.setOnClickListener(new View.OnClickListener()
            {
				public void onClick(View v) {
					
					// Same login gate as the avatar; a logged-in user goes to CouponActivity.
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo == null)
					{
						// 注册页面
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
				        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				        startActivity(mIntent);
					}
					else
					{
						// 点击事件
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, CouponActivity.class);
				        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				        startActivity(mIntent);
					}
					
				}
			});
            // 统计
            mBannerButton2 = (LinearLayout) rootView.findViewById(R.id.MainTab4_Banner_Button2);
            mBannerButton2.setOnClickListener(new View.OnClickListener()
            {
				public void onClick(View v) {
					
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo == null)
					{
						// 注册页面
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
				        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				        startActivity(mIntent);
					}
					else
					{
						// 点击事件
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, StatisticsActivity.class);
				        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				        startActivity(mIntent);
					}
				}
			});
            // 费用明细
            mRelativeLayout10 = (RelativeLayout) rootView.findViewById(R.id.MineUserMain_RelativeLayout10);
            mRelativeLayout10.setOnClickListener(new View.OnClickListener()
            {
				public void onClick(View v) {
					
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo == null)
					{
						// 注册页面
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
				        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				        startActivity(mIntent);
					}
					else
					{
						// 点击事件
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, DetailedActivity.class);
				        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				        startActivity(mIntent);
					}
					
				}
			});
            // 企业兑换
            mRelativeLayout11 = (RelativeLayout) rootView.findViewById(R.id.MineUserMain_RelativeLayout11);
            mRelativeLayout11.setOnClickListener(new View.OnClickListener()
            {
				public void onClick(View v) {
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo == null)
					{
						// 注册页面
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
				        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				        startActivity(mIntent);
					}
					else
					{
						// 点击事件
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, ExchangeInfoActivity.class);
				        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				        startActivity(mIntent);
					}
				}
			});
            // 押金 转走
            mRelativeLayout12 = (RelativeLayout) rootView.findViewById(R.id.MineUserMain_RelativeLayout12);
            mRelativeLayout12.setOnClickListener(new View.OnClickListener()
            {
				public void onClick(View v) {
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo == null)
					{
						// 注册页面
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
				        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				        startActivity(mIntent);
					}
					else
					{
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, BikePayOrderActivity.class);
				        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				        startActivity(mIntent);
					}
				}
			});
            
            
            
            // 退出登录
            mRelativeLayout23 = (RelativeLayout) rootView.findViewById(R.id.MineUserMain_RelativeLayout23);
            mRelativeLayout23.setOnClickListener(new View.OnClickListener()
            {
				public void onClick(View v) {
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					// When logged out, tapping opens LoginActivity instead of the confirmation
					// dialog.
					if(userinfo == null)
					{
						// 注册页面
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
				        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				        startActivity(mIntent);
					}
					else
					{
						// 点击事件
				        new AlertDialog.Builder(mContext)
				        .setTitle("提示")
				        .setIcon(R.drawable.warning)
				        .setMessage("确定退出登录吗？")
				        .setPositiveButton("确定", new DialogInterface.OnClickListener() 
				        {
				         @Override
				         public void onClick(DialogInterface dialog, int which) 
				         {
				            // 退出登录
				        	PublicDataApplication.getInstance().SetUserInfo(null);
				    		PublicDataApplication.getInstance().SetBootInfo(PublicDataApplication.getInstance().ACCOUNT_KEY, "");
				    		PublicDataApplication.getInstance().SetBootInfo(PublicDataApplication.getInstance().PASSWORD_KEY, "");
				    		PublicDataApplication.getInstance().SetGroupID("", "");
				    		
				            Intent intent = new Intent();  
				            intent.setAction(PublicDataApplication.getInstance().UserLoginState);
				            // This fragment's own m_receiver gets this broadcast and calls
				            // SetUserInfo(null), which resets the name and the label text.
				            getActivity().sendBroadcast(intent);
				            
				            NewStateClass temp = new NewStateClass();
				            // The badge state is replaced with a fresh NewStateClass before the
				            // second broadcast, so SetNewStateInfo in m_receiverNew reads the
				            // reset object.
				            PublicDataApplication.getInstance().SetNewStateClass(temp);
				            Intent intent1 = new Intent();  
				            intent1.setAction(PublicDataApplication.getInstance().UserNewState);
				            getActivity().sendBroadcast(intent1);
				            
				        	
				         }
				         })
				            
				         .setNegativeButton("取消",new DialogInterface.OnClickListener() {
				            
				          // Cancel only dismisses the dialog.
				          @Override
				          public void onClick(DialogInterface dialog, int which) {
				          
				         }
				         }).show();
					}
				}
			});
            
            mRelativeLayout001 = (RelativeLayout) rootView.findViewById(R.id.MineUserMain_RelativeLayout001);
            mRelativeLayout001.setOnClickListener(new View.OnClickListener()
            {
				public void onClick(View v) {
					UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo == null)
					{
						// 注册页面
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
				        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				        startActivity(mIntent);
					}
					else
					{
						// 代理信息
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, AgentMainActivity.class);
				        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				        startActivity(mIntent);
					}
				}
			});
            
            // 意见反馈
            mRelativeLayout21 = (RelativeLayout) rootView.findViewById(R.id.MineUserMain_RelativeLayout21);
            // Feedback, settings and about open without the login check.
            mRelativeLayout21.setOnClickListener(new View.OnClickListener()
            {
				public void onClick(View v) {
					
					Intent mIntent = new Intent();
					mIntent.setClass(mContext, OpinionFeedbackActivity.class);
			        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			        startActivity(mIntent);
					
				}
			});
            // 设置
            mRelativeLayout215 = (RelativeLayout) rootView.findViewById(R.id.MineUserMain_RelativeLayout215);
            mRelativeLayout215.setOnClickListener(new View.OnClickListener()
            {
				public void onClick(View v) {
					
					Intent mIntent = new Intent();
					mIntent.setClass(mContext, SetMainActivity.class);
			        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			        startActivity(mIntent);
				}
			});
            // 关于我们
            mRelativeLayout22 = (RelativeLayout) rootView.findViewById(R.id.MineUserMain_RelativeLayout22);
            mRelativeLayout22.setOnClickListener(new View.OnClickListener()
            {
				public void onClick(View v) {
					
					Intent mIntent = new Intent();
					mIntent.setClass(mContext, AboutActivity.class);
			        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			        startActivity(mIntent);
					
				}
			});
            
            
            
			
            // Initial fill once every view is found. After this, only the two receivers refresh
            // these views.
            UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
            SetUserInfo(userinfo);
            SetNewStateInfo();
		}
		// On later calls the cached view may still be attached to the previous container. A view
		// can have only one parent, so adding it again without this removal throws
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
		return rootView;
	}

	/**
	 * Renders the header for a user, or the logged-out prompt when info is null. It runs on first
	 * inflation and from m_receiver on the main thread, so it can touch the views directly.
	 */
	void SetUserInfo(UserInfoClass info)
	{
		if(info == null)
		{
			mUserName.setText("点击头像登录");
            mTextView23.setText("登录");
		}
		else
		{
			// An empty portrait URL uses the bundled default image. Otherwise Glide loads it
			// asynchronously, showing a placeholder and applying BitmapCircleTransformClass.
			if(info.headPortrait.equals(""))
			{
				mImagePhoto.setImageResource(R.drawable.user_photo);
			}
			else
			{
				Glide.with(mContext)
				.load(info.headPortrait)
				.placeholder(R.drawable.image_load_defaule)
				.transform(new BitmapCircleTransformClass(mContext))
				.into(mImagePhoto); 
			}
			// With no user name, the phone number is shown instead.
			if(info.userName.equals(""))
			{
				mUserName.setText(info.phone);
			}
			else
			{
				mUserName.setText(info.userName);
			}
			mTextView23.setText("注销");
		}
	}
	
	/**
	 * Sets the coupon badge from the shared new-state object. "1" shows the red-point image and
	 * "0" the plain one; any other value, or a null object, leaves the current image as it is.
	 */
	void SetNewStateInfo()
	{
    	NewStateClass temp = PublicDataApplication.getInstance().GetNewStateClass();
    	if(temp != null)
        {
    		if(temp.cardCoupons.equals("1"))
    		{
    			mBannerImageRedPoint.setImageResource(R.drawable.main4_coupon_redpoint);
    		}
    		else if(temp.cardCoupons.equals("0"))
    		{
    			mBannerImageRedPoint.setImageResource(R.drawable.main4_coupon);
    		}
        }
	}

	/**
	 * Created with the fragment and kept in a field. The same instance registered in onCreateView
	 * is then the one unregistered in onDestroy.
	 */
	private MyUserInfoReceiver m_receiver = new MyUserInfoReceiver();
	private class MyUserInfoReceiver extends BroadcastReceiver
	{
		/**
		* 在主线程，此方法中不能做耗时操作
		*/
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Ignores the intent's contents and reads the shared user info again. A sender only
			// has to update PublicDataApplication before broadcasting.
			UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
			SetUserInfo(userinfo);
		}
	}
	private MyNewStateReceiver m_receiverNew = new MyNewStateReceiver();
	private class MyNewStateReceiver extends BroadcastReceiver
	{
		/**
		* 在主线程，此方法中不能做耗时操作
		*/
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Likewise reads the shared state again rather than anything carried in the intent.
			SetNewStateInfo();
		}
	}
}
