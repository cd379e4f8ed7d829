/*
 * Binds BikeNotReturnClass records to rows showing phone, start time, deposit and a call button. A
 * tap on the call button passes that row's phone number to the CallPhoneINterface set through
 * SetListener; with no listener set, the tap does nothing. AddValue holds the caller's list by
 * reference, so notifyDataSetChanged must follow it. Rows are recycled through a ViewHolder kept
 * in the view tag.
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
import com.drarimex.publicClass.BikeNotReturnClass;
import com.drarimex.publicClass.CallPhoneINterface;

import java.util.ArrayList;
import java.util.List;

public class BikeNotReturnAdapter extends BaseAdapter 
{
	Context mCon;   
    private List<BikeNotReturnClass> list = new ArrayList<BikeNotReturnClass>();     
    private LayoutInflater mInflater;
    /**
     * Stays null until SetListener runs, which is why the click handler checks it.
     */
    CallPhoneINterface mListener = null;
    
    public BikeNotReturnAdapter(Context context) {     
        mCon = context;
        mInflater = LayoutInflater.from(context);
    }     
    
    void SetListener(CallPhoneINterface l )
    {
    	mListener = l;
    }
  
    public void AddValue(List<BikeNotReturnClass> l)
    {  
        // Stores the reference, not a copy; DelAllValue later clears the caller's list.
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
    public BikeNotReturnClass getItem(int position) {  
        return list.get(position);  
    }     
  
    @Override  
    public long getItemId(int position) {   
        return 0;  
    }     
  
    public View getView(int position, View convertView, ViewGroup parent) 
    {  
        final BikeNotReturnClass msg = list.get(position);
        
        ViewHolder viewHolder = null;   
        if (convertView == null) {  
            viewHolder = new ViewHolder();   
            convertView = mInflater.inflate(R.layout.bike_not_return_record_listview, null);   
            viewHolder.mTextViewPhone = (TextView) convertView.findViewById(R.id.BikeNotReturn_Listview_Phone);
            viewHolder.mTextViewTimes = (TextView) convertView.findViewById(R.id.BikeNotReturn_Listview_TImes);
        
            viewHolder.mTextViewCollateral = (TextView) convertView.findViewById(R.id.BikeNotReturn_Listview_Collateral);
            viewHolder.mCallButton = (LinearLayout) convertView.findViewById(R.id.BikeNotReturn_Listview_CallPhone);
            convertView.setTag(viewHolder);   
        }else {   
            viewHolder = (ViewHolder) convertView.getTag();   
        }
        
        // Binding errors are swallowed, so a bad record leaves its row partly filled instead of
        // breaking the whole list.
        try
        {
        	viewHolder.mTextViewPhone.setText(msg.phone);
        	
        	// The server separates date and time with "T", so "yyyy-MM-ddTHH:mm:ss" is shown as
        	// "yyyy-MM-dd HH:mm:ss". A missing startTime or deposit shows empty, so the rest of
        	// this bind, the call button too, still runs.
        	String times1 = msg.startTime == null ? "" : msg.startTime.replace("T", " ");
        	viewHolder.mTextViewTimes.setText(times1);
        	
        	// A deposit of "证件", and also a null deposit, is shown as it is; any other value gets
        	// the "元" unit appended, so "200" shows as "200元".
        	if( msg.deposit == null || msg.deposit.equals("证件") )
        	{
        		viewHolder.mTextViewCollateral.setText(msg.deposit); 
        	}
        	else
        	{
        		viewHolder.mTextViewCollateral.setText(msg.deposit+"元"); 
        	}
        	
        	// A fresh listener is set on each bind, so a recycled button dials the phone of the
        	// row now shown; msg is final so that the inner class can capture it.
        	viewHolder.mCallButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{
					if( mListener != null )
						mListener.onViewClickCall(msg.phone);
				}
			});
        }
        catch(Exception e)
        {
        }
       
        return convertView;  
    }  
  
    public final class ViewHolder {
    	public TextView mTextViewPhone;
    	public TextView mTextViewTimes;
    	
    	public TextView mTextViewCollateral;
    	public LinearLayout mCallButton;
    }
}
