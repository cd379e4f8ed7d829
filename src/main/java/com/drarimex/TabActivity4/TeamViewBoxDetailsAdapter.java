/*
 * Binds GroupManageBoxDetailsClass items to rows of three text cells, sized with the same 3:1:1
 * split as the screen's headers. AddValue keeps the caller's list rather than a copy, so callers
 * must call notifyDataSetChanged after changing it. Rows are recycled through a ViewHolder stored
 * as the view's tag.
 */
package com.drarimex.TabActivity4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarimex.R;
import com.drarimex.publicClass.GroupManageBoxDetailsClass;

import java.util.ArrayList;
import java.util.List;

public class TeamViewBoxDetailsAdapter  extends BaseAdapter 
{
	private List<GroupManageBoxDetailsClass> list = new ArrayList<GroupManageBoxDetailsClass>();
	private LayoutInflater mInflater;
	int mScreenWidth;
	int listtitle;
	Context mCon;

	public TeamViewBoxDetailsAdapter(Context context,int mScreenWidth1,int listtitle1)  
	{
		mCon=context;
		this.mInflater = LayoutInflater.from(context);
		mScreenWidth=mScreenWidth1;
		listtitle=listtitle1;
	}
	/**
	 * The field now refers to the caller's list, so later changes to it appear on the next
	 * refresh, and DelAllValue clears the caller's list.
	 */
	public void AddValue(List<GroupManageBoxDetailsClass> values)
	{
		list=values;
	}
	public void DelAllValue()
	{
		list.clear();
	}

	@Override
	public int getCount() 
	{
		return list.size();
	}
	@Override
	public GroupManageBoxDetailsClass getItem(int position) 
	{
		return list.get(position);
	}
	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final GroupManageBoxDetailsClass msg = list.get(position);
		ViewHolder viewHolder;
		// Inflating and sizing happen only for new rows; recycled rows keep their widths and find
		// their holder through the tag.
		if (convertView == null) 
		{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.box_purchase_listview,null);
			viewHolder.mTextName1= (TextView) convertView.findViewById(R.id.PurchaseDetails_Listview_Name1);
			viewHolder.mTextName2 = (TextView) convertView.findViewById(R.id.PurchaseDetails_Listview_Name2);
			viewHolder.mTextName3 = (TextView) convertView.findViewById(R.id.PurchaseDetails_Listview_Name3);

			ViewGroup.LayoutParams para1;
			para1 = viewHolder.mTextName1.getLayoutParams();
			// This mirrors the header split; for example, 1080 px width with 45 px padding gives
			// 594, 198 and 198.
			para1.width = (mScreenWidth-listtitle*2)*3/5;
			viewHolder.mTextName1.setLayoutParams(para1);

			ViewGroup.LayoutParams para2;
			para2 = viewHolder.mTextName2.getLayoutParams();
			para2.width = (mScreenWidth-listtitle*2)/5;
			viewHolder.mTextName2.setLayoutParams(para2);

			ViewGroup.LayoutParams para3;
			para3 = viewHolder.mTextName3.getLayoutParams();
			para3.width = (mScreenWidth-listtitle*2)/5;
			viewHolder.mTextName3.setLayoutParams(para3);
			convertView.setTag(viewHolder); 
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// If binding throws, the exception is ignored and a recycled row keeps the text it showed
		// before.
		try
		{
			viewHolder.mTextName1.setText(msg.name);
			viewHolder.mTextName2.setText(msg.boxCount);
			viewHolder.mTextName3.setText(msg.stockNumber);
		}catch(Exception e)
		{}

		return convertView;
	}

	/**
	 * The holder caches the three cell views so recycled rows skip findViewById.
	 */
	public final class ViewHolder 
	{
		public TextView mTextName1;
		public TextView mTextName2;
		public TextView mTextName3;
	}
}
