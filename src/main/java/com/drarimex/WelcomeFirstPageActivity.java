/*
 * First-run pager showing three image fragments, with an index indicator kept in step with the
 * selected page. Only the third fragment gets m_handlerReq; its message 1 opens the main tabs and
 * stores FIRST_START as "1", so WelcomeActivity skips this pager on later launches.
 */
package com.drarimex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.drarimex.publicClass.NewsMainImageIndexs;

import java.util.ArrayList;
import java.util.List;

public class WelcomeFirstPageActivity extends FragmentActivity {

	private ViewPager	mViewPager;

	private FragmentStatePagerAdapter	mAdapter;

	private List<Fragment>	mFragments	= new ArrayList<Fragment>();
	
	NewsMainImageIndexs 		mIndexView;

	private Handler m_handlerReq = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Starts the main tabs, saves the flag, then finishes, so Back from the tabs does not
			// return to the pager.
			if (msg.what == 1) {
				Intent mIntent = new Intent();

				mIntent.setClass(WelcomeFirstPageActivity.this, MainTabActivity.class);

				mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				startActivity(mIntent);
				
				PublicDataApplication.getInstance().SetBootInfo(
						PublicDataApplication.FIRST_START, "1");

				finish();
			} 
		}
	};	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取窗口当前的参数值    
        // Clears the fullscreen flag so the status bar stays visible.
        p.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);    
        getWindow().setAttributes(p);     //设置生效 
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setContentView(R.layout.welcome_first_page_activity);
		mViewPager = (ViewPager) findViewById(R.id.WelcomePage_Viewpager);
		mIndexView = (NewsMainImageIndexs) findViewById(R.id.WelcomePage_ImageIndex);
		initPager();
	}

	void initPager() {		
		
		WelcomeFirstPage mPage = new WelcomeFirstPage();
		mPage.SetResImage(R.drawable.welcome_page_1);
		mFragments.add(mPage);
		
		mPage = new WelcomeFirstPage();
		mPage.SetResImage(R.drawable.welcome_page_2);
		mFragments.add(mPage);
		
		mPage = new WelcomeFirstPage();
		mPage.SetResImage(R.drawable.welcome_page_3);
		// Only the last page can post the message that leaves the pager.
		mPage.SetHandler(m_handlerReq);
		
		mFragments.add(mPage);		
		
		// The indicator gets the page count, three here, before any page is selected.
		mIndexView.SetMax(mFragments.size());
		
		// getItem returns the prebuilt instances, so each position maps to the same fragment
		// object held in mFragments.
		mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int arg0) {

				return mFragments.get(arg0);
			}

			@Override
			public int getCount() {

				return mFragments.size();
			}

		};
		// Without the pager view, no adapter or listener is attached and the pages are never
		// shown.
		if (mViewPager != null) {
			mViewPager.setAdapter(mAdapter);
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			// Keeps the indicator on the position the pager just selected, from 0 to 2.
			mIndexView.SetSelectIndex(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
}
