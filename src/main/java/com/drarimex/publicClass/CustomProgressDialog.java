/*
 * A dialog that shows a message next to a frame animation, which starts as soon as the dialog is
 * built.
 */
package com.drarimex.publicClass;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarimex.R;

/**
 * 加载中对话框: 显示提示文字和帧动画.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String strMessage, int animId, int theme) {
		super(context, theme);
		setContentView(R.layout.progress_dialog);
		// A tap outside the dialog does not close it.
		setCanceledOnTouchOutside(false);

		TextView tvMsg = (TextView) findViewById(R.id.loadingTv);
		tvMsg.setText(strMessage);

		ImageView ivLoading = (ImageView) findViewById(R.id.loadingIv);
		// animId must be an animation-list drawable, because the next line casts the background to
		// AnimationDrawable.
		ivLoading.setBackgroundResource(animId);
		((AnimationDrawable) ivLoading.getBackground()).start();
	}
}
