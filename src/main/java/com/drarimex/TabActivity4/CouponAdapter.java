/*
 * Feeds the coupon ListView. Each row shows the coupon name on a background picked by its
 * isOverdue flag. CouponActivity hands in the list to show, whole or filtered, and row views are
 * reused through a ViewHolder stored in each view's tag.
 */
package com.drarimex.TabActivity4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.CouponClass;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
	private List<CouponClass> list = new ArrayList<CouponClass>();
	private LayoutInflater mInflater;
	Context mCon;
	
	public CouponAdapter(Context context) {
		mCon = context;
		mInflater = LayoutInflater.from(context);
	}	

	/**
	 * Holds the given list by reference, so DelAllValue also empties the caller's list.
	 */
	public void AddValue(List<CouponClass> list) {  
       this.list = list;  
    } 
	
	public void DelAllValue() {  
		this.list.clear();  
	} 

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CouponClass getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponClass msg = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.coupon_listview_item,null);
			
			viewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.CouponListview_LinearLayout);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.CouponListview_ImageView);
			
			viewHolder.mTextName = (TextView) convertView.findViewById(R.id.CouponListview_Name);
			// The text style is applied only when a row is inflated, and recycled rows keep it.
			PublicDataApplication.getInstance().SetTextViewType(viewHolder.mTextName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			
			// Flag "1" gets the used background and "0" the in-use one. Another value leaves a
			// recycled row's background unchanged. A null flag throws and is caught before the
			// name is set.
			if(msg.isOverdue.equals("1")){
				//已使用的优惠券
				viewHolder.mLinearLayout.setBackgroundResource(R.drawable.coupon_listview_background_used);
			}
			else if(msg.isOverdue.equals("0")){
				viewHolder.mLinearLayout.setBackgroundResource(R.drawable.coupon_listview_background_useing);
			}
			viewHolder.mTextName.setText(msg.cardName);
		} catch (Exception e) {
		}
		return convertView;
	}

	public final class ViewHolder {
		public LinearLayout mLinearLayout;
		public TextView mTextName;
		public ImageView mImageView;
	}
}
