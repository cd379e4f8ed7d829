/*
 * Shows the consumption records of one snack box page by page; the box ID arrives in the intent
 * extra "BOX_CODE_ID". `onCreate` sizes the three header columns and loads page "1". When the user
 * pulls up on the `XListView`, `ReGetConsumeDetailed` computes the next page number from the rows
 * already held and appends them to `mList`. Paging stops once a page returns fewer than
 * `mPageCount` rows or a request fails. `RefreshList` hands `mList` to the adapter and switches
 * between the list and the empty placeholder.
 */
package com.drarimex.TabActivity1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.listview.XListView;
import com.drarimex.publicClass.BoxConsumeDetailedClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//零食盒消费记录页面
public class BoxConsumeDetailedActivity extends FragmentActivity implements XListView.IXListViewListener{
	LinearLayout mBackButton;
	String mSnacksBoxID;
	TextView mListTitle1,mListTitle2,mListTitle3;
	LinearLayout mNullLinearLayout;
	XListView statusListView=null;
	BoxConsumeDetailedAdapter arrayAdapter=null;
	List<BoxConsumeDetailedClass>mList=new ArrayList<BoxConsumeDetailedClass>();
	/**
	 * The expected page size. Any page shorter than this is taken as the last one.
	 */
	int mPageCount=20;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.box_consume_detailed_activity);
		mBackButton= (LinearLayout)findViewById(R.id.BoxConsumeDetaile_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		mListTitle1= (TextView)findViewById(R.id.BoxConsumeDetaile_List_title1);
		mListTitle2= (TextView)findViewById(R.id.BoxConsumeDetaile_List_title2);
		mListTitle3= (TextView)findViewById(R.id.BoxConsumeDetaile_List_title3);
		int listtitle=PublicDataApplication.dip2px(15);
		DisplayMetrics dm = new DisplayMetrics();//获取屏幕宽度
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		android.view.ViewGroup.LayoutParams para1;
		para1 = mListTitle1.getLayoutParams();
		// Header widths split the screen width, minus a 15 dp margin on each side, in the ratio
		// 5:4:1. For example, with a 1080 px screen and `listtitle` of 45 px, 990 px splits into
		// 495, 396 and 99 px. The adapter repeats this maths so the row columns line up with the
		// headers.
		para1.width=(mScreenWidth-listtitle*2)*5/10;
		mListTitle1.setLayoutParams(para1);
		android.view.ViewGroup.LayoutParams para2;
		para2 = mListTitle2.getLayoutParams();
		para2.width=(mScreenWidth-listtitle*2)*4/10;
		mListTitle2.setLayoutParams(para2);
		android.view.ViewGroup.LayoutParams para3;
		para3 = mListTitle3.getLayoutParams();
		para3.width=(mScreenWidth-listtitle*2)/10;
		mListTitle3.setLayoutParams(para3);


		mNullLinearLayout=(LinearLayout)findViewById(R.id.BoxConsumeDetaile_ComplaintImage);//数据为空时显示
		statusListView = (XListView)findViewById(R.id.BoxConsumeDetaile_List);
		statusListView.setPullLoadEnable(true);
		statusListView.setPullRefreshEnable(false);
		statusListView.setXListViewListener(this);
		arrayAdapter = new BoxConsumeDetailedAdapter(this, mScreenWidth, listtitle);
		statusListView.setAdapter(arrayAdapter);
		Intent i=getIntent();
		Bundle d=i.getExtras();
		// Without extras, no request is sent and the list is never filled.
		if(d!=null){
			mSnacksBoxID = d.getString("BOX_CODE_ID");
			GetConsumeDetailed();
		}
	}

	void GetConsumeDetailed() {// 获取零食盒的消费记录
		PublicDataApplication.getInstance().ShowProgress(this, "加载中……");
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetConsumeDetailed(mSnacksBoxID, "1",
				new HttpQMClient.InterCallBack() {
					@Override
					public void OnSuccess(JSONObject json) {
						PublicDataApplication.getInstance().HideProgress();
						try {
							// A status other than "0" leaves `mList` empty, so `RefreshList` shows
							// the placeholder.
							if (json.getString("status").equals("0")) {
								JSONArray array = json.getJSONArray("list");
								mList = JSON.parseArray(array.toString(), BoxConsumeDetailedClass.class);
								// A short first page means there is nothing more to load, so the
								// pull-up footer is turned off.
								if(mList.size()<mPageCount){
									statusListView.setPullLoadEnable(false);
								}
							}
							RefreshList();
						} catch (Exception e) {
							RefreshList();
						}
					}
					@Override
					public void OnError(String strMsg) {
						PublicDataApplication.getInstance().HideProgress();
						RefreshList();
					}
				});
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		ReGetConsumeDetailed();
	}
	void ReGetConsumeDetailed(){
		// Because paging stops after any short page, the size here is a multiple of 20. For
		// example, 40 rows gives 40/20 + 1 = page 3, and an empty list gives page 1.
		int len=mList.size()/mPageCount;
		len=len+1;
		PublicDataApplication.getInstance().ShowProgress(this, "加载中……");
		HttpInteractive cmd=new HttpInteractive();
		cmd.GetConsumeDetailed(mSnacksBoxID,String.valueOf(len), new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress();
				// Resets the load-more footer before the result is handled, so it stops spinning
				// on every path.
				statusListView.stopLoadMore();
				try {
					if (json.getString("status").equals("0")) {
						JSONArray array = json.getJSONArray("list");
						List<BoxConsumeDetailedClass> mTempList = JSON.parseArray(array.toString(), BoxConsumeDetailedClass.class);
						int count=mTempList.size();
						for(int i=0;i<count;i++){
							// Appends in place. The adapter holds this same list object, so the
							// new rows appear once it is notified.
							mList.add(mTempList.get(i));
						}
						if(mTempList.size()<mPageCount){
							statusListView.setPullLoadEnable(false);
						}
					}else{
						// A non-"0" status ends paging for good, as do the parse failure and
						// network error paths.
						statusListView.setPullLoadEnable(false);
					}
					RefreshList();
				} catch (Exception e) {
					statusListView.setPullLoadEnable(false);
					RefreshList();
				}
			}
			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().HideProgress();
				statusListView.stopLoadMore();
				statusListView.setPullLoadEnable(false);
				RefreshList();
			}
		});
	}

	void RefreshList() {// 更新UI
		if (mList.size() > 0) {
			// `AddValue` stores the reference, so after the first call this only re-sets the same
			// list.
			arrayAdapter.AddValue(mList);
			arrayAdapter.notifyDataSetChanged();
			statusListView.setVisibility(View.VISIBLE);
			// `INVISIBLE` keeps the placeholder's layout space while hiding it.
			mNullLinearLayout.setVisibility(View.INVISIBLE);
		} else {
			statusListView.setVisibility(View.INVISIBLE);
			mNullLinearLayout.setVisibility(View.VISIBLE);
		}
	}
}
