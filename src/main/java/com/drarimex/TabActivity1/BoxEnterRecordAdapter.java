/*
 * Feeds a ListView with purchase records, one row per BoxPurchaseMainClass, showing a time string
 * and an amount in two text columns. The caller hands over a list with AddValue, and the list view
 * then reads rows through getCount and getView. Each row is inflated once and then reused through
 * a ViewHolder stored in the view's tag. Column widths are set at inflation from the screen width
 * and title value given to the constructor.
 */
package com.drarimex.TabActivity1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarimex.R;
import com.drarimex.publicClass.BoxPurchaseMainClass;

import java.util.ArrayList;
import java.util.List;

public class BoxEnterRecordAdapter  extends BaseAdapter {

	private LayoutInflater mInflater;
	Context mCon;
	int mScreenWidth;
	int listtitle;
	private List<BoxPurchaseMainClass> list;

	public BoxEnterRecordAdapter(Context c, int iWidth,int iTitle) {
		super();

		list = new ArrayList<BoxPurchaseMainClass>();
		mCon = c;
		mInflater = LayoutInflater.from(c);
		mScreenWidth = iWidth;
		listtitle = iTitle;

	}

	public void AddValue(List<BoxPurchaseMainClass> one) {

		// Keeps the caller's list object itself, not a copy, so DelAllValue later clears that same
		// list.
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
	public BoxPurchaseMainClass getItem(int kind) {
		return list.get(kind);
	}

	@Override
	public long getItemId(int id) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int kind, View convertView, ViewGroup parent) {

		BoxPurchaseMainClass msg = list.get(kind);
		ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.box_enter_record_listview, null);
			viewHolder.mTextName1 = (TextView) convertView
					.findViewById(R.id.BoxEnterRecord_Listview_Name1);
			viewHolder.mTextName2 = (TextView) convertView
					.findViewById(R.id.BoxEnterRecord_Listview_Name2);

			ViewGroup.LayoutParams para1;
			para1 = viewHolder.mTextName1.getLayoutParams();
			// The space left after two title widths is split 3:2 with integer division; for
			// example, width 1080 and title 40 give (1080 - 80) * 3 / 5 = 600 here and 400 below.
			para1.width = (mScreenWidth - listtitle * 2) * 3 / 5;
			viewHolder.mTextName1.setLayoutParams(para1);

			ViewGroup.LayoutParams para2;
			para2 = viewHolder.mTextName2.getLayoutParams();
			para2.width = (mScreenWidth - listtitle * 2) * 2 / 5;
			viewHolder.mTextName2.setLayoutParams(para2);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			// If createTime or money is null, the exception is swallowed and a reused row keeps
			// its earlier text.
			String times1 = msg.createTime.replace("T", " ");
			viewHolder.mTextName1.setText(times1);
			viewHolder.mTextName2.setText(msg.money);
		} catch (Exception e) {
		}

		return convertView;

	}

	public final class ViewHolder {

		public TextView mTextName1;
		public TextView mTextName2;

	}

}
