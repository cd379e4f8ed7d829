/*
 * A banner carousel with one page per advertisement and a row of dots marking the current page. A
 * self-rescheduling Runnable moves one page every mDelay milliseconds. It runs only while the view
 * is attached and there is more than one page. The listener loads each page image and receives
 * taps together with the page's list position.
 */
package com.drarimex.publicClass;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarimex.R;

import java.util.ArrayList;

/**
 * 首页广告轮播: 每条广告一页, 下方圆点指示当前页, 自动翻页, 点击回调列表中的序号.
 */
public class ImageCycleView extends LinearLayout {
	private ViewPager mBannerPager;
	private LinearLayout mGroup;					// 圆点
	/**
	 * The list starts empty, so the adapter count is 0 until setImageResources runs.
	 */
	private ArrayList<advertisementClass> mInfos = new ArrayList<advertisementClass>();
	private ImageCycleViewListener mListener;
	private Handler mHandler = new Handler();
	private int mDelay = 3000;						// 自动翻页间隔(毫秒)

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_banner_content, this);
		mBannerPager = (ViewPager) findViewById(R.id.pager_banner);
		mGroup = (LinearLayout) findViewById(R.id.viewGroup);
		mBannerPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// There is one dot per item, in list order, so the dot index matches the page
				// index.
				for (int i = 0; i < mGroup.getChildCount(); i++) {
					((ImageView) mGroup.getChildAt(i)).setImageResource(
							i == index ? R.drawable.icon_point_pre : R.drawable.icon_point);
				}
			}
		});
	}

	// 设置广告列表(可再次调用换成新的列表)
	public void setImageResources(ArrayList<advertisementClass> infoList, ImageCycleViewListener listener) {
		mListener = listener;
		// The list is copied, so later changes to the caller's list don't change the page count
		// behind the adapter.
		mInfos = new ArrayList<advertisementClass>(infoList);
		mGroup.removeAllViews();
		// 4dp spacing on each side of every dot.
		int pad = (int) (getResources().getDisplayMetrics().density * 4);
		for (int i = 0; i < mInfos.size(); i++) {
			ImageView point = new ImageView(getContext());
			point.setPadding(pad, 0, pad, 0);
			point.setImageResource(i == 0 ? R.drawable.icon_point_pre : R.drawable.icon_point);
			mGroup.addView(point);
		}
		mBannerPager.setAdapter(new ImageCycleAdapter());
		startImageTimerTask();
	}

	private void startImageTimerTask() {
		// Pending posts are removed first, so repeated calls to setImageResources or attach never
		// stack timers.
		mHandler.removeCallbacks(mImageTimerTask);
		// With zero or one item there is no auto-flip, which also keeps the modulo below from
		// dividing by 0.
		if (mInfos.size() > 1) {
			mHandler.postDelayed(mImageTimerTask, mDelay);
		}
	}

	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			// The page wraps to the first one after the last: with 3 items, page 2 goes to 0.
			mBannerPager.setCurrentItem((mBannerPager.getCurrentItem() + 1) % mInfos.size());
			// The task reschedules itself, and only removeCallbacks stops it.
			mHandler.postDelayed(this, mDelay);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startImageTimerTask();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping here keeps the timer from flipping pages on a view that is off screen.
		mHandler.removeCallbacks(mImageTimerTask);
		super.onDetachedFromWindow();
	}

	private class ImageCycleAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final advertisementClass info = mInfos.get(position);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the index in mInfos, since the adapter has exactly one page per
					// item.
					mListener.onImageClick(info, position, v);
				}
			});
			container.addView(imageView);
			// The listener loads the image, so this view itself does not fetch URLs.
			mListener.displayImage(info.coverPhotoUrl, imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public static interface ImageCycleViewListener {
		// 加载图片
		public void displayImage(String imageURL, ImageView imageView);

		// 点击图片, position 为列表中的序号
		public void onImageClick(advertisementClass info, int position, View imageView);
	}
}
