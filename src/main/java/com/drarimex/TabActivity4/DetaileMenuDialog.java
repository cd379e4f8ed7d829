/*
 * Shows a titled two-option menu as a dialog and reports the chosen option, 1 or 2, to a
 * BoxGridClickInterface listener. The caller sets the listener and the title before showing it,
 * because the title is read only when the view is built.
 */
package com.drarimex.TabActivity4;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarimex.R;
import com.drarimex.publicClass.BoxGridClickInterface;

public class DetaileMenuDialog extends DialogFragment {
	LinearLayout mMenuButton1,mMenuButton2;
	BoxGridClickInterface mListener = null;
	TextView mTitleName;
	String mName = "";
	
	public void SetListener(BoxGridClickInterface listener) {
		mListener = listener;
	}
	
	public void SetTitleName(String name) {
		mName = name;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both window changes come before the layout is inflated. The transparent window leaves
		// only the layout's own background showing.
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = inflater.inflate(R.layout.detaile_clisk_menu, container);
		
		mMenuButton1 = (LinearLayout) view.findViewById(R.id.DetatieClick_Menu_1);
		mMenuButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs. With no listener set, a tap only
				// closes it.
				dismiss();
				if (mListener != null) {
					mListener.onViewClickMenu(1);
				}
			}
		});
		mMenuButton2 = (LinearLayout) view.findViewById(R.id.DetatieClick_Menu_2);
		mMenuButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onViewClickMenu(2);
				}
			}
		});

		mTitleName = (TextView) view.findViewById(R.id.DetatieClick_Menu_Title);
		mTitleName.setText(mName);
		
		
		// The first option is widened to two thirds of the screen width in integer math,
		// multiplying before dividing. For example, 1080 pixels give 2160 / 3 = 720. The second
		// option keeps its layout width.
		DisplayMetrics metric = new DisplayMetrics();
		
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int mScreenWidth = metric.widthPixels; 
		
		ViewGroup.LayoutParams para1= mMenuButton1.getLayoutParams();
		para1.width = mScreenWidth *2/3;
		mMenuButton1.setLayoutParams(para1);
		return view;
	}
}
