/*
 * List adapter for the consumption records, with three columns per row: time, item name and
 * consumed amount. Column widths use the same 5:4:1 split of screen width minus margins as the
 * activity's headers. They are set only when a row view is first inflated, and recycled views keep
 * them through the `ViewHolder` stored as the view tag. `AddValue` keeps the caller's list by
 * reference, so `DelAllValue` clears that same list.
 */
package com.drarimex.TabActivity1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarimex.R;
import com.drarimex.publicClass.BoxConsumeDetailedClass;

import java.util.ArrayList;
import java.util.List;

public class BoxConsumeDetailedAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<BoxConsumeDetailedClass> list = new ArrayList<BoxConsumeDetailedClass>();
	Context mCon;
	int mScreenWidth,listtitle;
	public BoxConsumeDetailedAdapter(Context context,int iWidth,int iTitle) {
		this.mCon=context;
		mInflater = LayoutInflater.from(context);
		this.mScreenWidth=iWidth;
		this.listtitle=iTitle;
	}
	public void AddValue(List<BoxConsumeDetailedClass> l){
		// No copy is made; later changes to the caller's list show up here after
		// `notifyDataSetChanged`.
		list=l;
	}
	
	public void DelAllValue(){
		list.clear();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BoxConsumeDetailedClass getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BoxConsumeDetailedClass msg=list.get(position);
		ViewHolder viewHolder=null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
							R.layout.box_consume_detailed_listview, null);
				viewHolder.mTextName1 = (TextView) convertView.findViewById(R.id.BoxConsumeDetaile_Listview_Name1);
				viewHolder.mTextName2 = (TextView) convertView.findViewById(R.id.BoxConsumeDetaile_Listview_Name2);
				viewHolder.mTextName3 = (TextView) convertView.findViewById(R.id.BoxConsumeDetaile_Listview_Name3);
				android.view.ViewGroup.LayoutParams para1;
				para1 = viewHolder.mTextName1.getLayoutParams();
				para1.width=(mScreenWidth-listtitle*2)*5/10;
				viewHolder.mTextName1.setLayoutParams(para1);
				android.view.ViewGroup.LayoutParams para2;
				para2 = viewHolder.mTextName2.getLayoutParams();
				para2.width=(mScreenWidth-listtitle*2)*4/10;
				viewHolder.mTextName2.setLayoutParams(para2);
				android.view.ViewGroup.LayoutParams para3;
				para3 = viewHolder.mTextName3.getLayoutParams();
				para3.width=(mScreenWidth-listtitle*2)/10;
				viewHolder.mTextName3.setLayoutParams(para3);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Any failure while filling the row, such as a null `createTime`, is swallowed. The
			// row then keeps whatever text a recycled view already showed.
			try{
				String times=msg.createTime;
				// Turns an ISO-style timestamp into a readable one by putting a space where the
				// "T" between date and time was.
				String times1=times.replace("T", " ");
				viewHolder.mTextName1.setText(times1);
				viewHolder.mTextName2.setText(msg.name);
				viewHolder.mTextName3.setText(msg.consumeNumber);
			}catch(Exception e){
			}
		return convertView;
	}
	
	public final class ViewHolder {
		public TextView mTextName1;
		public TextView mTextName2;
		public TextView mTextName3;
	}
}
