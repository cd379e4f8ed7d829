/*
 * Shows a borderless, see-through dialog built from the notice_new_dialog layout, with its outer
 * RelativeLayout set to the pixel height of the background image. GetHeight reads that height by
 * decoding only the image bounds. The close image dismisses the dialog.
 */
package com.drarimex.publicClass;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarimex.R;

public class NoticeNewDialog extends DialogFragment{
	RelativeLayout mWaiRelativeLayout;
	ImageView mButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		//设置无标题
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置透明
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		//加载布局文件
		View view = inflater.inflate(R.layout.notice_new_dialog, container);
		// The height is read before the container is sized, so the layout box matches the
		// background image's height rather than the height of its content.
		int height = GetHeight(getResources(),R.drawable.notice_new_dialog_background);

		//在父类中去的id
		mWaiRelativeLayout = (RelativeLayout)view.findViewById(R.id.NoticeNewRelativeLayout);
		ViewGroup.LayoutParams para1;  
		para1 = mWaiRelativeLayout.getLayoutParams();  
		para1.height = height;  
		// Writing the changed params back makes the new height take effect in layout.
		mWaiRelativeLayout.setLayoutParams(para1);
		
		
		mButton = (ImageView)view.findViewById(R.id.NoticeNew_Button);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				dismiss(); //销毁dialog 会执行  onDestroyView
			}
		});
		return view;
	}
	
	// 返回图片资源的高度
	int GetHeight(Resources res, int resId) {
		int height = 0;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; //load bitmap bounds only
		// With inJustDecodeBounds set, no pixels are allocated; the decode only fills the size
		// fields of options, so its return value is not needed.
		BitmapFactory.decodeResource(res, resId, options);
		
		height = options.outHeight;
		return (height);
	}
	
}
