/*
 * Draws a row of m_iMax dots, filling the one at m_iIndex with the status-bar color and the others
 * white. SetMax and SetSelectIndex store their values and call invalidate, so onDraw repaints the
 * row from them. The dot size comes from the view's height on the first draw.
 */
package com.drarimex.publicClass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drarimex.R;

public class NewsMainImageIndexs extends View{
	int m_iMax = 0;     //最大个数
	int m_iIndex = 0;   //显示第几个
	Paint mPaintnormal = new Paint(); //默认画笔
	Paint mPaintSelect = new Paint(); //选中画笔
	
	int iCircleradius = 0;
	int m_iw = 0;         //每一个小圆宽度
	
	public NewsMainImageIndexs(Context context) {
		super(context, null);
		Init();
	}

	public NewsMainImageIndexs(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		Init();
	}

	public NewsMainImageIndexs(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init();
	}
	
	public void setListener() {
	}
	
	public void SetMax(int max){
		m_iMax = max;
		invalidate();
	}
	public void SetSelectIndex(int index){
		// An index at or past m_iMax is ignored and leaves the current dot selected.
		if( index < m_iMax){
			m_iIndex = index;
			invalidate();
		}
	}
	
	void Init(){
		int color = getResources().getColor(R.color.statusbar_bg);
		mPaintSelect.setColor(color);  
		mPaintnormal.setColor(Color.rgb(255,255,255));
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int iLeft = getLeft();
		int iTop = getTop();
		int iRight = getRight();
		int iBottom = getBottom();
		
		int H = iBottom - iTop;
		//画半径
		if( iCircleradius == 0){
			// The radius is fixed on the first draw and kept afterwards, even if the view's height
			// changes later.
			iCircleradius =H / 2;
		}
		// Dots sit four radii apart, one diameter plus a gap of two radii; with a 20 px tall view
		// the radius is 10 and the centers fall at x = 10, 50, 90.
		m_iw = iCircleradius * 4;
		
		for(int i = 0; i < m_iMax;i++){
			if( i != m_iIndex)
				canvas.drawCircle(iCircleradius+m_iw*i, iCircleradius, iCircleradius, mPaintnormal);
			else
				canvas.drawCircle(iCircleradius+m_iw*i, iCircleradius, iCircleradius, mPaintSelect);
		}
	}
}
