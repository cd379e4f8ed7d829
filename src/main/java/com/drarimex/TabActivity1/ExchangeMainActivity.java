/*
 * Shows a points-exchange screen: a grid of goods from the server, the user's current points, and
 * a rotating banner built from recent exchange records. onCreate registers a login-state receiver,
 * builds the banner animations, sizes the grid cells and starts the record and goods requests,
 * plus an account request when a user is logged in. The account list mList is shared state: its
 * first entry supplies the points text and the bean balance, and it must hold an entry before a
 * grid item or the bean dialog can be used. It is reloaded after a bean exchange, when the pay
 * screen returns result 1, and on login broadcasts while logged in. Banner rotation runs on
 * m_Serverhandler and is cancelled in onDestroy.
 */
package com.drarimex.TabActivity1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient.InterCallBack;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.TabActivity4.LoginActivity;
import com.drarimex.publicClass.ExchangeAllRecordClass;
import com.drarimex.publicClass.ExchangeGoodsClass;
import com.drarimex.publicClass.UserAccountClass;
import com.drarimex.publicClass.UserInfoClass;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeMainActivity extends FragmentActivity {
	LinearLayout mBackButton;													//返回按钮
	LinearLayout mExchangeButton;												//兑换按钮
	TextView mTextIntegral;													    //积分数量
	/**
	 * Set to the creation time in onCreate, so grid taps are ignored for the first 3 seconds and
	 * then for 3 seconds after each accepted tap.
	 */
	long mClickTimes;															//上次点击商品的时间
	
	/**
	 * Replaced as a whole by each successful account response and only element 0 is read; an empty
	 * list means no account data, which blocks every exchange path.
	 */
	List<UserAccountClass> mList = new ArrayList<UserAccountClass>();		    //用户信息列表
	private Handler m_Serverhandler = new Handler();							//本Activity的Handle
	
	/**
	 * mAnimaRotate1 slides the banner text out upward and its end listener swaps in the next
	 * notice and plays mAnimaRotate2, which slides it in from below; both are built in init().
	 */
	AnimationSet mAnimaRotate1;
	AnimationSet mAnimaRotate2;
	LinearLayout mNoticeButton;													//公告按钮
	TextView mTextLuckName;														//幸运名字的字符串
	/**
	 * Wraps by modulo in the slide-out end listener, so it always stays inside mNoticeList.
	 */
	int iIndex = 0;																//当前显示的公告位置
	List<String> mNoticeList = new ArrayList<String>();							//公告列表
	LinearLayout mNullLinearLayout;												//空列表提示
	GridView gridView;
	ExchangeAdapter PhotoAdp;													//适配器
	/**
	 * Used both for setNumColumns and to split the screen width into cell widths, so the two
	 * always agree.
	 */
	int iColumns = 2;															//列数
	List<ExchangeGoodsClass> mGoodslist = new ArrayList<ExchangeGoodsClass>();	//商品列表
	private MyUserInfoReceiver m_receiver = new MyUserInfoReceiver();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//没有标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView, otherwise the platform throws.
		setContentView(R.layout.exchange_main_activity);
        //接收用户登录状态广播
		IntentFilter mfilter=new IntentFilter();
		// The matching unregisterReceiver call is in onDestroy.
		mfilter.addAction(PublicDataApplication.getInstance().UserLoginState);
		registerReceiver(m_receiver, mfilter);
		
		
		mClickTimes=System.currentTimeMillis();
		mBackButton = (LinearLayout) findViewById(R.id.ExchangeMain_ExitButton);
		mBackButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mNoticeButton  = (LinearLayout) findViewById(R.id.ExchangeMain_NoticeButton);
		mNoticeButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {

			}
		});
		// The notice button is hidden and its click handler does nothing.
		mNoticeButton.setVisibility(View.INVISIBLE);

		mExchangeButton  = (LinearLayout) findViewById(R.id.ExchangeMain_ExchangeButton);
		mExchangeButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				//查看用户登录状态
				UserInfoClass userinfo	= PublicDataApplication.getInstance().GetUserInfo();
				// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing login screen forward instead
				// of stacking a new one.
				if(userinfo==null){		//未登录
					Intent mIntent = new Intent();
					mIntent.setClass(ExchangeMainActivity.this, LoginActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(mIntent);
					return;	
				}
				
				// mList is empty until the account request succeeds; the dialog reads
				// mList.get(0), so it must not open without an entry.
				if(mList.size()<=0){
					Toast.makeText(ExchangeMainActivity.this, "未获取到正确信息，不能兑换！", Toast.LENGTH_SHORT).show();
					return;	
				}

				StartBuyCountChange();
			}
		});
		
		
		mTextIntegral = (TextView) findViewById(R.id.ExchangeMain_TextIntegral);
		mTextLuckName = (TextView) findViewById(R.id.ExchangeMain_LuckNameText);
		// Must run before the banner starts, because runnableNet plays mAnimaRotate1.
		init();
		mNullLinearLayout = (LinearLayout) findViewById(R.id.ExchangeMain_ComplaintImage);
		DisplayMetrics metric = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		int mScreenWidth = metric.widthPixels; //屏幕宽度
		// For example a 1080-pixel-wide screen with 2 columns gives the adapter 540-pixel cells.
		int GridWidth = mScreenWidth / iColumns; //创建GridView中每格的宽度
		gridView =(GridView)findViewById(R.id.ExchangeMain_GridView);
		gridView.setNumColumns(iColumns);
		PhotoAdp = new ExchangeAdapter(this, GridWidth);
		gridView.setAdapter(PhotoAdp); 
        gridView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				try{
					// Example: a tap accepted at 1000 ms stores that time; a tap at 3500 ms is
					// dropped (2500 < 3000) without updating the time, and a tap at 4000 ms is
					// accepted.
					if((System.currentTimeMillis()-mClickTimes)<3000)return;
					// The time is stored before the login and points checks, so a tap that ends in
					// the login screen or a toast still starts a new 3-second window.
					mClickTimes=System.currentTimeMillis();
					//查看用户登录状态
					UserInfoClass userinfo	= PublicDataApplication.getInstance().GetUserInfo();
					if(userinfo==null){		//未登录
						Intent mIntent = new Intent();
						mIntent.setClass(ExchangeMainActivity.this, LoginActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(mIntent);
						return;	
					}
					
					if(mList.size()<=0){
						Toast.makeText(ExchangeMainActivity.this, "未获取到积分信息，不能兑换！", Toast.LENGTH_SHORT).show();
						return;	
					}

					int count = mGoodslist.size();
					if(position>=0&&position<count){
						ExchangeGoodsClass temp = mGoodslist.get(position);
						// Both prices arrive as strings; a non-numeric value makes parseLong
						// throw, which ends in the generic exception toast.
						long iGoodMoney = Long.parseLong(temp.integral);
						long userMoney = Long.parseLong(mList.get(0).integral);
						// Equal points are enough: only a strictly smaller balance is refused.
						if(userMoney<iGoodMoney){
							Toast.makeText(ExchangeMainActivity.this, "您拥有的积分不足以兑换该物品！", Toast.LENGTH_SHORT).show();//积分不够
						}
						else{
							//跳转到兑换支付界面
							Intent inten = new Intent(ExchangeMainActivity.this,ExchangeGoodsPayActivity.class);
   		    	        	Bundle d = new Bundle();
   		    	        	d.putString("EXCHANGE_PAY_ID", temp.id);
   		    	        	inten.putExtras(d);
   		    	        	// Request code 1 is matched in onActivityResult, where result code 1
   		    	        	// reloads the account.
   		    	        	startActivityForResult(inten, 1);
   		    	        	
						}
					}
				}
				catch(Exception e){
					Toast.makeText(ExchangeMainActivity.this, "发生未知的异常！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		// The account is loaded here only if a user is already logged in; a later login reaches
		// GetAccount through MyUserInfoReceiver.
		UserInfoClass userinfo	= PublicDataApplication.getInstance().GetUserInfo();
		if(userinfo!=null){
			GetAccount();
		}
		InitGrid();
		InitLoadNotice();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        if (m_receiver != null)
        {
            unregisterReceiver(m_receiver);
        }
		// Stops the self-reposting banner loop once the screen is destroyed.
		m_Serverhandler.removeCallbacks(runnableNet);
	}

	// No state is saved, so a rebuilt screen (after a rotation) does not restore the bean dialog,
	// an inner class that the framework cannot re-create; the screen loads its data again.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	//加载公告
	void InitLoadNotice(){
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetExchangeAllRecord(new InterCallBack(){
			@Override
			public void OnSuccess(JSONObject json) {
				try{
					// A status of "0" is treated as success; the "list" array is reparsed with
					// fastjson into record objects.
					String strState =json.getString("status");
					if(strState.equals("0")){
						JSONArray array = json.getJSONArray("list");
					    String strList = array.toString();
					    List<ExchangeAllRecordClass> TempList = JSON.parseArray(strList,ExchangeAllRecordClass.class);
				    	int count = TempList.size();
				    	for(int i=0;i<count;i++){
				    		// Records whose phone is shorter than 11 characters are skipped and
				    		// never shown.
				    		if(TempList.get(i).phone.length()>=11){
				    			try{
				    				//隐藏手机号中间四位
				    				String strPhone = new StringBuilder(TempList.get(i).phone).replace(3, 7, "****").toString();
				    				String strNotice = "恭喜"+strPhone+"兑换"+TempList.get(i).articleName;
				    				mNoticeList.add(strNotice);
				    			}
				    			catch(Exception e){
				    			}
				    		}
				    	}
				    	// Runs even when no notice was added; SetPlay then leaves the banner
				    	// untouched.
				    	SetPlay();
					}
				}
				catch(Exception e){
					
				}
			}
			
			@Override
			public void OnError(String strMsg) {
					
			}
		});
		
	}
	
	//开始执行镟滚动消息
	void SetPlay(){
		if(mNoticeList.size()>0){
			// A single notice stays as static text; only two or more start the 5-second rotation.
			if(mNoticeList.size()==1){
				mTextLuckName.setText(mNoticeList.get(0));
			}
			else{
				mTextLuckName.setText(mNoticeList.get(0));
				m_Serverhandler.postDelayed(runnableNet, 5000);
			}
		}
	}
	
	 /**
	  * Each run starts the slide-out and posts itself again 5 seconds later; the 500 ms slide-out
	  * plus the 1000 ms slide-in fit inside that period. The text swap happens in the animation
	  * end listener, not here.
	  */
	 Runnable runnableNet   = new Runnable(){   
	        @Override   
	        public void run() {   
	        	mTextLuckName.startAnimation(mAnimaRotate1);
	            m_Serverhandler.postDelayed(this, 5000);   
	        }   
	    };   
	
	private void init() {
		// Arguments are fromX, toX, fromY, toY: the new text starts 100 pixels below its place and
		// moves up into it over 1000 ms.
		TranslateAnimation in = new TranslateAnimation(0, 0, 100f, 0f);
		in.setInterpolator(new AccelerateInterpolator());
		mAnimaRotate2 = new AnimationSet(true);
		mAnimaRotate2.addAnimation(in);
		mAnimaRotate2.setFillAfter(false);
		mAnimaRotate2.setDuration(1000);

		// Moves the text 100 pixels up over 500 ms; with fillAfter false the view returns to its
		// place at the end, ready for the slide-in.
		TranslateAnimation out = new TranslateAnimation(0, 0, 0, -100f);
		out.setInterpolator(new AccelerateInterpolator());
		mAnimaRotate1 = new AnimationSet(true);
		mAnimaRotate1.addAnimation(out);
		mAnimaRotate1.setFillAfter(false);
		mAnimaRotate1.setDuration(500);
		mAnimaRotate1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// With three notices the index runs 0, 1, 2, 0 and so on.
				iIndex=(iIndex+1)%mNoticeList.size();
				mTextLuckName.setText(mNoticeList.get(iIndex));
				mTextLuckName.startAnimation(mAnimaRotate2);
			}
		});
	}
	
	//获取user game account
	void GetAccount(){
		// Clearing first blocks exchanges until the new response arrives; if the request fails the
		// list stays empty.
		mList.clear();
		UserInfoClass userinfo	= PublicDataApplication.getInstance().GetUserInfo();
		HttpInteractive cmd = new HttpInteractive();
		// userinfo.id needs a logged-in user; both callers check GetUserInfo() for null before
		// calling.
		cmd.GetUserAccount(userinfo.id,new InterCallBack(){
			@Override
			public void OnSuccess(JSONObject json) {
				try{
					String strState =json.getString("status");
					if(strState.equals("0")){
						JSONArray array = json.getJSONArray("list");
					    String strList = array.toString();
					    // On a non-"0" status the list stays empty and the server's message is
					    // toasted instead.
					    mList = JSON.parseArray(strList,UserAccountClass.class);
					}
					else {		
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
					// SetInfo runs on every outcome but only writes when mList has an entry, so a
					// failed request leaves the earlier points text on screen.
					SetInfo();
				}
				catch(Exception e){
					PublicDataApplication.getInstance().ToastFun("未知异常");
					SetInfo();
				}
			}
			
			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().HideProgress();
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.getInstance().errorNetMsg);
				SetInfo();
			}
		});
	}
	
	 /**
	  * Dialog for turning happy beans into points: it shows the balance from
	  * mList.get(0).imazamox, previews the entered count times 100, checks the count against the
	  * balance and hands it to ExchangeFun. As an inner class it reads the activity's mList
	  * directly.
	  */
	 public class HappyBeanDialog extends DialogFragment{
	     EditText mEditBean;
	     TextView mTextViewMaxDouDou;
	     TextView mTextViewSum;
	     
	     @Override
	     public void onSaveInstanceState(Bundle savedInstanceState) {
	    	 super.onSaveInstanceState(savedInstanceState);
	     }
	     
	     @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    	getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        View view = inflater.inflate(R.layout.happy_bean_exchange, container);
	        mTextViewMaxDouDou = (TextView)view.findViewById(R.id.HappyBeanExchange_MaxDouDou);
	        // Relies on mList holding an entry; the exchange button checks that before
	        // StartBuyCountChange opens this dialog.
	        mTextViewMaxDouDou.setText("您的快乐豆数量: "+ mList.get(0).imazamox);
	        
	        mTextViewSum = (TextView)view.findViewById(R.id.HappyBeanExchange_TextSum);
	        
	        mEditBean = (EditText)view.findViewById(R.id.HappyBeanExchange_EditCount);
	        mEditBean.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {

				}
				
				@Override
				public void afterTextChanged(Editable arg0) {
					String strCount = arg0.toString();
					if(strCount.length()<=0){
						// An emptied field shows a sum of zero rather than parsing an empty
						// string.
						mTextViewSum.setText("0");
					}else{
						// The displayed sum is 100 times the entered count, e.g. 5 becomes 500.
						// The field takes digits only; BigInteger holds a count of any length.
						BigInteger count = new BigInteger(strCount).multiply(BigInteger.valueOf(100));
						mTextViewSum.setText(String.valueOf(count));
					}
				}
			});
	        
	        mCancelLinearLayout = (LinearLayout) view.findViewById(R.id.HappyBeanExchange_ButtonCancel);
	        mCancelLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
	        
	        mOKLinearLayout = (LinearLayout) view.findViewById(R.id.HappyBeanExchange_ButtonOK);
	        mOKLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String strNumber = mEditBean.getText().toString();
					// An empty count only toasts; the dialog stays open for another try.
					if(strNumber.length()<=0){
						Toast.makeText(ExchangeMainActivity.this, "输入数量不能为空！", Toast.LENGTH_SHORT).show();
					}
					else{
						if(mList.size()>0){
							BigInteger iOld = new BigInteger(mList.get(0).imazamox);
							BigInteger iNew = new BigInteger(strNumber);
							// Example: a balance of 50 with 80 entered gives compareTo > 0, a
							// toast and an open dialog; entering 50 is allowed.
							if(iNew.compareTo(iOld)>0){
								Toast.makeText(ExchangeMainActivity.this, "快乐豆数量不足！", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						// The dialog closes right away; the outcome is reported by ExchangeFun's
						// callbacks through the progress dialog and toasts.
						ExchangeFun(strNumber);
						dismiss();
					}
				}
			});
	        return view;
	    }
	     LinearLayout mCancelLinearLayout;
	     LinearLayout mOKLinearLayout;
	 }
	 
	 
	 void StartBuyCountChange(){
		    HappyBeanDialog editNameDialog = new HappyBeanDialog();
	        // Shown through the support fragment manager under the tag "EditNameDialog".
	        editNameDialog.show(getSupportFragmentManager(),"EditNameDialog");
	    }
	 
	 //兑换快乐豆
		void ExchangeFun(String strCount){
			// This progress dialog stays up across a successful exchange and is hidden by
			// ReGetAccount's callback; the failure branches here hide it themselves.
			PublicDataApplication.getInstance().ShowProgress(ExchangeMainActivity.this, "兑换中……");
			UserInfoClass userinfo	= PublicDataApplication.getInstance().GetUserInfo();
			HttpInteractive cmd = new HttpInteractive();
			cmd.ExchangeFun(userinfo.id,strCount,new InterCallBack(){
				@Override
				public void OnSuccess(JSONObject json) {
					try{
						String strState =json.getString("status");
						if(strState.equals("0")){
							// Success does not hide the progress; the follow-up account request
							// does that when it answers.
							ReGetAccount();
						}
						else {		
							PublicDataApplication.getInstance().HideProgress();
							String mess = json.getString("message");
							PublicDataApplication.getInstance().ToastFun(mess);
						}
					}
					catch(Exception e){
						PublicDataApplication.getInstance().HideProgress();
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
		
		//获取user game account
		void ReGetAccount(){
			// Same request and parsing as GetAccount, except that its success callback first hides
			// the progress dialog opened by ExchangeFun.
			mList.clear();
			UserInfoClass userinfo	= PublicDataApplication.getInstance().GetUserInfo();
			HttpInteractive cmd = new HttpInteractive();
			cmd.GetUserAccount(userinfo.id,new InterCallBack(){
				@Override
				public void OnSuccess(JSONObject json) {
					PublicDataApplication.getInstance().HideProgress();
					try{
						String strState =json.getString("status");
						if(strState.equals("0")){
							JSONArray array = json.getJSONArray("list");
						    String strList = array.toString();
						    mList = JSON.parseArray(strList,UserAccountClass.class);
						}
						else {		
							String mess = json.getString("message");
							PublicDataApplication.getInstance().ToastFun(mess);
						}
						SetInfo();
					}
					catch(Exception e){
						PublicDataApplication.getInstance().ToastFun("未知异常");
						SetInfo();
					}
				}
				
				@Override
				public void OnError(String strMsg) {
					PublicDataApplication.getInstance().HideProgress();
					PublicDataApplication.getInstance().ToastFun(PublicDataApplication.getInstance().errorNetMsg);
					SetInfo();
				}
			});
		}
		
	 void SetInfo(){
		 if(mList.size()>0){
			 // Only the first account entry's points are shown.
			 mTextIntegral.setText(mList.get(0).integral);
		 }
	 }
	 
	 @Override  
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	       super.onActivityResult(requestCode, resultCode, data);  
	       
	       switch (requestCode) {  
	       case 1:  
	    	   // Only result code 1 from the pay screen (request code 1) reloads the account; any
	    	   // other result leaves the points as they were.
	    	   if(resultCode==1){
	    		   ReGetAccount();
	    	   }
	           break;  
	       } 
	  }
	 
		//获取所有兑换物品
		void InitGrid(){
			// Cleared before the request, so a failed or empty response leads RefreshList to show
			// the placeholder.
			mGoodslist.clear();
			HttpInteractive cmd = new HttpInteractive();
			cmd.GetExchangeAllGoods(new InterCallBack(){
				@Override
				public void OnSuccess(JSONObject json) {
					try{
						String strState =json.getString("status");
						if(strState.equals("0")){
							JSONArray array = json.getJSONArray("list");
						    String strList = array.toString();
						    mGoodslist = JSON.parseArray(strList,ExchangeGoodsClass.class);
						}
						else {		
							String mess = json.getString("message");
							PublicDataApplication.getInstance().ToastFun(mess);
						}
						RefreshList();
					}
					catch(Exception e){
						PublicDataApplication.getInstance().ToastFun("获取货品异常");
						RefreshList();
					}
				}
				
				@Override
				public void OnError(String strMsg) {
					RefreshList();
					PublicDataApplication.getInstance().ToastFun(PublicDataApplication.getInstance().errorNetMsg);
				}
			});
		}
		
		//刷新界面
		void RefreshList(){
			if(mGoodslist.size()>0){
				// The adapter receives the whole goods list each time the request succeeds.
				PhotoAdp.AddList(mGoodslist);
				PhotoAdp.notifyDataSetChanged();
				mNullLinearLayout.setVisibility(View.INVISIBLE);
				gridView.setVisibility(View.VISIBLE);
			}
			else
			{
				// With no goods the placeholder replaces the grid.
				mNullLinearLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.INVISIBLE);
			}
		}
		
		//----------------------用户信息改变广播----------------------------begin
		private class MyUserInfoReceiver extends BroadcastReceiver{
			/**
			 * Registered in onCreate for the application's login-state action and unregistered in
			 * onDestroy.
			 */
			public void onReceive(Context context, Intent intent) {
				
					// A login-state broadcast triggers a fresh account request while a user is
					// logged in; after a logout there is no account to ask for.
					if(PublicDataApplication.getInstance().GetUserInfo() != null)
						GetAccount();
				}
		}
		//----------------------用户信息改变广播----------------------------end
}
