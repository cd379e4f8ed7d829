/*
 * Turns BikeOrderClass records into order rows with a coloured state label, the amount, a bike
 * type name, and the start and end times. The state codes "1", "2" and "3" decide the label and
 * colour, whether the amount row shows, and whether the end-time row shows. As with the other
 * adapters, AddValue keeps the caller's list by reference, and getView recycles rows through a
 * ViewHolder kept in the view tag.
 */
package com.drarimex.TabActivity4;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarimex.R;
import com.drarimex.publicClass.BikeOrderClass;

import java.util.ArrayList;
import java.util.List;

public class BikeOrderAdapter extends BaseAdapter 
{
	Context mCon;   
    private List<BikeOrderClass> list = new ArrayList<BikeOrderClass>();     
    private LayoutInflater mInflater;
    
    public BikeOrderAdapter(Context context) {     
        mCon = context;
        mInflater = LayoutInflater.from(context);
    }     
    
    /**
     * Holds the caller's list itself; call notifyDataSetChanged afterwards to redraw.
     */
    public void AddValue(List<BikeOrderClass> l)
    {  
        list=l;    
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
    public BikeOrderClass getItem(int position) {  
        return list.get(position);  
    }     
  
    @Override  
    public long getItemId(int position) {   
        // Item ids are always 0; positions identify orders.
        return 0;  
    }     
  
    public View getView(int position, View convertView, ViewGroup parent) {  
        final BikeOrderClass msg = list.get(position);
        
        ViewHolder viewHolder = null;   
        if (convertView == null) {  
            viewHolder = new ViewHolder();   
            convertView = mInflater.inflate(R.layout.bike_order_listview, null);   
            viewHolder.mTextViewState = (TextView) convertView.findViewById(R.id.BikeOrder_Listview_Style);
            viewHolder.mTextViewPayMoney = (TextView) convertView.findViewById(R.id.BikeOrder_Listview_PayMoney);
            viewHolder.mLinearLayoutMoney = (LinearLayout) convertView.findViewById(R.id.BikeOrder_Listview_PayMoney_LinearLayout);
            
            viewHolder.mTextViewBikeType = (TextView) convertView.findViewById(R.id.BikeOrder_Listview_BikeType);
            viewHolder.mTextTimesB = (TextView) convertView.findViewById(R.id.BikeOrder_Listview_TimesBegin);
            
            viewHolder.mEndTimesLayout = (LinearLayout) convertView.findViewById(R.id.BikeOrder_Listview_TimesEnd_LinearLayout);
            viewHolder.mTextTimesE= (TextView) convertView.findViewById(R.id.BikeOrder_Listview_TimesEnd);
            convertView.setTag(viewHolder);   
        }else {   
            viewHolder = (ViewHolder) convertView.getTag();   
        }
        
        try
        {
        	// State "1" hides the amount row; "2" and "3" show it with conMoney. An unknown state
        	// changes neither the label nor the amount row, so a recycled row keeps the previous
        	// order's. A null state throws here, and the catch then leaves the rest of the row
        	// unbound.
        	if(msg.state.equals("1"))
        	{
        		viewHolder.mTextViewState.setText("租赁中");
        		viewHolder.mTextViewState.setTextColor(Color.rgb(34, 177, 76));
        		viewHolder.mLinearLayoutMoney.setVisibility(View.GONE);
        	}
        	else if(msg.state.equals("2"))
        	{
        		viewHolder.mTextViewState.setText("待付款");
        		// Only state "2" takes its colour from a resource, statusbar_bg; states "1" and
        		// "3" use fixed RGB values.
        		viewHolder.mTextViewState.setTextColor(mCon.getResources().getColor(R.color.statusbar_bg)); 
 
        		viewHolder.mLinearLayoutMoney.setVisibility(View.VISIBLE);
        		viewHolder.mTextViewPayMoney.setText(msg.conMoney);
        	}
        	else if(msg.state.equals("3"))
        	{
        		viewHolder.mTextViewState.setText("完成");
        		viewHolder.mTextViewState.setTextColor(Color.rgb(128, 128, 128)); 
        		
        		viewHolder.mLinearLayoutMoney.setVisibility(View.VISIBLE);
        		viewHolder.mTextViewPayMoney.setText(msg.conMoney);
        	}
        
        	
        	// Type codes "0" to "2" map to the three type names; any other code leaves the text a
        	// recycled row already had, and a null code throws into the catch.
        	if( msg.bicyTypeId.equals("0") )
            {
            	viewHolder.mTextViewBikeType.setText("山地车");
            }
        	else if( msg.bicyTypeId.equals("1") )
            {
            	viewHolder.mTextViewBikeType.setText("双人车");
            }
        	else if( msg.bicyTypeId.equals("2") )
            {
            	viewHolder.mTextViewBikeType.setText("三轮车");
            }
        	
        	// A null start time keeps whatever text the row had before.
        	if( msg.startTime != null )
        	{
        		// The "T" between date and time becomes a space, as in the not-returned list.
        		String timess = msg.startTime.replace("T", " ");
        		viewHolder.mTextTimesB.setText(timess);
        	}
        	// Only finished or unpaid orders, states "2" and "3", show an end time; a row in state
        	// "1" hides it.
        	if( msg.state.equals("2")  || msg.state.equals("3") )
        	{
        		// a recycled row may have hidden the end time before
        		viewHolder.mEndTimesLayout.setVisibility(View.VISIBLE);
        		// A null end time leaves the row's old text in place while the end-time row stays
        		// visible.
        		if( msg.endTime != null )
        		{
        			String timess = msg.endTime.replace("T", " ");
        			viewHolder.mTextTimesE.setText(timess);
        		}
        	}
        	else
        	{
        		viewHolder.mEndTimesLayout.setVisibility(View.GONE);
        	}
        }
        catch(Exception e)
        {	
        }
       
      
        
        return convertView;  
    }  
  
    /**
     * Filled once when a row is inflated, then kept in the row's tag and reused on every later
     * bind of that view.
     */
    public final class ViewHolder
    {
    	public TextView mTextViewState;
    	public TextView mTextViewPayMoney;
    	public LinearLayout mLinearLayoutMoney; 
    	
    	public TextView mTextViewBikeType;
    	public TextView mTextTimesB;
    	public LinearLayout mEndTimesLayout;
    	public TextView mTextTimesE;
    }
}
