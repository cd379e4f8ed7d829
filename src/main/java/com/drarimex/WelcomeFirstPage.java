/*
 * A single page of the first-launch guide, which shows one image; only a page given a Handler
 * turns an image tap into message 1.
 */
package com.drarimex;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 首次启动引导页的一页: 显示一张图片; 设置了 Handler 的一页(最后一页)点击图片发送消息 1.
 */
public class WelcomeFirstPage extends Fragment {
	int mResImage = 0;
	/**
	 * Both setters must run before the view is created, because onCreateView reads these fields
	 * only once.
	 */
	Handler mHandler = null;

	public void SetResImage(int resId) {
		mResImage = resId;
	}

	public void SetHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.welcome_first_fragment, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.WelcomePage_Imageview);
		image.setImageResource(mResImage);
		// Pages without a Handler keep a plain image that does not react to taps.
		if (mHandler != null) {
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHandler.sendEmptyMessage(1);
				}
			});
		}
		return view;
	}
}
