/*
 * Turns a list of UserConsumptionNamesClass records into rows of a name and a quantity. AddValue
 * swaps in a whole list, and getView fills rows that are recycled through a ViewHolder kept in the
 * row tag. The row text depends on consumeType.
 */
package com.drarimex.TabActivity4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarimex.R;
import com.drarimex.publicClass.UserConsumptionNamesClass;

import java.util.ArrayList;
import java.util.List;

public class UserConsumptionNamesAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<UserConsumptionNamesClass> list = new ArrayList<UserConsumptionNamesClass>();
	Context mCon;
	
	public UserConsumptionNamesAdapter(Context context){  
		mCon = context;
		mInflater = LayoutInflater.from(context);  
    }
	
	public void AddValue(List<UserConsumptionNamesClass> l)
	{
		// Keeps the caller's list object itself. Nothing is redrawn until notifyDataSetChanged is
		// called.
		list = l;
	}
	public void DelAllValue()
	{
		list.clear();
	}
	 
	@Override
    public int getCount() {
        return list.size();  
    }
 
    @Override  
    public UserConsumptionNamesClass getItem(int position) {
        return list.get(position);  
    }
 
    @Override
    public long getItemId(int position) {
        // All rows share ID 0.
        return 0;  
    }
   
	 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		  	UserConsumptionNamesClass msg = list.get(position);
		  	
		  	ViewHolder viewHolder;  
	        // New rows are inflated once and their two text views cached in the tag. Recycled rows
	        // reuse that holder.
	        if (convertView == null) 
	        {
	            viewHolder = new ViewHolder();  
	            convertView = mInflater.inflate(R.layout.user_consumption_names_listview, null);
	            viewHolder.mTextViewNames=(TextView)convertView.findViewById(R.id.UserConsumptionNames_Listview_Type);//名称
	            viewHolder.mTextViewNumber=(TextView)convertView.findViewById(R.id.UserConsumptionNames_Listview_Num);//时间、数量
	            convertView.setTag(viewHolder);  
	        } 
	        else 
	        {
	            viewHolder = (ViewHolder) convertView.getTag();  
	        }
	        
	        try
	        {
	        	// Type "1" shows the server-supplied name and the raw number. Type "2" is bike
	        	// rental with an hour suffix, so consumeNumber "3" shows as "3小时". Any other type
	        	// shows neither.
	        	viewHolder.mTextViewNames.setText("");
	        	// Both fields are blanked first so a recycled row never keeps the previous item's
	        	// text when the type is unknown.
	        	viewHolder.mTextViewNumber.setText("");
	        	// A null consumeType throws here and the catch swallows it, leaving both fields
	        	// blank.
	        	if(msg.consumeType.equals("1")){
	        		viewHolder.mTextViewNames.setText(msg.name);
					viewHolder.mTextViewNumber.setText(msg.consumeNumber);
	        	}
	        	if(msg.consumeType.equals("2")){ //租赁
	        		viewHolder.mTextViewNames.setText("自行车租赁");
					viewHolder.mTextViewNumber.setText(msg.consumeNumber+"小时");
	        	}
	        }
	        catch(Exception e)
	        {
	        	
	        }
	        
			return convertView;
	}
			
	public final class ViewHolder{
		public TextView mTextViewNames;
		public TextView mTextViewNumber;
	}
}
