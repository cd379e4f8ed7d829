/*
 * Supplies the rows of a list, each a cover image that Glide loads into a view sized from the
 * width passed to the constructor. Callers hand over a list with AddValue and then call
 * notifyDataSetChanged; the adapter reads that list object directly rather than a copy of its own.
 */
package com.drarimex.TabActivity2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drarimex.R;
import com.drarimex.publicClass.GlideRoundTransform;
import com.drarimex.publicClass.advertisementClass;

import java.util.ArrayList;
import java.util.List;

public class DiscoverAdapter extends BaseAdapter{

	private List<advertisementClass> list = new ArrayList<advertisementClass>();
	
	private LayoutInflater mInflater;
	Context mCon;
	int width = 0;
	int padding = 0;
	public DiscoverAdapter(Context context,int wid){
		mCon = context;
		mInflater = LayoutInflater.from(context);
		width = wid;
		// Padding in pixels, read from resources and taken from both sides of the given width when
		// images are sized.
		padding = context.getResources().getDimensionPixelSize(R.dimen.list_padding);
	} 
	public void AddValue(List<advertisementClass> l){
		list = l;
	} 
	/**
	 * Clears the shared list object, so the caller's list empties too.
	 */
	public void DelAllValue(){
		list.clear();
	} 
    
    @Override  
    public int getCount() {  
        return list.size();  
    }  
  
    @Override  
    public advertisementClass getItem(int position) {  
        return list.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return 0;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {
        advertisementClass msg = list.get(position);  
        ViewHolder viewHolder;  
        if(convertView == null){  
            viewHolder = new ViewHolder();  
			convertView = mInflater.inflate(R.layout.discover_listview, null);
			viewHolder.mImageView = (ImageView)convertView.findViewById(R.id.Discover_Listview_Image);
            // Sizing runs only when a row is inflated, since recycled rows keep these params; for
            // example, width 1080 and padding 30 give a 1020 x 510 image, twice as wide as tall.
            ViewGroup.LayoutParams para = viewHolder.mImageView.getLayoutParams();
            para.width = width - padding*2;  
            para.height = para.width / 2;  
            viewHolder.mImageView.setLayoutParams(para);
            convertView.setTag(viewHolder);  
        }else{  
            viewHolder = (ViewHolder)convertView.getTag();  
        }  
        
        // Runs for new and recycled rows alike, so a reused view is pointed at this row's URL; the
        // placeholder shows until the image arrives.
        Glide.with(mCon).load(msg.coverPhotoUrl).placeholder(R.drawable.image_load_error).transform(new GlideRoundTransform(mCon)).into(viewHolder.mImageView);  
        
        return convertView;  
    }  
    public final class ViewHolder{   
        public ImageView mImageView;  
    } 
}
