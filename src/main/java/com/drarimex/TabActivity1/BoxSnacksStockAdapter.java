/*
 * Lists snack stock, one row per BoxSnacksStockClass, with three columns: name, stock left after
 * purchases, and purchase count. AddValue supplies the list and the list view pulls rows through
 * getCount and getView. Rows are inflated once and reused through a ViewHolder kept in the view's
 * tag. Column widths are fixed at inflation from the constructor's screen width and title value.
 */
package com.drarimex.TabActivity1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarimex.R;
import com.drarimex.publicClass.BoxSnacksStockClass;

import java.util.ArrayList;
import java.util.List;

public class BoxSnacksStockAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	Context mCon;
	int mScreenWidth;
	int listtitle;
	private List<BoxSnacksStockClass> list;

	public BoxSnacksStockAdapter(Context c, int iWidth,int iTitle) {
		super();

		list = new ArrayList<BoxSnacksStockClass>();
		mCon = c;
		mInflater = LayoutInflater.from(c);
		mScreenWidth = iWidth;
		listtitle = iTitle;

	}

	public void AddValue(List<BoxSnacksStockClass> one) {

		// Stores the caller's list by reference, so DelAllValue empties the caller's list too.
		list = one;
	}

	public void DelAllValue() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BoxSnacksStockClass getItem(int kind) {
		return list.get(kind);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int kind, View convertView, ViewGroup parent) {

		BoxSnacksStockClass msg = list.get(kind);
		ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.box_purchase_listview, null);
			viewHolder.mTextName1 = (TextView) convertView
					.findViewById(R.id.PurchaseDetails_Listview_Name1);
			viewHolder.mTextName2 = (TextView) convertView
					.findViewById(R.id.PurchaseDetails_Listview_Name2);
			viewHolder.mTextName3 = (TextView) convertView
					.findViewById(R.id.PurchaseDetails_Listview_Name3);

			ViewGroup.LayoutParams para1;
			para1 = viewHolder.mTextName1.getLayoutParams();
			// Columns take 3/5, 1/5 and 1/5 of the screen width minus two title widths; a
			// remaining 1000 pixels gives 600, 200 and 200.
			para1.width = (mScreenWidth - listtitle * 2) * 3 / 5;
			viewHolder.mTextName1.setLayoutParams(para1);

			ViewGroup.LayoutParams para2;
			para2 = viewHolder.mTextName2.getLayoutParams();
			para2.width = (mScreenWidth - listtitle * 2) * 1 / 5;
			viewHolder.mTextName2.setLayoutParams(para2);
			
			ViewGroup.LayoutParams para3;
			para3 = viewHolder.mTextName3.getLayoutParams();
			para3.width = (mScreenWidth - listtitle * 2) * 1 / 5;
			viewHolder.mTextName3.setLayoutParams(para3);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			
			// Remaining stock is stockNumber minus buyCount, so "20" and "3" show "17". If either
			// string is not a whole number, parseInt throws before any text is set, and a reused
			// row keeps all three old values.
			int kucun = Integer.parseInt(msg.stockNumber);
			int buy = Integer.parseInt(msg.buyCount);
			String strKucun = String.valueOf(kucun - buy);
			
			viewHolder.mTextName1.setText(msg.name);
			viewHolder.mTextName2.setText(strKucun);
			viewHolder.mTextName3.setText(msg.buyCount);
			
		} catch (Exception e) {
		}

		return convertView;

	}

	public final class ViewHolder {

		public TextView mTextName1;
		public TextView mTextName2;
		public TextView mTextName3;
		
	}

}
