/*
 * Turns a LinearLayout into a pressable button that shrinks to 90% around its center on
 * touch-down, grows back on release, and then reports the tap to an OnViewClickListener. Each
 * constructor builds the same two filled-after animation sets: push, which lasts 100 ms, and pop,
 * which lasts 300 ms. bPush tracks whether the view is shown pressed. ACTION_DOWN starts push and
 * schedules runnableNet after delayTimes, while ACTION_UP cancels that runnable, plays pop and
 * fires the listener. If the 1000 ms timer fires first, the runnable pops the view and clears
 * bPush, so the later ACTION_UP finds nothing pressed and sends no click.
 */
package com.drarimex.publicClass;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {
	
	/**
	 * Resting scale factor, the end value of pop.
	 */
	float  normalScale = 1.0f;
	/**
	 * Pressed scale factor, so 0.9 draws the view at 90% of its width and height.
	 */
	float  pressScale = 0.9f;
	/**
	 * True between a push and its pop; it guards both, so each animation starts only once per
	 * press.
	 */
	boolean bPush = false;
	
	/**
	 * Long-press cutoff passed to postDelayed; a press held longer than this never produces a
	 * click.
	 */
	int delayTimes=1000;//ms
	/**
	 * Push and pop durations in milliseconds.
	 */
	int pushTimes = 100;
	int popTimes = 300;
	
	private Handler m_Serverhandler = new Handler();
	// 按下超过 delayTimes 后自动弹起，不再触发点击
	Runnable runnableNet = new Runnable() {
		@Override
		public void run() {
			if(bPush){
				startAnimation(popAnimationSet);
				bPush = false;
			}
			m_Serverhandler.removeCallbacks(runnableNet);
		}
	};
	
	public MyLinearLayout(Context context) {
		super(context,null);
		// pushScaleAnimation is built in its field initializer, which runs before this constructor
		// body, so only its interpolator is set here.
		pushScaleAnimation.setInterpolator(new AccelerateInterpolator());

		pushAnimationSet = new AnimationSet(true);
		pushAnimationSet.addAnimation(pushScaleAnimation);
		// Fill-after keeps the view drawn at 90% once push ends, until pop replaces it.
		pushAnimationSet.setFillAfter(true);
		pushAnimationSet.setDuration(pushTimes);
		
		// Pop reverses push, going from pressScale back to normalScale and pivoting at the view's
		// center (0.5 of its own size on each axis).
		popScaleAnimation= new ScaleAnimation(pressScale,normalScale, pressScale,normalScale,Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		popScaleAnimation.setInterpolator(new AccelerateInterpolator());
		popAnimationSet = new AnimationSet(true);
		popAnimationSet.addAnimation(popScaleAnimation);
		popAnimationSet.setFillAfter(true);
		popAnimationSet.setDuration(popTimes);
	}
	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		pushScaleAnimation.setInterpolator(new AccelerateInterpolator());

		pushAnimationSet = new AnimationSet(true);
		pushAnimationSet.addAnimation(pushScaleAnimation);
		pushAnimationSet.setFillAfter(true);
		pushAnimationSet.setDuration(pushTimes);
		
		popScaleAnimation= new ScaleAnimation(pressScale,normalScale, pressScale,normalScale,Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		popScaleAnimation.setInterpolator(new AccelerateInterpolator());
		popAnimationSet = new AnimationSet(true);
		popAnimationSet.addAnimation(popScaleAnimation);
		popAnimationSet.setFillAfter(true);
		popAnimationSet.setDuration(popTimes);
	}

	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pushScaleAnimation.setInterpolator(new AccelerateInterpolator());

		pushAnimationSet = new AnimationSet(true);
		pushAnimationSet.addAnimation(pushScaleAnimation);
		pushAnimationSet.setFillAfter(true);
		pushAnimationSet.setDuration(pushTimes);
		
		popScaleAnimation= new ScaleAnimation(pressScale,normalScale, pressScale,normalScale,Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		popScaleAnimation.setInterpolator(new AccelerateInterpolator());
		popAnimationSet = new AnimationSet(true);
		popAnimationSet.addAnimation(popScaleAnimation);
		popAnimationSet.setFillAfter(true);
		popAnimationSet.setDuration(popTimes);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!bPush) {
				startAnimation(pushAnimationSet);
				bPush = true;
				// Starts the long-press timer; if it runs before ACTION_UP, the press is dropped
				// without a click.
				m_Serverhandler.postDelayed(runnableNet, delayTimes);
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			if (bPush) {
				startAnimation(popAnimationSet);
				bPush = false;
				// Cancels the pending auto-pop so it cannot fire after this release.
				m_Serverhandler.removeCallbacks(runnableNet);
				if (null != mOnViewClickListener)
				{
					mOnViewClickListener.onViewClick(MyLinearLayout.this);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		default:
			break;
		}

		// Consuming every event keeps the rest of the gesture, including ACTION_UP, coming to this
		// view.
		return true;
	}

	private OnViewClickListener mOnViewClickListener = null;

	ScaleAnimation pushScaleAnimation= new ScaleAnimation(normalScale,pressScale, normalScale,pressScale,Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
	AnimationSet pushAnimationSet;
	
	ScaleAnimation popScaleAnimation;
	AnimationSet popAnimationSet;
	/**
	 * Stores the single listener; passing null turns click reports off.
	 */
	public void setOnClickIntent(OnViewClickListener onViewClickListener)
	{
		mOnViewClickListener = onViewClickListener;
	}

}
