/*
 * Holds process-wide state for the app: broadcast action names, preference keys, and in-memory
 * session data such as the user, city, group, list and order objects that screens exchange through
 * paired Set/Get methods. onCreate records the running instance for the static getInstance, loads
 * the shared font, and sets up the global image loader with memory and disk caching and an error
 * image. It also owns a single reusable progress dialog, the lazily created HTTP client, and
 * string storage in the "user_info_config" preferences.
 */
package com.drarimex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.TextView;
import android.widget.Toast;

import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.publicClass.BikeOrderClass;
import com.drarimex.publicClass.CityClass;
import com.drarimex.publicClass.CustomProgressDialog;
import com.drarimex.publicClass.GroupManageBoxClass;
import com.drarimex.publicClass.NewStateClass;
import com.drarimex.publicClass.PayMoneyInfo;
import com.drarimex.publicClass.SnacksClass;
import com.drarimex.publicClass.UserInfoClass;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class PublicDataApplication extends Application{
	
	/**
	 * Broadcast action names; a sender's setAction and a receiver's IntentFilter must use the same
	 * string, for example UserNewState in MainTabActivity.
	 */
	public static String ZxingBroadcast = "android.intent.action.zxing";
	public static String UserLoginState = "android.user.login.State";
	public static String UserSnacksBoxBindChange = "android.user.box.bind_change";
	public static String UserNewState = "android.user.new.state";
	public static String errorNetMsg = "服务端或网络异常";
	public static String mServiceAgreement = "http://www.campus-app.example/explain/service/index.html";
	/**
	 * Keys into the "user_info_config" preferences under which the last successful login's account
	 * and password are saved.
	 */
	public static String ACCOUNT_KEY = "login_account";
	public static String PASSWORD_KEY = "login_password";
	public static String FIRST_START = "first_start";
	public static int USER_MODIFY_TYPE_NAME = 1;
	public static int USER_MODIFY_TYPE_ADDRESS = 2;
	
	
	private static PublicDataApplication mInstance = null;
	
	private static Typeface mTf = null;
	 
	static HttpQMClient mHttpInstance = null;
	
	/**
	 * Static timestamp set by SetBeginCodeTimes; it stays 0 until the first call.
	 */
	static long mCodes = 0;
	
    String strUserInfo = "user_info_config";
	
	CustomProgressDialog mProgressDialog = null;
	
	String mCityID = "10000";
	UserInfoClass mUserInfo = null;
	List<CityClass> mCityList = new ArrayList<CityClass>();
	String GroupID = "";
	String GroupName = "";
	
	List<SnacksClass> mSnacksList = new ArrayList<SnacksClass>();
	
	PayMoneyInfo mUserPayInfo = null;
	
	GroupManageBoxClass mTempViewClass = null;
	
	/**
	 * Created non-null, so GetNewStateClass returns an object even before any server reply;
	 * SetNewStateClass replaces it.
	 */
	NewStateClass mNewStateClass = new NewStateClass();
	
	BikeOrderClass mBikeOrderClass = new BikeOrderClass();
	
	/**
	 * Returns the instance that onCreate stored in mInstance, and creates one here only if it is
	 * still null.
	 */
	public static synchronized PublicDataApplication getInstance() {
		if (mInstance == null) {
			mInstance = new PublicDataApplication();
		}
		return mInstance;
	}
	
	public static Typeface GetTextTypeface(){
		return mTf;
	}
	
	/**
	 * Does nothing while mTf is null, so the view keeps its default typeface.
	 */
	public void SetTextViewType(TextView tv){
		if(mTf != null){
			tv.setTypeface(mTf);
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		
		// Loaded once per process from assets; SetTextViewType and GetTextTypeface share this one
		// Typeface.
		mTf = Typeface.createFromAsset(getAssets(), "fonts/fzht.TTF");

		
		// 创建默认的图片显示选项
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.image_load_error)          //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.image_load_error)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.image_load_error)       //设置图片加载或解码过程中发生错误显示的图片      
                .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)  //设置下载的图片是否缓存在SD卡中
                .build();
 
        //创建默认的ImageLoader配置参数
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO) 
                .build();
 
        //全局初始化此配置
        ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Builds the dialog only when none exists, so a second call before HideProgress shows the
	 * first dialog again with its first context and text; a new strShow takes effect only after
	 * HideProgress.
	 */
	public void ShowProgress(Context context, String strShow) {
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialog(context, strShow, R.anim.frame,
                R.style.CustomProgressDialog);
        }

        mProgressDialog.show();
    }
	
	/**
	 * Dismisses the dialog and drops it, so the next ShowProgress builds a new one for the
	 * caller's context; it does nothing when no dialog exists.
	 */
	public void HideProgress(){
		if (mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Created on the first call with mInstance and kept for the whole process, so it needs
	 * onCreate to have set mInstance first.
	 */
	public static synchronized HttpQMClient getHttpInstance() {
		if (mHttpInstance == null) {
			mHttpInstance = new HttpQMClient(mInstance);
		}
		return mHttpInstance;
	}
	
	public void ToastFun(String mess){
		// Uses the application instance as the context, so it can be called from code that has no
		// activity at hand.
		Toast.makeText(mInstance, mess, Toast.LENGTH_SHORT).show();
	}
	
	public void SetBeginCodeTimes() {
		mCodes = System.currentTimeMillis();
	}
	
	public long GetBeginCodeTimes() {
		return mCodes;
	}
	
	/**
	 * Multiplies by the screen density and adds 0.5 before truncating, which rounds positive
	 * values to the nearest pixel. Example: density 2.0 and 10.3 dp give 20.6 + 0.5 = 21.1, so 21
	 * px.
	 */
	public static int dip2px(float dpValue) {
		final float scale = mInstance.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * commit writes to the preferences file synchronously before it returns.
	 */
	public void SetBootInfo(String key, String value){
        SharedPreferences mySharedPreferences= getSharedPreferences(strUserInfo,Context.MODE_PRIVATE); 
        SharedPreferences.Editor editor = mySharedPreferences.edit(); 
        editor.putString(key, value); 
        editor.commit(); 
	}
	
	/**
	 * Returns "" when the key was never stored, and isLoginFun treats that as not logged in.
	 */
	public String GetBootInfo(String key){
		SharedPreferences sharedPreferences = getSharedPreferences(strUserInfo,Context.MODE_PRIVATE); 
    	return sharedPreferences.getString(key,""); 
	}
	
	public void SetCityID(String id){
		mCityID = id;
	}
	
	public String GetCityID(){
		return mCityID;
	}
	
	/**
	 * Stored as the same object passed in, with no copy; MainTabActivity.GetNewState reads its id.
	 */
	public void SetUserInfo(UserInfoClass user){
		mUserInfo = user;
	}
	
	public UserInfoClass GetUserInfo(){
		return mUserInfo;
	}
	
	/**
	 * The list is kept by reference, so later changes the caller makes to it show up through
	 * GetCityList.
	 */
	public void SetCityList(List<CityClass> cityList){
		mCityList = cityList;
	}
	
	public List<CityClass> GetCityList(){
		return mCityList;
	}
	
	/**
	 * Group id and name are always set together; a login resets both to "".
	 */
	public void SetGroupID(String groupId, String groupName){
		GroupID = groupId;
		GroupName = groupName;
	}
	
	public String GetGroupID(){
		return GroupID;
	}
	
	public String GetGroupName(){
		return GroupName;
	}
	
	/**
	 * Like the city list, kept by reference rather than copied.
	 */
	public void SetSnacksList(List<SnacksClass> snacksList){
		mSnacksList = snacksList;
	}
	
	public List<SnacksClass> GetSnacksList(){
		return mSnacksList;
	}
	
	public void SetUserPayInfo(PayMoneyInfo payInfo){
		mUserPayInfo = payInfo;
	}
	
	public PayMoneyInfo GetUserPayInfo(){
		return mUserPayInfo;
	}
	
	public void SetTempViewClass(GroupManageBoxClass box){
		mTempViewClass = box;
	}
	
	public GroupManageBoxClass GetTempViewClass(){
		return mTempViewClass;
	}
	
	public void SetNewStateClass(NewStateClass newState){
		mNewStateClass = newState;
	}
	
	public NewStateClass GetNewStateClass(){
		return mNewStateClass;
	}
	
	public void SetBikeOrderClass(BikeOrderClass order){
		mBikeOrderClass = order;
	}
	
	public BikeOrderClass GetBikeOrderClass(){
		return mBikeOrderClass;
	}
}
