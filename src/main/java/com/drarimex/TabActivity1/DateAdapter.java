/*
 * Fills a grid of square day cells from DateSignClass items. A cell's text is drawn in the check
 * color and its image is shown when bSigned is true; otherwise it uses the normal color and hides
 * the image. Both colors are resolved once in the constructor. AddList swaps in the caller's list,
 * and cells are reused through a ViewHolder kept in the view's tag.
 */
package com.drarimex.TabActivity1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarimex.R;
import com.drarimex.publicClass.DateSignClass;

import java.util.ArrayList;

public class DateAdapter extends BaseAdapter {

	// 上下文对象
	private Context mContext;
	private LayoutInflater mInflater;

	int mWidth;
	int iTrueColor;
	int iFalseColor;

	public ArrayList<DateSignClass> m_list = new ArrayList<DateSignClass>();

	public DateAdapter(Context ct, int iWidth) {
		mContext = ct;
		mInflater = LayoutInflater.from(ct);
		mWidth = iWidth;
		iTrueColor = ct.getResources().getColor(R.color.sign_date_check_color);
		iFalseColor = ct.getResources().getColor(R.color.sign_date_normal_color);
	}

	public void AddList(ArrayList<DateSignClass> list) {
		// Replaces the list reference; nothing here notifies the grid, so the caller must refresh
		// it.
		m_list = list;
	}

	public int getCount() {

		return m_list.size();
	}

	public Object getItem(int position) {

		return m_list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.date_grid_view, null);
			viewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.DateGrid_LinearLayout);
			ViewGroup.LayoutParams para;
			para = viewHolder.mLinearLayout.getLayoutParams();
			// Width and height both equal mWidth, so each cell is square.
			para.width = mWidth;
			para.height = mWidth;
			viewHolder.mLinearLayout.setLayoutParams(para);
			
			viewHolder.mTextView = (TextView) convertView
					.findViewById(R.id.DateGrid_Text);
			viewHolder.mImage = (ImageView) convertView.findViewById(R.id.DateGrid_Image);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			// The lookup sits inside the try, so a bad position or null field leaves the cell
			// unchanged instead of crashing.
			DateSignClass msg = m_list.get(position);
			// Both branches set color and visibility so a reused cell never keeps the signed state
			// of a previous day.
			if (msg.bSigned == true) {
				viewHolder.mTextView.setTextColor(iTrueColor);
				viewHolder.mImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mTextView.setTextColor(iFalseColor);
				viewHolder.mImage.setVisibility(View.INVISIBLE);
			}
			viewHolder.mTextView.setText(msg.date);

		} catch (Exception e) {
		}

		return convertView;
	}

	public final class ViewHolder {
		public LinearLayout mLinearLayout;
		public TextView mTextView;
		public ImageView mImage;
	}

}
