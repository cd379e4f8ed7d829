/*
 * A ListView with a header and a load-more footer, added in the constructor. A tap on the footer,
 * or a pull upward past a threshold at the bottom of the list followed by a release, calls
 * onLoadMore through startLoadMore. Until the owner calls stopLoadMore, mPullLoading blocks any
 * further loads. Touch tracking reads the raw Y of each event, and the event is still passed to
 * ListView so that scrolling works as usual.
 */
package com.drarimex.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarimex.R;

/**
 * 带下拉刷新头和加载更多脚的 ListView. 点击脚或在底部上拉后松开时回调 onLoadMore;
 * 下拉刷新头只显示提示(唯一的调用者关闭了下拉刷新).
 */
public class XListView extends ListView {
	private IXListViewListener mListViewListener;

	private View mHeaderContent;
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;

	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private float mLastY = -1;
	private float mPullUp = 0;						// 在底部上拉的距离
	/**
	 * 50dp in pixels: with a density of 2 this is 100px.
	 */
	private float mPullLoadDelta;					// 上拉超过此距离松开即加载更多

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPullLoadDelta = context.getResources().getDisplayMetrics().density * 50;

		View headerView = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
		// The header is added as not selectable, so it takes no list clicks.
		addHeaderView(headerView, null, false);

		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		addFooterView(mFooterView, null, false);
		// The footer starts hidden and cannot be tapped until the owner enables load-more.
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			setFooterNormal();
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
			// A null listener does not reset clickable, so it is cleared explicitly and the hidden
			// footer stops taking taps.
			mFooterView.setClickable(false);
		}
	}

	// 加载更多结束, 脚恢复正常
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterNormal();
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setFooterNormal() {
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterHintView.setVisibility(View.VISIBLE);
		mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// This guard keeps onLoadMore from running twice before stopLoadMore is called, whether
		// the trigger is a tap or a pull.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHintView.setVisibility(View.GONE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The value is negative when the finger moves up.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// getCount includes the header and footer, so this holds only while the footer row is
			// on screen.
			if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1) {
				// An upward move adds to the pull distance, and a downward move takes it back,
				// never below 0. Two moves of -30px each give 60.
				mPullUp = Math.max(0, mPullUp - deltaY);
				mFooterHintView.setText(mPullUp > mPullLoadDelta
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		// Up, cancel and every other action end the gesture, and a pull past the threshold starts
		// a load.
		default:
			if (mEnablePullLoad && !mPullLoading && mPullUp > mPullLoadDelta) {
				startLoadMore();
			} else if (mEnablePullLoad && !mPullLoading) {
				setFooterNormal();
			}
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * onLoadMore is the only method this class calls.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
