/*
 * Fills a grid with exchange goods images, one per ExchangeGoodsClass, loaded from each item's url
 * through Glide. A placeholder drawable covers loading and missing urls. Each image is sized from
 * the width passed to the constructor, and cells are reused through a ViewHolder kept in the
 * view's tag.
 */
package com.drarimex.TabActivity1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drarimex.R;
import com.drarimex.publicClass.ExchangeGoodsClass;

import java.util.ArrayList;
import java.util.List;

public class ExchangeAdapter extends BaseAdapter {

	// 上下文对象

	private Context mContext;
	private LayoutInflater mInflater;

	int mWidth;

	public List<ExchangeGoodsClass> m_list = new ArrayList<ExchangeGoodsClass>();

	public ExchangeAdapter(Context ct, int iWidth) {
		mContext = ct;
		mInflater = LayoutInflater.from(ct);
		mWidth = iWidth;
	}

	public void AddList(List<ExchangeGoodsClass> list) {
		// Swaps in the caller's list reference without notifying the grid.
		m_list = list;
	}

	// 获取图片的个数
	public int getCount() {

		return m_list.size();
	}

	public Object getItem(int position) {

		return m_list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	// 获取图片视图

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.exchange_grid_item, null);

			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.ExchangeGrid_ImageView);
			ViewGroup.LayoutParams para;
			para = viewHolder.mImageView.getLayoutParams();
			para.width = mWidth;
			// The image is mWidth wide and four tenths as tall; a width of 500 gives a height of
			// 200.
			para.height = mWidth * 4 / 10;
			viewHolder.mImageView.setLayoutParams(para);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// This lookup is outside the try, so a position past the list end throws here rather than
		// being swallowed.
		ExchangeGoodsClass msg = m_list.get(position);

		try {

			// A null or empty url loads nothing: a recycled ImageView drops its earlier load and
			// shows the placeholder.
			if (msg.url != null && !msg.url.equals("")) {
				Glide.with(mContext)
			    .load(msg.url)
			    .placeholder(R.drawable.image_load_error)
			    .into(viewHolder.mImageView);
			} else {
				Glide.clear(viewHolder.mImageView);
				viewHolder.mImageView.setImageResource(R.drawable.image_load_error);
			}
		} catch (Exception e) {
		}

		return convertView;
	}

	public final class ViewHolder {
		public ImageView mImageView;
	}

}
