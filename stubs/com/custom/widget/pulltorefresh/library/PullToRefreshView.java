/*
 * Stand-in for the pull-to-refresh library's refreshable view, written from this app's callers: a
 * vertical layout with a hint header above a refreshable view. Pulling down at the view's top shows
 * the header; letting go past the threshold shows "正在刷新" and calls the listener's onRefresh(this)
 * until onRefreshComplete().
 */
package com.custom.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshView extends LinearLayout {

	private final TextView header;
	private final View refreshable;
	private final int threshold;
	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(GONE);
		addView(header, LayoutParams.MATCH_PARENT, 0);
		refreshable = createRefreshableView(context);
		addView(refreshable, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected abstract View createRefreshableView(Context context);

	/** True when the refreshable view shows its first row at its top, so a pull means refresh. */
	protected abstract boolean atTop();

	public View getRefreshableView() {
		return refreshable;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		pull(0);
	}

	private void pull(int height) {
		header.getLayoutParams().height = height;
		header.setVisibility(height > 0 ? VISIBLE : GONE);
		header.setText(refreshing ? "正在刷新…" : height >= threshold ? "松开刷新" : "下拉刷新");
		header.requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!refreshing) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = atTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0 && ev.getY() > downY) {
					pull((int) (ev.getY() - downY) / 2);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (downY >= 0 && header.getLayoutParams().height >= threshold && listener != null) {
					refreshing = true;
					pull(threshold);
					listener.onRefresh(this);
				}
				downY = -1;
				if (!refreshing) {
					pull(0);
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
