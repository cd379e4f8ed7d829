/*
 * Shows the line items of one box in a three-column list, with the data taken from the
 * application-wide holder rather than a request. onCreate sizes the header columns and gives the
 * adapter the same width inputs so rows line up. It then reads the box id and name from the intent
 * extras, takes the stored class from PublicDataApplication.GetTempViewClass, and either fills the
 * list or shows the empty placeholder.
 */
package com.drarimex.TabActivity4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.GroupManageBoxClass;

public class TeamViewBoxDetailsActivity extends FragmentActivity {
	LinearLayout mBackButton;
	LinearLayout mNullLinearLayout;

	TextView mListTitle1;
	TextView mListTitle2;
	TextView mListTitle3;

	ListView statusListView=null;
	TeamViewBoxDetailsAdapter arrayAdapter = null;
	TextView mTextViewName;

	String mSnacksBoxID="";
	String mSnacksBoxName;
	GroupManageBoxClass mClass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.team_view_box_details_activity);

		mBackButton = (LinearLayout)findViewById(R.id.TeamViewBoxDetails_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mListTitle1 = (TextView)findViewById(R.id.TeamViewBoxDetails_List_title1);
		mListTitle2 = (TextView)findViewById(R.id.TeamViewBoxDetails_List_title2);
		mListTitle3 = (TextView)findViewById(R.id.TeamViewBoxDetails_List_title3);

		//每个item的左右padding值
		int listtitle= PublicDataApplication.getInstance().dip2px(15);

		DisplayMetrics metric = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(metric);  
		int mScreenWidth = metric.widthPixels; 

		ViewGroup.LayoutParams para1;
		para1 = mListTitle1.getLayoutParams();
		// The columns share the width left after both paddings in 3:1:1; for example, 1080 px with
		// 45 px padding leaves 990, giving 594, 198 and 198.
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


		mNullLinearLayout = (LinearLayout)findViewById(R.id.TeamViewBoxDetails_ComplaintImage);
		statusListView = (ListView) findViewById(R.id.TeamViewBoxDetails_List);

		// The adapter applies the same width split to each row so that cells line up under the
		// headers.
		arrayAdapter = new TeamViewBoxDetailsAdapter(TeamViewBoxDetailsActivity.this,mScreenWidth,listtitle);
		statusListView.setAdapter(arrayAdapter);


		mTextViewName = (TextView)findViewById(R.id.TeamViewBoxDetails_TextShow);

		Intent intent = getIntent();  
		Bundle extras = intent.getExtras(); 
		// Without extras, the name label stays as in the layout and mSnacksBoxID stays "".
		if(extras != null)
		{
			mSnacksBoxID = extras.getString("BOX_CODE_ID");
			mSnacksBoxName = extras.getString("BOX_CODE_NAME");
			mTextViewName.setText(mSnacksBoxName);
		}

		// InitList reads mClass.list, so the holder must hold a class with a non-null list before
		// this screen starts.
		mClass = PublicDataApplication.getInstance().GetTempViewClass();

		InitList();
	}



	void InitList()
	{
		// An empty list shows the placeholder instead; INVISIBLE keeps the hidden view's space in
		// the layout.
		if(mClass.list.size()>0)
		{
			arrayAdapter.AddValue(mClass.list);
			arrayAdapter.notifyDataSetChanged();

			statusListView.setVisibility(View.VISIBLE);
			mNullLinearLayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			statusListView.setVisibility(View.INVISIBLE);
			mNullLinearLayout.setVisibility(View.VISIBLE);
		}
	}
}
