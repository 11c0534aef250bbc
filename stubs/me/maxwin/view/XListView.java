/*
 * Stand-in for the pull-to-refresh list me.maxwin.view.XListView (no registry serves it),
 * written from this app's callers: a ListView whose header (layout xlistview_header) grows as
 * the list is pulled down at its top; releasing past the header's height calls onRefresh().
 */
package me.maxwin.view;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altevik.R;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();
	}

	/** Keeps the time of the last refresh and shows it as a time relative to now. */
	public static abstract class SimpleIXListViewListener implements IXListViewListener {
		private final Context context;
		private long lastTime;

		public SimpleIXListViewListener(Context context) {
			this.context = context;
		}

		public void refreshTime() {
			lastTime = System.currentTimeMillis();
		}

		public String getRefreshTimeFormat() {
			long s = (System.currentTimeMillis() - lastTime) / 1000;
			if (lastTime == 0 || s < 10) {
				return context.getString(R.string.just_now);
			} else if (s < 60) {
				return s + context.getString(R.string.before_seconds);
			} else if (s < 3600) {
				return s / 60 + context.getString(R.string.minutes);
			} else if (s < 24 * 3600) {
				return s / 3600 + context.getString(R.string.hour);
			} else if (s < 48 * 3600) {
				return context.getString(R.string.one_day_before);
			}
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(lastTime));
		}
	}

	private IXListViewListener listener;
	private View header;
	private View headerContent;
	private TextView hintView;
	private TextView timeView;
	private View arrowView;
	private View progressView;
	private boolean pullRefresh = true;
	private boolean refreshing;
	private float lastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		// a list measures a 0-high row by its content, so the header gets its height inside a holder
		LinearLayout holder = new LinearLayout(context);
		holder.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		headerContent = header.findViewById(R.id.xlistview_header_content);
		hintView = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		timeView = (TextView) header.findViewById(R.id.xlistview_header_time);
		arrowView = header.findViewById(R.id.xlistview_header_arrow);
		progressView = header.findViewById(R.id.xlistview_header_progressbar);
		addHeaderView(holder, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** Every caller turns pull-up loading off: they load more from a footer row of their own. */
	public void setPullLoadEnable(boolean enable) {
	}

	public void setRefreshTime(String time) {
		timeView.setText(time);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	private int threshold() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
		boolean ready = height > threshold();
		hintView.setText(refreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		arrowView.setRotation(ready ? 180 : 0);
		arrowView.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		progressView.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		int height = header.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				setHeaderHeight(height + (int) (dy / 2));
				setSelection(0);
				// the list stops treating the gesture as a tap or long press
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && height > 0) {
				if (pullRefresh && height > threshold()) {
					refreshing = true;
					setHeaderHeight(threshold());
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
