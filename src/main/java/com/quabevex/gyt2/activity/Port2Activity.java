/*
 * Shows a paged list of results for the query that PortActivity stores in the static PARAM before
 * starting this screen. initData(false) asks Port2Api for page 1 (refresh), and initData(true)
 * asks for the page after currentPage (load more). Both route the reply to callback, which resets
 * the busy flags, replaces or extends list and redraws ListAdapter. The isFirst flag marks the
 * initial request: only that request shows a loading dialog, and a failed reply to it offers retry
 * or return instead of a toast. Paging is driven by an extra "more" row that the adapter adds
 * while hasMorePages is true.
 */
package com.quabevex.gyt2.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.activity.view.Port2Item;
import com.quabevex.gyt2.activity.view.ToLoadMoreView;
import com.quabevex.gyt2.api.Port2Api;
import com.quabevex.gyt2.util.CCDialog;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

@SuppressLint("InflateParams")
public class Port2Activity extends AuthActivity {

	/**
	 * Query handed over by PortActivity.query() before it starts this screen. It is cleared in
	 * onDestroy once the screen finishes, and initData() finishes the screen when it is null.
	 */
	public static Param PARAM;

	/**
	 * True until the first request has been sent; it is raised again when that first reply arrives
	 * and when Retry is pressed, so callback can tell an initial failure apart.
	 */
	private boolean isFirst = true;

	private XListView listView;
	private ListAdapter listAdapter;
	private XListView.SimpleIXListViewListener iXListViewListener;
	/**
	 * Page number from the last successful reply; load more asks for currentPage + 1.
	 */
	private int currentPage = 0;
	/**
	 * Tapping the extra "more" row at the end of the list fetches and appends the next page.
	 */
	private ToLoadMoreView.ToLoadingMore loadMoreClickListener = new ToLoadMoreView.ToLoadingMore() {
		@Override
		public void loadMore(View view) {
			initData(true);
		}
	};
	/**
	 * Set while a page-1 request is pending so a second pull-to-refresh does not start another
	 * one.
	 */
	private boolean isRefreshing = false;
	/**
	 * Copied from the last successful reply; while true, the adapter reports one extra row for
	 * loading more.
	 */
	private boolean hasMorePages = false;

	/**
	 * true:正在加载更多
	 */
	private boolean isLoadingMore = false;

	/**
	 * Rows shown by ListAdapter; a refresh clears it and load more appends to it.
	 */
	public List<Port2Api.Data> list = new ArrayList<Port2Api.Data>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_port2);

		initView();
		initData(false);
	}

	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.v_t).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回顶部
				listView.smoothScrollToPosition(0);
			}
		});
		this.listAdapter = new ListAdapter();
		this.iXListViewListener = new XListView.SimpleIXListViewListener(this) {
			@Override
			public void onRefresh() {
				try {
					if (!isRefreshing) {
						initData(false);
					}
				} catch (Throwable e) {
					CCLog.e(e);
				}
			}
		};

		this.listView = (XListView) findViewById(R.id.listView);
		this.listView.setPullRefreshEnable(true);
		this.listView.setAdapter(listAdapter);
		// Pull-up loading stays off because further pages come from the adapter's "more" row.
		this.listView.setPullLoadEnable(false);
		this.listView.setXListViewListener(iXListViewListener);
	}

	@Override
	protected void onDestroy() {
		// PARAM is cleared only when the screen is really closing, so a recreated instance still
		// finds its query.
		if (isFinishing()) PARAM = null;
		super.onDestroy();
	}

	public void initData(final boolean loadingMore) {
		super.initData();
		if (PARAM == null) {
			CCLog.e("[ERROR]集港动态列表： 没有查询条件");
			finish();
			return;
		}
		// Example: with currentPage 2, load more requests page 3; a refresh always requests page
		// 1.
		int page = 0;
		if (loadingMore) {
			isLoadingMore = true;
			page = currentPage + 1;
		} else {
			// 刷新
			isRefreshing = true;
			page = 1;
		}
		// Only the initial request shows a blocking loading dialog; later refreshes rely on the
		// list's own indicator.
		if (isFirst) {
			final Dialog dialog = LoadingDialog.loading(this, "正在查询...");
			new Port2Api().api(PARAM.shipChiName, PARAM.voyage, PARAM.beginTime, PARAM.beginTimea, PARAM.endTime,
					PARAM.endTimea, page, new Port2Api.Callback() {
						@Override
						public void callback(Port2Api.Respone respone) {
							dialog.dismiss();
							if(respone == null || !isNoLogin(respone.result)) {
								// The first query's reply: initData cleared isFirst when it sent it.
								isFirst = true;
								Port2Activity.this.callback(loadingMore, respone);
							}
						}
					});
		} else {
			new Port2Api().api(PARAM.shipChiName, PARAM.voyage, PARAM.beginTime, PARAM.beginTimea, PARAM.endTime,
					PARAM.endTimea, page, new Port2Api.Callback() {
						@Override
						public void callback(Port2Api.Respone respone) {
							// A reply that isNoLogin flags is not passed to callback.
							if(respone == null || !isNoLogin(respone.result)) {
								Port2Activity.this.callback(loadingMore, respone);
							}
						}
					});
		}
		// Cleared straight after sending, so every later request takes the quiet branch until the
		// first reply restores it.
		isFirst = false;
	}

	/**
	 * 回调
	 * 
	 * @param loadingMore
	 * @param respone
	 */
	private void callback(boolean loadingMore, final Port2Api.Respone respone) {
		// Both busy flags and the pull indicator are reset first, so success and failure alike
		// unblock new requests.
		isRefreshing = false;
		isLoadingMore = false;
		listView.stopRefresh();
		// On success the reply's page number and more flag replace the local ones before rows are
		// merged.
		if (respone != null && respone.isOK()) {
			currentPage = respone.currentPage;
			hasMorePages = respone.hasMore();
			// Rows are replaced for a refresh and appended for load more, under a lock on the list
			// itself.
			synchronized (list) {
				if (!loadingMore) {
					list.clear();
				}
				list.addAll(respone.data2);
			}
			listView.setRefreshTime(iXListViewListener.getRefreshTimeFormat());
			iXListViewListener.refreshTime();
			listAdapter.notifyDataSetChanged();
		} else {
			final String msg = respone != null ? respone.msg : null;
			// A failure on the initial load offers a dialog, since the list has nothing to show;
			// later failures only toast.
			if (isFirst) {
				final CCDialog cd = new CCDialog(this,
						msg != null ? msg : "查询失败，是否重试？");
				cd.setOK("重试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cd.dismiss();
						// Retry marks the request as initial again, so a repeated failure brings
						// the same dialog back.
						isFirst = true;
						initData(false);
					}
				});
				cd.setCancel("返回", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cd.dismiss();
						finish();
					}
				});
				cd.show();
			} else if (msg != null) {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "查询失败", Toast.LENGTH_SHORT).show();
			}
		}
		isFirst = false;
	}

	/**
	 * Calls attention(data) on every other row with the chosen row, then redraws so all rows
	 * reflect the change.
	 */
	public void didAttention(Port2Api.Data data) {
		for (Port2Api.Data d : list) {
			if (d != data) {
				d.attention(data);
			}
		}
		listAdapter.notifyDataSetChanged();
	}

	public final class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Example: 10 rows with more pages reports 11, and position 10 becomes the load-more
			// row.
			int count = list.size();
			if (hasMorePages) {
				count++;// 更多一项
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			try {
				// The position just past the last row is the load-more row, present only while
				// hasMorePages is true.
				if (hasMorePages && position == list.size()) {
					// 表示是显示加载更多
					if (convertView != null && ToLoadMoreView.class.isInstance(convertView)) {// 复用已有视图
						final View loadMoreProgressBar = convertView.findViewById(R.id.loadMoreProgressBar);
						// The ToLoadMoreView helper is kept as the tag of its progress bar, so a
						// reused row can be refreshed with the current loading state.
						final ToLoadMoreView toLoadMoreView = (ToLoadMoreView) loadMoreProgressBar.getTag();
						toLoadMoreView.initData(isLoadingMore);
						return convertView;
					} else {// 新建视图
						ToLoadMoreView toLoadMoreView = new ToLoadMoreView(getLayoutInflater(), loadMoreClickListener,
								isLoadingMore, 0);
						v = toLoadMoreView.getView();
						return v;
					}
				} else {
					// A recycled row is reused only if it is already a Port2Item; otherwise a new
					// one is inflated and given this activity.
					if (convertView != null && Port2Item.class.isInstance(convertView)) {
						v = convertView;
					} else {
						Port2Item item = null;
						v = getLayoutInflater().inflate(R.layout.activity_port2_item, null);
						item = (Port2Item) v;
						item.initView(Port2Activity.this);
					}
					Port2Item item = (Port2Item) v;
					item.initData(position, list.get(position));// 设置内容
				}
			} catch (Throwable e) {
				// Any failure while building a row yields an empty View, so the list keeps
				// drawing.
				v = new View(Port2Activity.this);
				e.printStackTrace();
			}
			return v;
		}
	}

	/**
	 * 查询条件
	 */
	public static class Param {
		public String shipChiName;
		public String voyage;
		public String beginTime;
		public String beginTimea;
		public String endTime;
		public String endTimea;
	}
}
