/* Stand-in for the pull-to-refresh library's refresh listener, written from this app's callers. */
package com.custom.widget.pulltorefresh.library;

public interface OnRefreshListener {
	/** Called when the user pulls refreshView down past the threshold and lets go. */
	void onRefresh(PullToRefreshView refreshView);
}
