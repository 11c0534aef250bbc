package com.quabevex.gyt2.activity.view;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altevik.R;

/**
 * Builds a "load more" footer: a button, a status text and a progress bar. Tapping shows the
 * loading state and passes the root view to ToLoadingMore.loadMore. The caller resets the footer
 * to idle with initData(false). When the footer is built with isLoading true, the constructor
 * simulates a tap, so loadMore runs during construction.
 */
public class ToLoadMoreView {

	private TextView loadMoreText;
	private ProgressBar loadMoreProgressBar;
	private ToLoadingMore mloadingMore;
	private FrameLayout view;

	@SuppressLint("InflateParams")
	public ToLoadMoreView(LayoutInflater layoutInflater,
			ToLoadingMore loadingMore, boolean isLoading, Integer position) {

		view = (FrameLayout) layoutInflater.inflate(R.layout.view_to_load_more,
				null);
		
		// The root view is tagged with the position passed in, which may be null.
		view.setTag(position);

		loadMoreText = (TextView) view.findViewById(R.id.loadMoreText);
		Button loadMoreBtn = (Button) view.findViewById(R.id.loadMoreBtn);
		loadMoreProgressBar = (ProgressBar) view
				.findViewById(R.id.loadMoreProgressBar);
		// Stores this wrapper on the progress bar so code holding only the view hierarchy can get
		// back to it.
		loadMoreProgressBar.setTag(this);
		View.OnClickListener loadMoreClickListener = new ToLoadMoreClickListener();

		loadMoreBtn.setOnClickListener(loadMoreClickListener);

		this.mloadingMore = loadingMore;

		// The listener and callback are already set, so this simulated tap does call loadMore.
		if (isLoading) {
			loadMoreBtn.performClick();
		}

		// Runs after the simulated tap and sets the same loading display again, or the idle
		// display when not loading.
		this.initData(isLoading);
	}

	public void initColor(int backgroundColor, int textColor) {
		view.setBackgroundColor(backgroundColor);
		this.loadMoreText.setTextColor(textColor);
	}

	public void initData(boolean isLoading) {
		if (isLoading) {
			this.loadMoreText.setText("正在加载...");
			this.loadMoreProgressBar.setVisibility(View.VISIBLE);
		} else {
			this.loadMoreText.setText("点击加载更多");
			this.loadMoreProgressBar.setVisibility(View.GONE);
		}

	}

	private class ToLoadMoreClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			loadMoreText.setText("正在加载...");
			loadMoreProgressBar.setVisibility(View.VISIBLE);

			// With no callback, a tap only switches the display to loading and nothing resets it.
			if (mloadingMore != null) {
				mloadingMore.loadMore(view);
			}
		}
	}

	public interface ToLoadingMore {
		public void loadMore(View view);
	}

	public View getView() {
		return this.view;
	}
}
