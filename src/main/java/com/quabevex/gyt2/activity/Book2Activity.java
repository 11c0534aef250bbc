/*
 * Lists booking-query results for one of three query types, page by page, in a pull-to-refresh
 * XListView, and opens Book22Activity for a tapped row. Query criteria come from the static PARAM.
 * initData sends a Book2Api request for page 1 or for the next page, and callback either replaces
 * or appends list, then refreshes the adapter. The adapter adds a "load more" footer row while the
 * server reports more pages. ITEM exposes the live instance so that the detail screen can push
 * follow changes back into list through didAttention.
 */
package com.quabevex.gyt2.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.activity.view.Book2Item;
import com.quabevex.gyt2.activity.view.ToLoadMoreView;
import com.quabevex.gyt2.api.Book2Api;
import com.quabevex.gyt2.util.CCDialog;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class Book2Activity extends AuthActivity{
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no list screen exists.
	 */
	public static Book2Activity ITEM;
	/**
	 * Query criteria for every page request; initData finishes the screen when this is null.
	 */
	public static Param PARAM;
	
	public static class Param{
		public String shipChiName,voyage,billno,cntrno,workStartDate,workEndDate;
	}
	
	//Intent 中传递查询类型的 key
	public static final String TYPE = "TYPE";  
	private int curIndex = -1;//上一级类型  
	
	//公共
	private XListView listView;
	private TextView title;
	private ListAdapter listAdapter;
	private XListView.SimpleIXListViewListener iXListViewListener ;
	
	//特用
	private boolean isFirst = true;
	/**
	 * Last page number returned by the server; load more asks for the page after it.
	 */
	private int currentPage = 0;

	/**
	 * Reads the row's tag as an Integer index into list, hands that record to Book22Activity, and
	 * passes curIndex on as its type.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){
		public void onClick(View v){
			try{
				Book22Activity.data = list.get((Integer)v.getTag());
				Intent it = new Intent(Book2Activity.this,Book22Activity.class);
				it.putExtra(Book22Activity.TYPE, curIndex);
				startActivity(it);
			}catch(Throwable e){
				CCLog.e(e);
			}
		}
	};
	
	private ToLoadMoreView.ToLoadingMore loadMoreClickListener = new ToLoadMoreView.ToLoadingMore(){
		@Override
		public void loadMore(View view){
			initData(true);
		}
	};
	
	private boolean isRefreshing = false;
	/**
	 * hasMorePages drives the footer row; isLoadingMore tells the footer whether to show its
	 * loading state.
	 */
	private boolean hasMorePages = false,isLoadingMore = false;
	public List<Book2Api.Data> list = new ArrayList<Book2Api.Data>();
	
	/*
	 * 1 外贸码头
	 * 2 内贸码头
	 * 3 无水港
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book2);
		Book2Activity.ITEM = this;
		this.curIndex = getIntent().getIntExtra(TYPE,R.id.in);
	    this.initView();
		this.initData(false);
	}

	@Override
	public void initView()
	{
		super.initView();
		findViewById(R.id.v_t).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				listView.smoothScrollToPosition(0);
			}
        });
		
		title= (TextView)findViewById(R.id.title);
		switch(this.curIndex){
		case R.id.btn1:	
			title.setText("外贸预约查询结果列表");
			break;
		case R.id.btn2:
			title.setText("内贸预约查询结果列表");
			break;
		case R.id.btn3:
			title.setText("无水港预约查询结果列表");
			break;
		default:
			this.finish();
			break;
		}
		
		//========================================
		listAdapter = new ListAdapter();
		this.iXListViewListener = new XListView.SimpleIXListViewListener(this){
            public void onRefresh()
            {
                try
                {
                	// Skips a pull while a request is already in flight, so replies from
                	// overlapping requests cannot both clear and refill the list.
                	if(!isRefreshing){
                		initData(false);
                	}
                }
                catch (Throwable e1)
                {
                    CCLog.e(e1);
                }
            }
        };

		listView = (XListView)findViewById(R.id.listView);
		listView.setPullRefreshEnable(true);
		listView.setAdapter(listAdapter);
		// Pull-to-load stays off; further pages are fetched only through the footer row's
		// loadMore.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this.iXListViewListener);
	}
	
	@Override
	protected void onDestroy()
	{
		ITEM = null;
		// PARAM is kept when the screen is only being recreated, so the new instance can run the
		// query again.
		if(isFinishing()) PARAM = null;
		super.onDestroy();
	}
	
	public void initData(final boolean loadingMore/*加载更多还是重新刷新*/)
	{
		super.initData();
		if(PARAM == null){
			CCLog.e("[ERROR]外贸列表： 没有查询条件");
			finish();
		}else{
			// A refresh always asks for page 1, while load more asks for currentPage + 1, for
			// example page 3 after page 2 has loaded.
			int page = 1;
			if(loadingMore){
				isLoadingMore = true;
				page = currentPage + 1;
			}else{
				isRefreshing = true;
			}
			// Only the first query shows a blocking loading dialog; later refreshes and pages rely
			// on the list's own indicators.
			if(isFirst){
				final Dialog dialog = LoadingDialog.loading(this, "正在查询...");
				new Book2Api().api(this.curIndex,PARAM.shipChiName,PARAM.voyage,PARAM.billno,PARAM.cntrno,PARAM.workStartDate,PARAM.workEndDate,page,new Book2Api.Callback(){
					@Override
					public void callback(final Book2Api.Respone respone){
						dialog.dismiss();
						if(respone == null || !isNoLogin(respone.result)){
							// The first query's reply: initData cleared isFirst when it sent it.
							isFirst = true;
							Book2Activity.this.callback(loadingMore, respone);
						}
					}
				});
			}else{
				new Book2Api().api(this.curIndex,PARAM.shipChiName,PARAM.voyage,PARAM.billno,PARAM.cntrno,PARAM.workStartDate,PARAM.workEndDate,page,new Book2Api.Callback(){
					@Override
					public void callback(final Book2Api.Respone respone){
						if(respone == null || !isNoLogin(respone.result)){
							Book2Activity.this.callback(loadingMore, respone);
						}
					}
				});
			}
			this.isFirst = false;
		}	
	}
	
	/**
	 * Handles every reply: it clears both in-flight flags and stops the pull indicator before
	 * looking at the result.
	 */
	private void callback(final boolean loadingMore,final Book2Api.Respone respone){
		isRefreshing = false;
		isLoadingMore = false;
		listView.stopRefresh();
		if(respone != null && respone.isOK()){
			currentPage = respone.currentPage;
			hasMorePages = respone.hasMore();
			synchronized (list)
			{
				// On a refresh the new page replaces the list; on load more it is appended after
				// the rows already shown.
				if(!loadingMore){
					list.clear();
				}
				list.addAll(respone.data2);
			}
			listView.setRefreshTime(iXListViewListener.getRefreshTimeFormat());
			iXListViewListener.refreshTime();
			listAdapter.notifyDataSetChanged();
		}else{
			// Set only for the first query's reply or for a retry, so only those failures open the
			// retry dialog, and later failures show a toast.
			if(this.isFirst){
				String s = "查询失败，是否重试？";
				if(respone != null && respone.msg != null){
					s = respone.msg;
				}
				final CCDialog cd = new CCDialog(Book2Activity.this,s);
				cd.setOK("重试", new View.OnClickListener(){
					public void onClick(View v){
						cd.dismiss();
						isFirst = true;
						// Setting isFirst before calling initData makes the retry show the loading
						// dialog and, if it fails again, this dialog again.
						initData(false);
					}
				});
				cd.setCancel("返回", new View.OnClickListener(){
					public void onClick(View v){
						cd.dismiss();
						Book2Activity.this.finish();
					}
				});
				cd.show();
			}else{
				if(respone != null && respone.msg != null){
					Toast.makeText(getApplicationContext(), respone.msg, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "查询失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
		this.isFirst = false;
	}
	
	/**
	 * Skips the record that changed, which the detail screen has already updated, and passes it to
	 * each other record's attention, attentionBill and attentionBox methods.
	 */
	public void didAttention(Book2Api.Data data){
		for(Book2Api.Data d : list){
			if(d != data){
				d.attention(data);
				d.attentionBill(data);
				d.attentionBox(data);
			}
		}
	}
	
	// =============================================================================================

	@SuppressLint("InflateParams")
	public final class ListAdapter extends BaseAdapter
	{
		public int getCount()
		{
			// Adds one footer row while more pages remain; for example, 10 records with more pages
			// give a count of 11.
			return list.size() + (hasMorePages?1:0);
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			try
			{
				// The footer sits just past the last record, so with 10 records it is at position
				// 10.
				if(hasMorePages && position == list.size()){
					//底部刷新按钮
					if (view == null || !ToLoadMoreView.class.isInstance(view))
					{
						ToLoadMoreView v = new ToLoadMoreView(getLayoutInflater(), loadMoreClickListener, isLoadingMore, 0);
						view = v.getView();
					}
					else
					{
						// A recycled footer view gets its ToLoadMoreView back through the progress
						// bar's tag and refreshes only its loading state.
						ToLoadMoreView toLoadMoreView = (ToLoadMoreView)view.findViewById(R.id.loadMoreProgressBar).getTag();
						toLoadMoreView.initData(isLoadingMore);
					}
				}else{
					// A recycled view that is not a Book2Item, such as an old footer, is replaced
					// by a newly inflated row.
					if (view == null || !Book2Item.class.isInstance(view))
					{
						view = getLayoutInflater().inflate(R.layout.activity_book2_item, null);
						((Book2Item)view).initView(curIndex,clickListener);
					}
					((Book2Item)view).initData(curIndex,position,list.get(position));
				}
			}
			catch (Throwable ex)
			{
				// Any failure while building a row returns an empty View, so the list still
				// renders.
				view = new View(Book2Activity.this);
				ex.printStackTrace();
			}
			return view;
		}
	}
	// =============================================================================================
}
