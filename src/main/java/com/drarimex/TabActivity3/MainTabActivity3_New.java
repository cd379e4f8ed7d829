/*
 * Shows a tab page of five clickable rows, each of which opens WebViewTextActivity on its own web
 * page. onCreate turns the five relative paths into full URLs by prefixing
 * HttpConfig.server_h5_web. onCreateView inflates the layout once, wires one click listener per
 * row and caches the view in rootView. Every listener builds a Bundle with the page URL and a
 * title and starts the activity from mContext, so the URLs must be completed in onCreate before
 * any row can be tapped.
 */
package com.drarimex.TabActivity3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarimex.HttpClientClass.HttpConfig;
import com.drarimex.R;
import com.drarimex.publicClass.WebViewTextActivity;

/**
 * Tab page of rule pages. Each row opens WebViewTextActivity with a full URL under "WEB_URL" and a
 * title under "WEB_NAME".
 */
public class MainTabActivity3_New extends Fragment {

	/**
	 * Inflated only on the first onCreateView and reused afterwards, so the row listeners are
	 * attached once per fragment instance.
	 */
	View rootView;
	Context mContext;
	RelativeLayout mRelativeLayout11,mRelativeLayout12,mRelativeLayout21,mRelativeLayout31,mRelativeLayout32;
	
	/**
	 * Relative paths until onCreate prepends the server base; afterwards each holds the full URL
	 * passed as WEB_URL.
	 */
	String html5Kuailedou = "/explain/useHappybean/index.html";
	String html5Jifen = "/explain/useIntegral/index.html";
	String html5SnacksBox = "/explain/happyBox/index.html";
	String html5Team = "/explain/team1/index.html";
	String html5Team2 = "/explain/team2/index.html";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("------------------onCreate------------------");
		super.onCreate(savedInstanceState);
		mContext = this.getActivity();
		// The fields are rewritten in place, so this relies on onCreate running once per instance;
		// a second run on the same instance would put the base in front twice.
		html5Kuailedou = HttpConfig.server_h5_web + html5Kuailedou;
		html5Jifen = HttpConfig.server_h5_web + html5Jifen;
		html5SnacksBox = HttpConfig.server_h5_web + html5SnacksBox;
		html5Team = HttpConfig.server_h5_web + html5Team;
		html5Team2 = HttpConfig.server_h5_web + html5Team2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Skips inflation and listener setup when a cached view exists, keeping the same row views
		// and listeners across view recreation.
		if (rootView == null){
			rootView = inflater.inflate(R.layout.main_tab_3_new, null);
			
			mRelativeLayout11 = (RelativeLayout) rootView.findViewById(R.id.main_3_new_RelativeLayout_11);
			mRelativeLayout11.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,WebViewTextActivity.class);
					Bundle d = new Bundle();
					// The field is read at click time, so it already holds the full URL set in
					// onCreate.
					d.putString("WEB_URL", html5Kuailedou);
					d.putString("WEB_NAME", "快乐豆规则");
					i.putExtras(d);
					startActivity(i);
				}
			});
			
			mRelativeLayout12 = (RelativeLayout) rootView.findViewById(R.id.main_3_new_RelativeLayout_12);
			mRelativeLayout12.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,WebViewTextActivity.class);
					Bundle d = new Bundle();
					d.putString("WEB_URL", html5Jifen);
					d.putString("WEB_NAME", "积分规则");
					i.putExtras(d);
					startActivity(i);
				}
			});
			
			mRelativeLayout21 = (RelativeLayout) rootView.findViewById(R.id.main_3_new_RelativeLayout_21);
			mRelativeLayout21.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,WebViewTextActivity.class);
					Bundle d = new Bundle();
					d.putString("WEB_URL", html5SnacksBox);
					d.putString("WEB_NAME", "快乐零食盒子");
					i.putExtras(d);
					startActivity(i);
				}
			});
			
			mRelativeLayout31 = (RelativeLayout) rootView.findViewById(R.id.main_3_new_RelativeLayout_31);
			mRelativeLayout31.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,WebViewTextActivity.class);
					Bundle d = new Bundle();
					d.putString("WEB_URL", html5Team);
					d.putString("WEB_NAME", "校园团队");
					i.putExtras(d);
					startActivity(i);
				}
			});
			
			// Shares its title with the row above but opens the second team page.
			mRelativeLayout32 = (RelativeLayout) rootView.findViewById(R.id.main_3_new_RelativeLayout_32);
			mRelativeLayout32.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,WebViewTextActivity.class);
					Bundle d = new Bundle();
					d.putString("WEB_URL", html5Team2);
					d.putString("WEB_NAME", "校园团队");
					i.putExtras(d);
					startActivity(i);
				}
			});
			
		}
		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
}
