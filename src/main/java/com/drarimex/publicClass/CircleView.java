/*
 * Draws a filled circle with centred text, coloured by the type given to SetType. Init sets paints
 * only for types 1 and 2; with the default type -1 the paints keep their defaults and the text is
 * neither enlarged nor centred. SetType and SetTextValue both call invalidate so the change shows
 * on the next draw.
 */
package com.drarimex.publicClass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
	
	int type = -1;
	
	Paint mPaintBack = new Paint();
	Paint mPaintText = new Paint();
	
	String strShow = "";
		
	public CircleView(Context context) {
		super(context,null);		
       	Init();
	}
	
	
	public CircleView(Context context, AttributeSet attrs){
		super(context, attrs, 0);
		Init();
	}
	
	public CircleView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		Init();
	}

	
	void Init()
	{
		if(type == 1)
		{
			mPaintBack.setColor(Color.rgb(255, 80, 80));			
			mPaintText.setColor(Color.rgb(254, 254, 254));
			mPaintText.setTextSize(25);
			mPaintText.setTextAlign(Paint.Align.CENTER);
			
		}else if(type == 2)
		{
			mPaintBack.setColor(Color.rgb(193, 31, 31));
			mPaintText.setColor(Color.rgb(255, 255, 255));
			mPaintText.setTextSize(25);		
			mPaintText.setTextAlign(Paint.Align.CENTER);
		}
		
	}

	public void SetType(int nType)
	{
		type = nType;
		Init();
		invalidate();
	}
	
	public void SetTextValue(String str)
	{
		strShow = str;
		invalidate();
	}
	
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		int ileft = getLeft();
		int itop = getTop();
		int iright = getRight();
		int ibottom = getBottom();
		
		// The radius is half the view height and the centre sits at (radius, radius), so a 40 px
		// tall view draws a circle of radius 20 at (20,20) and puts the text baseline at 40*3/4 =
		// 30 px.
		int iCircleradius = (ibottom -itop)/2;		
		canvas.drawCircle(iCircleradius,iCircleradius,iCircleradius, mPaintBack);
		
		canvas.drawText(strShow, iCircleradius, (ibottom - itop)*3/4, mPaintText);
	}
	
}
