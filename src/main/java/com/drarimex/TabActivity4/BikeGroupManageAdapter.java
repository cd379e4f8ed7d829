/*
 * Binds a list of BikeRoomClass records to rows that show each room's depot name on a fixed
 * background. AddValue swaps in the caller's list, so the caller must call notifyDataSetChanged
 * afterwards, as BikeGroupManageActivity does. getView reuses rows through a ViewHolder kept in
 * each row's tag.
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
import com.drarimex.publicClass.BikeRoomClass;

import java.util.ArrayList;
import java.util.List;

public class BikeGroupManageAdapter extends BaseAdapter 
{
	Context mCon;   
    private List<BikeRoomClass> list = new ArrayList<BikeRoomClass>();     
    private LayoutInflater mInflater;
    
    public BikeGroupManageAdapter(Context context) {     
        mCon = context;
        mInflater = LayoutInflater.from(context);   
    }     
  
    /**
     * Keeps the caller's reference instead of copying it, so DelAllValue clears the caller's own
     * list as well.
     */
    public void AddValue(List<BikeRoomClass> l)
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
    public BikeRoomClass getItem(int position) {  
        return list.get(position);  
    }     
  
    @Override  
    public long getItemId(int position) {   
        // Every row reports id 0, so the id given to item-click listeners carries nothing; callers
        // go by position.
        return 0;  
    }     
  
    public View getView(int position, View convertView, ViewGroup parent) {  
        final BikeRoomClass msg = list.get(position);
        
        ViewHolder viewHolder = null;   
        // A new row is inflated and its views are looked up once; a recycled row gets them back
        // from its tag.
        if (convertView == null) {  
            viewHolder = new ViewHolder();   
            convertView = mInflater.inflate(R.layout.coupon_listview_item, null);   
            viewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.CouponListview_LinearLayout);
            viewHolder.mTextName = (TextView) convertView.findViewById(R.id.CouponListview_Name);
            convertView.setTag(viewHolder);   
        }else {   
            viewHolder = (ViewHolder) convertView.getTag();   
        }
        
        // Any exception while binding is swallowed, and the row then keeps whatever a recycled
        // view last showed.
        try
        {
        	viewHolder.mLinearLayout.setBackgroundResource(R.drawable.coupon_background_unused);
            viewHolder.mTextName.setText(msg.bicDepotName);
        }
        catch(Exception e)
        {
        }
       
        return convertView;  
    }  
  
    public final class ViewHolder {
    	public LinearLayout mLinearLayout;
    	public TextView  mTextName;
    	 
    }
}
