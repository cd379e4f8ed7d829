/*
 * Shows a borderless menu dialog with a title and two options, and reports the chosen option to a
 * listener as 1 or 2. Callers set the listener and title before showing it, because onCreateView
 * reads mName only once, when it builds the view. Each option dismisses the dialog first and only
 * then calls the listener.
 */
package com.drarimex.publicClass;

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

public class BoxDetailsMenuDialog extends DialogFragment{

	BoxGridClickInterface mListener = null;
	
	LinearLayout mMenuButton1;
	LinearLayout mMenuButton2;
	TextView mTitleName;
	String mName = "";
	
	public void SetListener(BoxGridClickInterface Listener){
		mListener = Listener;
	}
	
	public void SetTitleName(String strName){
		mName = strName;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// Removing the title bar must happen before the content is attached; the transparent
    	// background lets the inflated layout's own shape show instead of the default dialog
    	// frame.
    	getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);    	
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.box_grid_click_menu,container);
        mMenuButton1 = (LinearLayout)view.findViewById(R.id.BoxGridClick_Menu_1);
        mMenuButton1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
				// With no listener set, a click only closes the dialog.
				if(mListener!=null){
					mListener.onViewClickMenu(1);
				}
			}        	
        });
        mMenuButton2 = (LinearLayout)view.findViewById(R.id.BoxGridClick_Menu_2);
        mMenuButton2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
				if(mListener!=null){
					mListener.onViewClickMenu(2);
				}
			}        	
        });
        
        mTitleName = (TextView) view.findViewById(R.id.BoxGridClick_Menu_Title);
        mTitleName.setText(mName);
                
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int mScreenWidth = metric.widthPixels;  // 屏幕宽度（像素）
        
        ViewGroup.LayoutParams para1;
        para1 = mMenuButton1.getLayoutParams();
        // Only the first option is resized, to two thirds of the screen width; on a 1080 px wide
        // screen 1080*2/3 gives 720 px.
        para1.width = mScreenWidth*2/3;
        mMenuButton1.setLayoutParams(para1);
        
        return view;
    }
	
}
