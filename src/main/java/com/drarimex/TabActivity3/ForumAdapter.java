/*
 * Feeds a list view with forum entries, each row showing an image loaded through Glide and a
 * title. The caller passes the list width at construction and replaces the backing list through
 * AddValue. getView inflates a row only when no recycled view is given, sizes its image from that
 * width, and caches the views in a ViewHolder tag.
 */
package com.drarimex.TabActivity3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drarimex.R;
import com.drarimex.publicClass.ForumClass;
import com.drarimex.publicClass.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class ForumAdapter extends BaseAdapter {

	private List<ForumClass> list = new ArrayList<ForumClass>();
	Context mCon;
	int width = 0;
	int padding = 0;
	
	private LayoutInflater mInflater;

	public ForumAdapter(Context context, int wid) {
		mCon = context;
		mInflater = LayoutInflater.from(context);
		width = wid;
		padding = context.getResources().getDimensionPixelSize(R.dimen.list_padding);
	}

	public void AddValue(List<ForumClass> l){
		// The given list is kept by reference, so DelAllValue later clears the caller's list as
		// well.
		list = l;
	}
	
	public void DelAllValue(){
		list.clear();
	}
	
	public int getCount() {
		return list.size();
	}

	@Override
	public ForumClass getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ForumClass msg = list.get(position);
		
		// 判断视图是否存在
		if (null == convertView) {
			viewHolder = new ViewHolder();
			
			// 打开布局，找到控件位置
			convertView = mInflater.inflate(R.layout.forum_listview, null);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.Forum_Listview_Image);
			ViewGroup.LayoutParams para;
	        para = viewHolder.mImageView.getLayoutParams();
	        // Image width is 40% of the width left after padding on both sides, and height keeps a
	        // 16:10 ratio; e.g. width 1080 and padding 20 give 416 wide and 260 tall.
	        para.width = (width-padding*2)*4/10;
	        para.height = para.width*10/16;
	        viewHolder.mImageView.setLayoutParams(para);
	        
			viewHolder.mTitle = (TextView) convertView.findViewById(R.id.Forum_Listview_Text);
			convertView.setTag(viewHolder);
		} else {
			// Recycled rows already had their image size set when first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The placeholder drawable shows until the photo from strPhotoURL loads.
		Glide.with(mCon)
		.load(msg.strPhotoURL)
        .placeholder(R.drawable.image_load_error)
        .transform(new GlideRoundTransform(mCon))
        .into(viewHolder.mImageView);
		viewHolder.mTitle.setText(msg.StrTitle);
		return convertView;
	}

	public final class ViewHolder {
		public ImageView mImageView;
		public TextView mTitle;
	}
}
