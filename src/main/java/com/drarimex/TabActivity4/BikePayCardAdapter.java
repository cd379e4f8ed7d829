/*
 * Feeds the coupon rows of the payment screen's ListView, showing each coupon's name and a check
 * image chosen from isCheck. The list it draws is the caller's own list reference, so changes the
 * activity makes to items appear after notifyDataSetChanged.
 */
package com.drarimex.TabActivity4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarimex.R;
import com.drarimex.publicClass.CouponClass;

import java.util.ArrayList;
import java.util.List;

public class BikePayCardAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CouponClass> list = new ArrayList<CouponClass>();
	Context mCon;

	public BikePayCardAdapter(Context context) {
		mCon = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the given reference itself; later calls replace it.
	 */
	public void AddValue(List<CouponClass> l){
		list = l;
	}

	/**
	 * Clears the stored list, which is the caller's list when AddValue supplied it.
	 */
	public void DelAllValue(){
		list.clear();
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		CouponClass msg = list.get(position);
		// Inflates and caches view lookups in a ViewHolder only for new rows; recycled rows reuse
		// the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bike_pay_card_listview, null);
			viewHolder.mTextViewName = (TextView) convertView
					.findViewById(R.id.BikePayCard_Listview_Name);
			viewHolder.mImageCheck = (ImageView) convertView
					.findViewById(R.id.BikePayCard_Listview_CheckButton);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try{
			viewHolder.mTextViewName.setText(msg.cardName);

			// Checked coupons use answer_current and unchecked ones use answer_fail, the same
			// images as the payment-type rows.
			if(msg.isCheck){
				viewHolder.mImageCheck.setImageResource(R.drawable.answer_current);
			}else{
				viewHolder.mImageCheck.setImageResource(R.drawable.answer_fail);
			}
		}catch(Exception e){}

		return convertView;
	}

	public final class ViewHolder {
		public TextView mTextViewName;
		public ImageView mImageCheck;
	}

}
