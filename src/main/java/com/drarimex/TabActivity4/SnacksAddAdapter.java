/*
 * Feeds a list view with one row per SnacksListviewClass entry, each showing the entry's name and
 * count in an editable field. Rows are recycled through a ViewHolder kept in the view's tag, so
 * each bind rewrites the text and the click listener for the current entry. A click on a row's
 * image area is passed to the registered SnacksAddInterface with the entry's class id. The adapter
 * does not refresh itself when its data changes; the owner must call notifyDataSetChanged.
 */
package com.drarimex.TabActivity4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarimex.R;
import com.drarimex.publicClass.SnacksAddInterface;
import com.drarimex.publicClass.SnacksListviewClass;

import java.util.ArrayList;
import java.util.List;

public class SnacksAddAdapter extends BaseAdapter {
	private List<SnacksListviewClass> list = new ArrayList<SnacksListviewClass>();
	private LayoutInflater mInflater;
	Context mCon;
	
	/**
	 * Optional; while null, taps on a row's image area do nothing.
	 */
	SnacksAddInterface mListener=null;
	public SnacksAddAdapter(Context context) {
		mCon=context;
		this.mInflater = LayoutInflater.from(context);
	}
	public void SetListener(SnacksAddInterface listener)
	{
		mListener=listener;
	}
	public void AddValue(List<SnacksListviewClass> NewValue){
		// Adopts the caller's list object itself rather than a copy, so later changes by either
		// side are shared.
		list=NewValue;
	}
	public void DelAllValue(){
		// Clears the shared list in place, which also empties the list the caller passed to
		// AddValue.
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SnacksListviewClass getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart; callers must use the position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// The entry is final so the click listener below captures the entry for this position, not
		// whatever the recycled view showed before.
		final SnacksListviewClass msg = list.get(position);
		ViewHolder holder = null;
		
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.snacks_add_listview, null);
			holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.SnacksAddListview_Imageview);
			
			holder.mTextName=(TextView) convertView.findViewById(R.id.SnacksAddListview_TextName);
			holder.mEditCount=(EditText) convertView.findViewById(R.id.SnacksAddListview_EditCount);
	
			convertView.setTag(holder);
			
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {

			holder.mTextName.setText(msg.mClass.name);
			holder.mEditCount.setText(msg.Count);

			// 为点击事件设置监听器
			holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onViewClick(msg.mClass.id);
					}
				}
			});

		} catch (Exception e) {
		}
		return convertView;
	}
	public final class ViewHolder {
		public LinearLayout mLinearLayout;
		public TextView mTextName;
		public EditText mEditCount;
	}

}
