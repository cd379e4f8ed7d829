/*
 * Binds exchange records to rows of a ListView. The caller sets a listener and hands over a list
 * with AddValue. getView then renders each record's name, its price in the unit chosen by its
 * type, its time and its state. It also wires the row button to pass the record's id to the
 * listener. Rows are recycled through a ViewHolder kept in the view's tag, so each bind overwrites
 * the texts, colour and visibility it sets.
 */
package com.drarimex.TabActivity4;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarimex.R;
import com.drarimex.publicClass.ExchangeInfoInterface;
import com.drarimex.publicClass.ExchangeRecordClass;

import java.util.ArrayList;
import java.util.List;

public class ExchangeInfoAdapter extends BaseAdapter{
	Context mCon;
    private List<ExchangeRecordClass> list = new ArrayList<ExchangeRecordClass>();
    private LayoutInflater mInflater;
    ExchangeInfoInterface mListener=null;
    
    public ExchangeInfoAdapter(Context context ) { 
        this.mCon=context;      
        mInflater = LayoutInflater.from(context);
    }
    public void SetListener(ExchangeInfoInterface mL){
    	mListener=mL;
    }
    public void AddValue(List<ExchangeRecordClass> l) {  
        // Keeps the caller's list object itself, not a copy, so later changes to that list,
        // including a clear, reach this adapter; notifyDataSetChanged is still needed to redraw.
        list=l;   
    }       
    public void DelAllValue() { 
    	// Clears whichever list was last handed in, which is the caller's own list after AddValue.
    	list.clear();
	}

	@Override
    public int getCount() {          
        return list.size();
    }

	@Override
    public ExchangeRecordClass getItem(int position) {
        return list.get(position);
    }

	@Override
    public long getItemId(int position) {
        return 0;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
		final 	ExchangeRecordClass msg = list.get(position);
        // A null convertView means no recycled row exists yet, so one is inflated and its views
        // are looked up once and cached in the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();          
            //根据自定义的Item布局加载布局
            convertView = mInflater.inflate(R.layout.exchangeinfo_listview, null);
            viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.Exchangeinfo_Listview_Name); 
            viewHolder.mTextViewPrice = (TextView) convertView.findViewById(R.id.Exchangeinfo_Listview_price);  
            viewHolder.mTextViewPayType =(TextView) convertView.findViewById(R.id.Exchangeinfo_Listview_PayType);  
            viewHolder.mTextViewTimes =(TextView) convertView.findViewById(R.id.Exchangeinfo_Listview_Times);  
            viewHolder.mTextViewState =(TextView) convertView.findViewById(R.id.Exchangeinfo_Listview_State);    
            viewHolder.mButton =(TextView) convertView.findViewById(R.id.Exchangeinfo_Listview_Button);    
            //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        try {
			viewHolder.mTextViewName.setText(msg.articleName);
			// Type "0" takes its price from the imazamox field and type "1" from the integral
			// field, each with its own unit label.
			if(msg.type.equals("0")){//快乐豆
				viewHolder.mTextViewPrice.setText(msg.imazamox);
				viewHolder.mTextViewPayType.setText("快乐豆");
			}else if(msg.type.equals("1")){//积分
				viewHolder.mTextViewPrice.setText(msg.integral);
				viewHolder.mTextViewPayType.setText("积分");
			}
			// replace swaps every 'T' in the timestamp for a space, so a value like dateT10:30:00
			// is shown as date 10:30:00.
			String times=msg.createTime.replace("T", " ");
			viewHolder.mTextViewTimes.setText(times);
			// The state picks the label, colour and button: "0" is grey with no button, "1" is red
			// with the receive button shown, and "2" is green with no button.
			if(msg.state.equals("0")){
				viewHolder.mTextViewState.setText("已下单，未发货");
				viewHolder.mTextViewState.setTextColor(Color.rgb(117, 117, 117)); // the row's own grey
				viewHolder.mButton.setVisibility(View.INVISIBLE);
			}else if(msg.state.equals("1")){//已发货
				viewHolder.mTextViewState.setText("货物已发送");
				viewHolder.mTextViewState.setTextColor(Color.rgb(255, 80, 80));
				viewHolder.mButton.setVisibility(View.VISIBLE);
			}else if(msg.state.equals("2")){//订单完成
				viewHolder.mTextViewState.setText("订单完成");
				viewHolder.mTextViewState.setTextColor(Color.rgb(34, 177, 76));
				viewHolder.mButton.setVisibility(View.INVISIBLE);
			}
			
			// The listener is set again on every bind because a recycled row may have shown
			// another record; msg is captured as final so a click sends the id of the record at
			// this position.
			viewHolder.mButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener!=null){
						mListener.onClicked(msg.id);
					}				
				}
			});
			
			
		} catch (Exception e) {
			
		}      
		 return convertView;
    }
	public final class ViewHolder {
        public TextView mTextViewName;
        public TextView mTextViewPrice;
        public TextView mTextViewPayType;
        public TextView mTextViewTimes;
        public TextView mTextViewState;
        public TextView mButton;
	}
}
