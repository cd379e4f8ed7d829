/*
 * Turns a list of UserConsumptionDetaileClass records into rows that show an amount and a payment
 * method. AddValue replaces the list as a whole. getView reuses recycled rows through a ViewHolder
 * kept in each row's tag, and maps payment codes to display names.
 */
package com.drarimex.TabActivity4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarimex.R;
import com.drarimex.publicClass.UserConsumptionDetaileClass;

import java.util.ArrayList;
import java.util.List;

public class UserConsumptionDetailedAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<UserConsumptionDetaileClass> list = new ArrayList<UserConsumptionDetaileClass>();
	Context mCon;
	
	public UserConsumptionDetailedAdapter(Context context){  
		mCon = context;
		mInflater = LayoutInflater.from(context);  
    }
	
	public void AddValue(List<UserConsumptionDetaileClass> l)
	{
		// Replaces the reference instead of appending, so caller and adapter share one list. The
		// caller must call notifyDataSetChanged afterwards for the view to update.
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
    public UserConsumptionDetaileClass getItem(int position) {
        return list.get(position);  
    }
 
    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so row IDs cannot tell items apart.
        return 0;  
    }
   
	 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		  	UserConsumptionDetaileClass msg = list.get(position);
		  	
		  	ViewHolder viewHolder;  
	        // A null convertView means no recycled row is available, so a new row is inflated and
	        // its text views are cached in the tag. Otherwise the cached holder is reused without
	        // further lookups.
	        if (convertView == null) 
	        {
	            viewHolder = new ViewHolder();  
	            convertView = mInflater.inflate(R.layout.user_consumption_detailed_listview, null);
	            viewHolder.mTextViewMoney=(TextView)convertView.findViewById(R.id.UserConsumptionDetailed_Listview_Money);//金额
	            viewHolder.mTextViewType=(TextView)convertView.findViewById(R.id.UserConsumptionDetailed_Listview_Type);//付款方式
	            convertView.setTag(viewHolder);  
	        } 
	        else 
	        {
	            viewHolder = (ViewHolder) convertView.getTag();  
	        }
	        
	        try
	        {
	        	viewHolder.mTextViewMoney.setText(msg.money);
	        	// Payment codes "2" to "5" map to display names. Any other code shows no type.
	        	viewHolder.mTextViewType.setText("");
	        	// Clearing the type first matters because a recycled row would otherwise keep the
	        	// previous item's payment name when the code is unknown.
	        	if(msg.consumType.equals("2"))
	        	{ 
	        		viewHolder.mTextViewType.setText("微信");
	        	}
	        	else
	        	if(msg.consumType.equals("3"))
	        	{ 
	        		viewHolder.mTextViewType.setText("支付宝");
	        	}
	        	else
	        	if(msg.consumType.equals("4"))
	        	{ 
	        		viewHolder.mTextViewType.setText("卡券");
	        	}
	        	else
	        	if(msg.consumType.equals("5"))
	        	{ 
	        		viewHolder.mTextViewType.setText("快乐豆");
	        	}
	        }
	        catch(Exception e)
	        {
	        	
	        }
	        
			return convertView;
	}
			
	public final class ViewHolder{
		public TextView mTextViewMoney;
		public TextView mTextViewType;
	}
}
