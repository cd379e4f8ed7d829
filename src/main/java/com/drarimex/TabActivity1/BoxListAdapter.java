/*
 * List adapter that shows one row per BoxListClass, with its dorm text in a single TextView from
 * box_listview. Rows are recycled through a ViewHolder stored in the view tag, so findViewById
 * runs once per inflated row.
 */
package com.drarimex.TabActivity1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarimex.R;
import com.drarimex.publicClass.BoxListClass;

import java.util.ArrayList;
import java.util.List;

//我的其他零食盒列表
public class BoxListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	Context mCon;
	private List<BoxListClass> list;

	public BoxListAdapter(Context c) {
		super();

		list = new ArrayList<BoxListClass>();
		mCon = c;
		mInflater = LayoutInflater.from(c);
	}

	/**
	 * Replaces the list reference without copying or refreshing; the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void AddValue(List<BoxListClass> one) {

		list = one;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BoxListClass getItem(int kind) {
		return list.get(kind);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int kind, View convertView, ViewGroup parent) {

		BoxListClass msg = list.get(kind);
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row exists, so a new row is inflated and its holder
		// is cached in the tag.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.box_listview, null);
			viewHolder.mTextName = (TextView) convertView
					.findViewById(R.id.BoxListview_BoxName);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The row displays only the dorm field of the item.
		viewHolder.mTextName.setText(msg.dorm);

		return convertView;

	}

	public final class ViewHolder {

		public TextView mTextName;

	}

}
