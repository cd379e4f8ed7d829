/*
 * Feeds a ListView with complaint rows. Each row shows the complaint's time and text and, when the
 * complaint has a reply, a reply block with its own time and text. The owner hands in a list with
 * AddValue and then notifies the adapter. getView reads that list by position and reuses row views
 * through a ViewHolder kept in each row's tag.
 */
package com.drarimex.TabActivity4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarimex.R;
import com.drarimex.publicClass.ComplaintClass;

import java.util.ArrayList;
import java.util.List;

public class ComplaintAdapter extends BaseAdapter {
	private List<ComplaintClass> list = new ArrayList<ComplaintClass>();
	private LayoutInflater mInflater;
	
	
	public ComplaintAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}	

	/**
	 * Keeps the caller's list object itself, not a copy, so later changes to that list, and
	 * DelAllValue, act on the same object.
	 */
	public void AddValue(List<ComplaintClass> list) {  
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
	public ComplaintClass getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its five views are looked up once. A recycled row gets them
		// back from its tag, so the lookups are skipped.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.complaint_listview,null);
			viewHolder.mTimes = (TextView) convertView
					.findViewById(R.id.ComplaintListviewTimes);
			viewHolder.mContent = (TextView) convertView
					.findViewById(R.id.ComplaintListviewContent);
			viewHolder.mLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ComplaintListviewReplyLinearLayout);
			viewHolder.mReplyTimes = (TextView) convertView
					.findViewById(R.id.ComplaintListviewReplyTimes);
			viewHolder.mReplyContent = (TextView) convertView
					.findViewById(R.id.ComplaintListviewReplyContent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			ComplaintClass msg = list.get(position);
			// Each "T" becomes a space, so an ISO-style date-time shows as date, space, time. A
			// missing time shows empty, and the rest of the row is still filled.
			String times1 = msg.createTime == null ? "" : msg.createTime.replace("T", " ");
			viewHolder.mTimes.setText(times1);
			viewHolder.mContent.setText(msg.userContent);
			
			// State "0" hides the reply block and "1" fills and shows it. Any other state leaves
			// the block as the recycled row had it. A null state throws here and is caught, after
			// the time and text are already set.
			if(msg.state.equals("0")){
				viewHolder.mLinearLayout.setVisibility(View.GONE);
			}
			else if(msg.state.equals("1")){
				//回复信息
				String times2 = msg.replyTime == null ? "" : msg.replyTime.replace("T", " ");
				viewHolder.mReplyTimes.setText(times2);
				viewHolder.mReplyContent.setText(msg.replyContent);
				viewHolder.mLinearLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView mTimes;				//投诉信息
		public TextView mContent;			//投诉内容
		
		public LinearLayout mLinearLayout; //回复LinearLayout
		public TextView mReplyTimes;		//回复信息
		public TextView mReplyContent;		//回复内容
	}
}
