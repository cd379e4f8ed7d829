/*
 * Shows one snack box's stock as a list and lets the user choose counts and pay for them. onCreate
 * reads the box code, name and type from the launching intent, then requests the box's stock rows
 * and, for type "1", its purchase records; the stock callback fills mKucunList and the list
 * adapter. Tapping a row stores it in mControlClass and opens BuySnacksDialog, whose OK button
 * writes the count back into that row and calls SetSnacksCount, which recomputes mPayMoney and the
 * cart badge from retail prices in mSnacksList. The pay button turns rows with a positive count
 * into a PayMoneyInfo for PayActivity, and a successful result from that screen or from the
 * purchase detail screen reloads the stock.
 */
package com.drarimex.TabActivity1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Selection;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient.InterCallBack;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.BoxPurchaseMainClass;
import com.drarimex.publicClass.BoxSnacksStockClass;
import com.drarimex.publicClass.CircleView;
import com.drarimex.publicClass.PayGoodsClass;
import com.drarimex.publicClass.PayMoneyInfo;
import com.drarimex.publicClass.SnacksClass;
import com.drarimex.publicClass.UserInfoClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnacksBoxMainActivity extends FragmentActivity {
	
	LinearLayout mBackButton;
	
	LinearLayout mMoreLinearLayout;
	
	LinearLayout mPayButton;
	
	TextView mListTitle1;
	TextView mListTitle2;
	TextView mListTitle3;
	
	
	
	TextView mTextViewName;
	
	/**
	 * Box code taken from the intent extra BOX_CODE_ID; every server request and every screen
	 * launched from here is keyed by it.
	 */
	String mSnacksBoxID="";
	/**
	 * Box type from the intent extra BOX_TYPE: "3" hides the pay button and refuses binding, "1"
	 * loads purchase records and also refuses binding, and any other value allows BindBox.
	 */
	String mBoxType="";
	
	
	
	/**
	 * Stock row currently being edited; the list item click sets it before the count dialog opens,
	 * and the dialog reads and writes this same object.
	 */
	BoxSnacksStockClass mControlClass;
	
	CircleView mCircleView;
	TextView mMoneyTextview;
	/**
	 * Purchase records filled only by the GetBoxPurchaseInfo callback; judgeValue searches it for
	 * a record whose isStorage is "1".
	 */
	List<BoxPurchaseMainClass> mList=new ArrayList<BoxPurchaseMainClass>();
	/**
	 * Id of the purchase record offered in judgeValue's dialog, shared by confirm and CheckInfo.
	 */
	String confirmID="";
	
	ListView statusListView = null;
	BoxSnacksStockAdapter arrayAdapter = null;
	
	
	/**
	 * Stock rows from the server; each row's buyCount string holds the user's chosen count, and
	 * this list is what SetSnacksCount and the pay button sum over.
	 */
	List<BoxSnacksStockClass> mKucunList =new ArrayList<BoxSnacksStockClass>();
	
	/**
	 * Total retail price of the chosen counts, recomputed by SetSnacksCount and reset to 0 after a
	 * successful payment; the pay button refuses to proceed while it is 0 or less.
	 */
	double mPayMoney=0;
	
	/**
	 * Snack catalogue used to look up retail and purchase prices by snack id; it may be null until
	 * either the application cache or GetAllSnacks supplies it.
	 */
	List<SnacksClass> mSnacksList=null;
	
	/**
	 * Placeholder shown instead of the list when there are no stock rows.
	 */
	LinearLayout mNullLinearLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.snacks_box_main_activity);
		
		mMoneyTextview=(TextView)findViewById(R.id.SnacksBoxMain_Money);

		
		
		// The badge is a square of the dimension box_snacks_circle; its margins place it over the
		// cart icon, e.g. icon 60 px wide and badge 30 px gives a left margin of 60-10=50, and a
		// 150 px bar with a 60 px icon gives topHeight 45 and a top margin of 15.
		int width=this.getResources().getDimensionPixelSize(R.dimen.box_snacks_circle);
		int height=PublicDataApplication.dip2px(50);
		int iconWidth=GetWidth(getResources(),R.drawable.shopping_cart);
		int iconHeight=GetHeight(getResources(),R.drawable.shopping_cart);
		int topHeight=(height-iconHeight)/2;
		mCircleView=(CircleView)findViewById(R.id.SnacksBoxMain_ShoppintCartImage);
		mCircleView.SetType(1);
		RelativeLayout.LayoutParams lp2  = new RelativeLayout.LayoutParams(width, width);
		lp2.setMargins(iconWidth-width/3,topHeight/3, 0, 0);// 设置组件边沿的位置
		mCircleView.setLayoutParams(lp2);
		// The badge stays hidden until SetSnacksCount finds at least one item chosen.
		mCircleView.setVisibility(View.INVISIBLE);
		
		mListTitle1=(TextView)findViewById(R.id.SnacksBoxMain_List_title1);
		mListTitle2=(TextView)findViewById(R.id.SnacksBoxMain_List_title2);
		mListTitle3=(TextView)findViewById(R.id.SnacksBoxMain_List_title3);
		int listtitle=PublicDataApplication.dip2px(15);
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int mScreenWidth = metric.widthPixels;
		
		
		ViewGroup.LayoutParams para1;
		para1 = mListTitle1.getLayoutParams();
		// The three column titles share the screen width minus two 15 dp paddings in a 3:1:1
		// ratio; e.g. 1080 px with 45 px padding leaves 990, giving 594, 198 and 198 px. The
		// adapter receives the same width and padding so its rows line up with these titles.
		para1.width = (mScreenWidth-listtitle*2)*3/5;
		mListTitle1.setLayoutParams(para1);
		
		ViewGroup.LayoutParams para2;
		para2 = mListTitle2.getLayoutParams();
		para2.width = (mScreenWidth-listtitle*2)/5;
		mListTitle2.setLayoutParams(para2);
		
		ViewGroup.LayoutParams para3;
		para3 = mListTitle3.getLayoutParams();
		para3.width = (mScreenWidth-listtitle*2)/5;
		mListTitle3.setLayoutParams(para3);
		
		mBackButton=(LinearLayout)findViewById(R.id.SnacksBoxMain_ExitButton);
		mBackButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		

		mMoreLinearLayout=(LinearLayout)findViewById(R.id.SnacksBoxMain_MoreButton);
		mMoreLinearLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showPopupWindow(mMoreLinearLayout);
			}});
		
		
		mPayButton=(LinearLayout)findViewById(R.id.SnacksBoxMain_PayButton);
		mPayButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// mPayMoney is only updated by SetSnacksCount, so a total of 0 means no row has a
				// positive count yet.
				if (mPayMoney<=0)
				{
					Toast.makeText(SnacksBoxMainActivity.this,"没有选择任何商品",Toast.LENGTH_SHORT).show();
				}
				else
				{
					PayMoneyInfo temp=new PayMoneyInfo();
					temp.boxCode=mSnacksBoxID;
					// Both amounts are formatted to two decimals, e.g. 8.25 becomes "8.25".
					temp.payMoney=String.format("%.2f", mPayMoney);
					temp.consumeType="1";
					String city_id="";
					float OriginalPrice=0;
					// Only rows with a positive buyCount go into the goods list; OriginalPrice
					// adds up each snack's purchase price times its count, and the city id comes
					// from the first such row.
					int count=mKucunList.size();
					for(int i=0;i<count;i++)
					{
						int sum=Integer.parseInt(mKucunList.get(i).buyCount);
						if (sum>0)
						{
							PayGoodsClass temp1=new PayGoodsClass();
							temp1.id=mKucunList.get(i).id;
							temp1.count=mKucunList.get(i).buyCount;
							temp1.name=mKucunList.get(i).name;
							temp1.anackType=mKucunList.get(i).anackType;
							temp.mGoodsList.add(temp1);
							OriginalPrice=OriginalPrice+GetSnacksProfit(temp1.id,temp1.count);
							if (city_id.equals("")==true)
							{
								city_id=mKucunList.get(i).cityId;
							}
						}
					}
					temp.OriginalPrice=String.format("%.2f", OriginalPrice);
					temp.cityID=city_id;
					
					// The payment details are handed over through the application singleton rather
					// than the intent, so PayActivity must read them from there.
					PublicDataApplication.getInstance().SetUserPayInfo(temp);
					
					
					Intent mIntent = new Intent();
					mIntent.setClass(SnacksBoxMainActivity.this, PayActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		            // Request code 2 is handled in onActivityResult, which clears the total and
		            // reloads stock when the payment screen returns result 1.
		            startActivityForResult(mIntent,2);
					
					
					
					
				}
				
				
			}});
		
		
		mNullLinearLayout=(LinearLayout)findViewById(R.id.SnacksBoxMain_ComplaintImage);
		
		statusListView = (ListView)findViewById(R.id.SnacksBoxMain_List); 
		arrayAdapter = new BoxSnacksStockAdapter(SnacksBoxMainActivity.this,mScreenWidth,listtitle);
		statusListView.setAdapter(arrayAdapter);
		statusListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bounds check guards against a click on a position that is no longer in
				// mKucunList.
				if (position>=0 && position<mKucunList.size())
				{
			    	mControlClass =mKucunList.get(position);
			    	StartBuyCountChange();
				}
				
			}
			
		});
		
		
		
		
		mTextViewName=(TextView)findViewById(R.id.SnacksBoxMain_TextShow);
		
		Bundle d = this.getIntent().getExtras();
		if (d!=null)
		{

			mSnacksBoxID=d.getString("BOX_CODE_ID");
			String name=d.getString("BOX_CODE_NAME");
			mTextViewName.setText(name);
			
			mBoxType=d.getString("BOX_TYPE");
			// mBoxType is compared directly, so the extra BOX_TYPE has to be present whenever the
			// extras bundle is.
			if (mBoxType.equals("3")==true)
			{
				mPayButton.setVisibility(View.INVISIBLE);
			}
			
			
			
			if (mBoxType.equals("1")==true)
			{
				// Only type "1" boxes look for pending purchase records; the stock itself is
				// loaded for every type.
				GetBoxPurchaseInfo(mSnacksBoxID);
			}
			GetBoxStockInfo(mSnacksBoxID);
		}
		
		
		// The application's cached catalogue is used first; mList is filled only by the purchase
		// callback, so unless that has already run the catalogue is requested again with the
		// argument "1".
		mSnacksList =PublicDataApplication.getInstance().GetSnacksList();
		if (mList.size()<=0)
		{
			GetAllSnacks("1");
		}
	}

	// No state is saved, so a rebuilt screen (after a rotation) does not restore the count dialog,
	// an inner class that the framework cannot re-create; the screen loads its data again.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	
	/**
	 * Requests the full snack catalogue for the given city id; on status "0" it replaces
	 * mSnacksList and also stores it in the application cache, otherwise the server message is
	 * shown. Parse failures and network errors are ignored, leaving the previous list in place.
	 */
	void GetAllSnacks(String cityID)
	{
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetAllSnacks(cityID, new InterCallBack(){

			@Override
			public void OnSuccess(JSONObject json) {
				try
				{
					String stats=json.getString("status");
					if (stats.equals("0")==true)
					{
						JSONArray jsonObjs = json.getJSONArray("list");
						mSnacksList =JSON.parseArray(jsonObjs .toString(), SnacksClass.class);
						PublicDataApplication.getInstance().SetSnacksList(mSnacksList);
					}
					else
					{
						String mess=json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess); 
					}

				}
				catch(Exception ex)
				{
				}
				
			}

			@Override
			public void OnError(String strMsg) {
				
			}});
		
	}
	
	
	/**
	 * Fetches the box's purchase records with the fixed second argument "1"; on status "0" it
	 * replaces mList and hands over to judgeValue, and any other outcome is ignored silently.
	 */
	void GetBoxPurchaseInfo(String boxID)
	{
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetBoxPurchaseInfo(boxID,"1", new InterCallBack(){

			@Override
			public void OnSuccess(JSONObject json) {
				try
				{
					String stats=json.getString("status");
					if (stats.equals("0")==true)
					{
						JSONArray jsonObjs = json.getJSONArray("list");
						mList =JSON.parseArray(jsonObjs .toString(), BoxPurchaseMainClass.class);
						judgeValue();
					}

				}
				catch(Exception ex)
				{
				}
				
			}

			@Override
			public void OnError(String strMsg) {
				
			}});
	}

	/**
	 * Picks the first record whose isStorage is "1" and, if one exists, asks whether to confirm
	 * receipt (confirm) or view details (CheckInfo). With no such record, or an empty list, no
	 * dialog appears.
	 */
	void judgeValue() {
		String ID="";
		int count=mList.size();
		for(int i=0;i<count;i++)
		{
			if (mList.get(i).isStorage.equals("1")==true)
			{
				ID=mList.get(i).id;
				break;
			}
		}
		
		if (ID.equals("")==false)
		{
			confirmID=ID;
			new AlertDialog.Builder(this)  
			.setTitle("提示")  
			.setIcon(R.drawable.warning)  
			.setMessage("有新的入货记录，立即处理？")  
			.setPositiveButton("确认收货", new android.content.DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which)   
			{  
				confirm(confirmID);
			}  
			})  
			.setNegativeButton("查看详情", new android.content.DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				CheckInfo();
			}  
			}).show();
		}
		
		
	}

	/**
	 * Confirms the purchase record for the current user under a progress dialog; the progress is
	 * hidden on both success and error paths, and a successful confirmation reloads the stock so
	 * new quantities show up.
	 */
	void confirm(String ID)
	{
		PublicDataApplication.getInstance().ShowProgress(this,"发送中……");		
		UserInfoClass userinfo=PublicDataApplication.getInstance().GetUserInfo();
		HttpInteractive cmd = new HttpInteractive();
		cmd.confirmBoxPurchaseInfo(ID, userinfo.id, new InterCallBack(){

			@Override
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress(); 
				try
				{
					String stats=json.getString("status");
					if (stats.equals("0")==true)
					{
						PublicDataApplication.getInstance().ToastFun("执行成功"); 
						GetBoxStockInfo(mSnacksBoxID);
					}
					else
					{
						String mess=json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess); 
					}
				}
				catch(Exception ex)
				{
					PublicDataApplication.getInstance().ToastFun("未知异常"); 
				}
				
			}

			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().HideProgress(); 
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg); 
			}});
	}
	
	
	/**
	 * Opens the purchase detail screen for confirmID with request code 1; a return with result 1
	 * reloads the stock in onActivityResult.
	 */
	void CheckInfo()
	{
		Intent inten = new Intent(SnacksBoxMainActivity.this, PurchaseDetailsActivity.class); 
		Bundle d = new Bundle();
		d.putString("PURCHASE_MAIN_ID", confirmID);
		inten.putExtras(d);
		startActivityForResult(inten,1); 
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data); 
		// Result 1 is treated as success for both child screens; any other result code, or an
		// unknown request code, leaves the screen unchanged.
		switch (requestCode)
		{
		case 1:
			if (resultCode==1)
			{
				GetBoxStockInfo(mSnacksBoxID);
			}
			break;
		case 2:
			if (resultCode==1)
			{
				// After payment the local total and badge are cleared before the reload replaces
				// the stock rows and their counts.
				mPayMoney=0;
				mCircleView.setVisibility(View.INVISIBLE);
				mMoneyTextview.setText("合计:¥ 0");
				GetBoxStockInfo(mSnacksBoxID);
			}
			break;
		}
		
	}
	
	
	/**
	 * Loads the box's stock under a progress dialog. On status "0" mKucunList is replaced; on any
	 * other status, a parse failure or a network error the previous list is kept, and InitKucun
	 * runs on every path so the progress is hidden and the list or placeholder is refreshed.
	 */
	void GetBoxStockInfo(String boxID)
	{
		PublicDataApplication.getInstance().ShowProgress(this,"加载中……");
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetBoxStockInfo(boxID, new InterCallBack(){

			@Override
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress(); 
				try
				{
					String stats=json.getString("status");
					if (stats.equals("0")==true)
					{
						JSONArray jsonObjs = json.getJSONArray("list");
						mKucunList =JSON.parseArray(jsonObjs .toString(), BoxSnacksStockClass.class);
						
					}
					InitKucun();
				}
				catch(Exception ex)
				{
					InitKucun();
				}
				
			}

			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().HideProgress(); 
				InitKucun();
			}});
	}

	
	void InitKucun()
	{
		// An empty list shows the placeholder and hides the list view, so the screen never shows
		// an empty list.
		if (mKucunList.size()>0)
		{
			arrayAdapter.AddValue(mKucunList);
			arrayAdapter.notifyDataSetChanged();
			mNullLinearLayout.setVisibility(View.INVISIBLE);
			statusListView.setVisibility(View.VISIBLE);
		}
		else
		{
			mNullLinearLayout.setVisibility(View.VISIBLE);
			statusListView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Binds the current user to this box; on success it sends the UserSnacksBoxBindChange
	 * broadcast so other screens can react, otherwise it shows the server message or a generic
	 * error.
	 */
	void BindBox()
	{
		UserInfoClass userinfo=PublicDataApplication.getInstance().GetUserInfo();
		HttpInteractive cmd = new HttpInteractive();
		cmd.BindBox(userinfo.id,mSnacksBoxID, new InterCallBack(){

			@Override
			public void OnSuccess(JSONObject json) {
				try
				{
					String stats=json.getString("status");
					if (stats.equals("0")==true)
					{
						PublicDataApplication.getInstance().ToastFun("绑定成功");
						Intent intent = new Intent();  
						intent.setAction(PublicDataApplication.UserSnacksBoxBindChange);  
						sendBroadcast(intent); 
					}
					else
					{
						String mess=json.getString("message"); 
						PublicDataApplication.getInstance().ToastFun(mess);
					}
					
				}
				catch(Exception ex)
				{
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
				
			}

			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
				
			}});
	}
	
	
	PopupWindow popWindow;
	/**
	 * The popup view and its four menu listeners are built once and reused; every show reapplies
	 * the window settings and listeners.
	 */
	private void showPopupWindow(View parent) {
		if (popWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.snacks_box_popwindow, null);

			LinearLayout lay1 = (LinearLayout) view.findViewById(R.id.SnacksBox_PopWindowLayout1);
			lay1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Binding is refused for types "3" and "1" with a toast, and every menu item
					// dismisses the popup after acting.
					if (mBoxType.equals("3")==true)
					{
						Toast.makeText(SnacksBoxMainActivity.this,"校园代理不能在此绑定盒子",Toast.LENGTH_SHORT).show();
					}
					else if (mBoxType.equals("1")==true)
					{
						Toast.makeText(SnacksBoxMainActivity.this,"您已经绑定了该零食盒子",Toast.LENGTH_SHORT).show();
					}
					else
					{
						BindBox();	
					}
					
					
					popWindow.dismiss();
				}
			});
			
			

			LinearLayout lay2 = (LinearLayout) view.findViewById(R.id.SnacksBox_PopWindowLayout2);
			lay2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StartBoxEnterRecord();
					popWindow.dismiss();
				}
			});
			
			
			LinearLayout lay3 = (LinearLayout) view.findViewById(R.id.SnacksBox_PopWindowLayout3);
			lay3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StartConsumeRecord();
					popWindow.dismiss();
				}
			});
			
			LinearLayout lay4 = (LinearLayout) view.findViewById(R.id.SnacksBox_PopWindowLayout4);
			lay4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StartZxing();
					popWindow.dismiss();
				}
			});


			popWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A background drawable together with focusable and outsideTouchable is what lets a touch
		// outside the popup, or the back key, dismiss it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());

		popWindow.showAsDropDown(parent,0, 0);
		
		
		popWindow.setOnDismissListener(new OnDismissListener(){

			@Override
			public void onDismiss() {
				
				
			}
			
		});
		popWindow.setTouchInterceptor(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false passes every touch on to the popup's normal handling.
				return false;
			}});
		
	}
	
	/**
	 * inJustDecodeBounds makes decodeResource fill only the size fields without allocating pixels;
	 * the result is in pixels after density scaling, which is why it can be mixed with dip2px
	 * values in onCreate.
	 */
	int GetWidth(Resources res, int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
 
        BitmapFactory.decodeResource(res, resId, options);
 
        return options.outWidth;
    }
	
	int GetHeight(Resources res, int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
 
        BitmapFactory.decodeResource(res, resId, options);
 
        return options.outHeight;
    }
	
	
	/**
	 * Recomputes the total and the badge from every row: each positive count is multiplied by the
	 * snack's retail price, e.g. 2 at 3.50 plus 1 at 1.25 gives 8.25 and a badge of 3. Any parse
	 * failure stops the update and leaves the previous total and badge in place.
	 */
	void SetSnacksCount()
	{
		try
		{
			int sum=0;
			double dMoney=0;
			int count=mKucunList.size();
			for(int i=0;i<count;i++)
			{
				int buycount=Integer.parseInt(mKucunList.get(i).buyCount);
				sum+=buycount;
				if (buycount>0)
				{
					//计算这个零食多少钱
					double dSnacksMoney=GetSnacksMoney(mKucunList.get(i).id);	
					dMoney+=(buycount*dSnacksMoney);
				}
			}
			
			mPayMoney=dMoney;
			
			mMoneyTextview.setText("合计:¥ "+String.format("%.2f", mPayMoney));
			
			
			if (sum>0)
			{
				// The badge shows the number of items, not the number of different snacks.
				mCircleView.SetTextValue(String.valueOf(sum));
				mCircleView.setVisibility(View.VISIBLE);
			}
			else
			{
				mCircleView.setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	/**
	 * mControlClass must already be set, since the dialog reads the row's name, id and count when
	 * it builds its view.
	 */
	void StartBuyCountChange()
	{
		BuySnacksDialog editNameDialog = new BuySnacksDialog();
		editNameDialog.show(getSupportFragmentManager(),"EditNameDialog");
	}
	
	/**
	 * Count editor for the row in mControlClass; as an inner class it works directly on the
	 * activity's row, adapter and totals, so only its OK button changes anything.
	 */
	public class BuySnacksDialog extends DialogFragment {
		TextView mBuyName;
		TextView mBuySetMoney;
		EditText mEdit;
		LinearLayout mLinearLayoutCancel;
		LinearLayout mLinearLayoutOK;
		LinearLayout mLinearLayoutReduce;
		LinearLayout mLinearLayoutAdd;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) 
		{
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			View view = inflater.inflate(R.layout.box_snacks_set_buy, container);
			mBuyName=(TextView)view.findViewById(R.id.BoxSnacksSetBuy_SnacksName);
			mBuyName.setText(mControlClass.name);
			double dMoney=GetSnacksMoney(mControlClass.id);
			mBuySetMoney=(TextView)view.findViewById(R.id.BoxSnacksSetBuy_SnacksMoney);
			mBuySetMoney.setText("单价:¥ "+String.format("%.2f", dMoney));
			mEdit = (EditText)view.findViewById(R.id.BoxSnacksSetBuy_EditCount); 
			// The edit box starts with the row's current count, so reopening a row continues from
			// the saved value.
			mEdit.setText(mControlClass.buyCount);
			mEdit.requestFocus();
			mLinearLayoutReduce=(LinearLayout)view.findViewById(R.id.BoxSnacksSetBuy_ButtonReduce);
			mLinearLayoutReduce.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// An empty field counts as 0 and stays at 0; otherwise the count drops by one and
				// never goes below 0, e.g. "5" becomes "4" and "0" stays "0". The cursor is moved
				// to the end after each change so further typing appends.
				if (mEdit.getText().toString().equals(""))
				{
					mEdit.setText("0");
					CharSequence text = mEdit.getText();  
					if (text instanceof Spannable) {  
						Spannable spanText = (Spannable)text;  
						Selection.setSelection(spanText, text.length());  
						}
				}
				else
				{
					String strCount = mEdit.getText().toString();
					int count = Integer.parseInt(strCount);
					if (--count <= 0) {
						count = 0;
					}
					mEdit.setText(String.valueOf(count));
					CharSequence text = mEdit.getText();  
					if (text instanceof Spannable) {  
						Spannable spanText = (Spannable)text;  
						Selection.setSelection(spanText, text.length());  
						}
				}
			}});
			
			mLinearLayoutAdd=(LinearLayout)view.findViewById(R.id.BoxSnacksSetBuy_ButtonAdd);
			mLinearLayoutAdd.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// An empty field becomes "1"; otherwise the count rises by one without any upper
				// limit here, because the stock limit is checked only when OK is pressed.
				if (mEdit.getText().toString().equals(""))
				{
					mEdit.setText("1");
					CharSequence text = mEdit.getText();  
					if (text instanceof Spannable) {  
						Spannable spanText = (Spannable)text;  
						Selection.setSelection(spanText, text.length());  
						}
				}
				else
				{
					String strCount = mEdit.getText().toString();
					int count = Integer.parseInt(strCount);
					count++;
					mEdit.setText(String.valueOf(count));
					CharSequence text = mEdit.getText();  
					if (text instanceof Spannable) {  
						Spannable spanText = (Spannable)text;  
						Selection.setSelection(spanText, text.length());  
						}
				}
			}});
			
			mLinearLayoutOK=(LinearLayout)view.findViewById(R.id.BoxSnacksSetBuy_ButtonOK);
			mLinearLayoutOK.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				try
				{
					// An empty field is saved as "0". A count above the row's stockNumber is
					// refused with a toast and the dialog stays open; otherwise the text itself is
					// stored, e.g. "03" stays "03", and the list and totals are refreshed before
					// the dialog closes.
					String strCount=mEdit.getText().toString();
					if (strCount.length()<=0)
					{
						strCount="0";
					}
					int count=Integer.parseInt(strCount);
					
					int ikucun=Integer.parseInt(mControlClass.stockNumber);
					if (count>ikucun)
					{
						Toast.makeText(SnacksBoxMainActivity.this,"购买量不能大于库存量",Toast.LENGTH_SHORT).show();
					}
					else
					{
						mControlClass.buyCount=strCount;
						arrayAdapter.notifyDataSetChanged();
						SetSnacksCount();
						dismiss();
					}
				}
				catch(Exception ex)
				{
					
				}
				
				
				
			}});
			
			mLinearLayoutCancel = (LinearLayout) view.findViewById(R.id.BoxSnacksSetBuy_ButtonCancel);
			mLinearLayoutCancel.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					dismiss();
				}});
			
			
			
			return view;
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
		    super.onSaveInstanceState(outState);
		}
	}

	
	
	//获取零食的售卖价格
	double GetSnacksMoney(String strID)
	{
		// Returns the snack's retail price for the first catalogue entry with a matching id, or 0
		// when the id is missing, so such a snack adds nothing to the total.
		double dRet=0.00;
		// 零食列表可能尚未加载
		if (mSnacksList==null)
		{
			return dRet;
		}
		int count=mSnacksList.size();
		for(int i=0;i<count;i++)
		{
			if (mSnacksList.get(i).id.equals(strID)==true)
			{
				dRet=Double.parseDouble(mSnacksList.get(i).retailprice);	
				break;
			}
		}
		return dRet;
	}
	
	
	/**
	 * Opens the box's stock entry record screen with BOX_CODE_ID set to the current box code.
	 */
	void StartBoxEnterRecord()
	{
		Intent inten = new Intent(SnacksBoxMainActivity.this, BoxEnterRecordActivity.class); 
		Bundle d = new Bundle();
		d.putString("BOX_CODE_ID", mSnacksBoxID);
		inten.putExtras(d);
		startActivity(inten); 
	}
	
	/**
	 * Opens the box's consumption detail screen with BOX_CODE_ID set to the current box code.
	 */
	void StartConsumeRecord()
	{
		Intent inten = new Intent(SnacksBoxMainActivity.this, BoxConsumeDetailedActivity.class); 
		Bundle d = new Bundle();
		d.putString("BOX_CODE_ID", mSnacksBoxID);
		inten.putExtras(d);
		startActivity(inten); 
	}
	
	
	/**
	 * Opens the box's code display screen with BOX_CODE_ID set to the current box code.
	 */
	void StartZxing()
	{
		Intent inten = new Intent(SnacksBoxMainActivity.this, BoxZxingShowActivity.class); 
		Bundle d = new Bundle();
		d.putString("BOX_CODE_ID", mSnacksBoxID);
		inten.putExtras(d);
		startActivity(inten); 
	}
	
	/**
	 * Returns the snack's enterprice times the given count, e.g. 2.00 times "3" gives 6.0, or 0
	 * when the catalogue is not loaded or has no matching id; the pay button sums these into
	 * OriginalPrice.
	 */
	float GetSnacksProfit(String sID,String iCount)
	{
		float fRet=0;
		if (mSnacksList!=null)
		{
			int count=mSnacksList.size();
			for(int i=0;i<count;i++)
			{
				if (mSnacksList.get(i).id.equals(sID)==true)
				{
					fRet=Float.parseFloat(mSnacksList.get(i).enterprice)*Integer.parseInt(iCount);
					break;
				}
			}
		}
		return fRet;
	}
}
