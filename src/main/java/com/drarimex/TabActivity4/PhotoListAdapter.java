/*
 * Supplies grid cells for a list of photos. Each cell shows the photo through a circle transform
 * in a square of the given side, plus a selected or unselected mark. AddList keeps the caller's
 * list object, so check flags the caller changes show up after notifyDataSetChanged. Cells are
 * recycled through a ViewHolder stored in each view's tag.
 */
package com.drarimex.TabActivity4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drarimex.R;
import com.drarimex.publicClass.BitmapCircleTransformClass;
import com.drarimex.publicClass.PhotoListClass;

import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends  BaseAdapter
{
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Side length in pixels of each square image, given by the owning activity.
     */
    int mWidth;
    public List<PhotoListClass> m_list = new ArrayList<PhotoListClass>();


    public PhotoListAdapter(Context context,int width)
    {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mWidth=width;
  }
    public void AddList(List<PhotoListClass> list)
    {
        // Stores the reference itself, so the caller's later edits to check flags appear on the
        // next refresh.
        m_list=list;
    }

    public int getCount()
    {
        return m_list.size();
    }

    public Object getItem(int position)
    {
        return m_list.get(position);// 返回具体位置对应的对象
    }

    public long getItemId(int position)
    {
        // Every item reports id 0, so positions cannot be told apart by id.
        return 0;
    }

    public View getView(int position, View convertView,ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            // Layout params are set only when a cell is first inflated; recycled cells keep their
            // square size.
            convertView = mInflater.inflate(R.layout.head_photo_gridview, null);
            viewHolder.mLinearLayout = (ImageView) convertView.findViewById(R.id.HeadPhoto_LinearLayout);
            ViewGroup.LayoutParams para=viewHolder.mLinearLayout.getLayoutParams();
            para.width=mWidth;
            para.height=mWidth;
            viewHolder.mLinearLayout.setLayoutParams(para);

            viewHolder.mCheck = (ImageView) convertView.findViewById(R.id.HeadPhoto_ImageCheck);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PhotoListClass msg=m_list.get(position);
        try
        {
            // A null or empty url loads nothing: a recycled cell drops its earlier load and shows
            // the placeholder.
            if(msg.url!=null&&!msg.url.equals(""))
            {
                Glide.with(mContext).load(msg.url)
                        .placeholder(R.drawable.image_load_defaule)
                        .transform(new BitmapCircleTransformClass(mContext))
                        .into(viewHolder.mLinearLayout);
            }
            else
            {
                Glide.clear(viewHolder.mLinearLayout);
                viewHolder.mLinearLayout.setImageResource(R.drawable.image_load_defaule);
            }
            // Set on every bind, so a recycled cell never keeps the mark of an earlier photo.
            if(msg.check)
            {
                viewHolder.mCheck.setImageResource(R.drawable.answer_current);
            }
            else
            {
                viewHolder.mCheck.setImageResource(R.drawable.answer_fail);
            }
        }catch(Exception e){}

        return convertView;
    }

    /**
     * Holds the two image views found once per inflated cell, so later binds skip findViewById.
     */
    public final class ViewHolder
    {
        public ImageView mLinearLayout;
        public ImageView mCheck;
    }
}
