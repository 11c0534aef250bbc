/*
 * Shows manifest query results. It reads the criteria from the static PARAM and the manifest type
 * from the TYPE extra, runs Manifest2Api and fills a list. The type picks the title and is passed
 * to the row view; an unknown type finishes the screen. A failed query offers a retry, which
 * reruns initData, or a return, which finishes the screen.
 */
package com.quabevex.gyt2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.activity.view.Manifest2Item;
import com.quabevex.gyt2.api.Manifest2Api;
import com.quabevex.gyt2.util.CCDialog;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.LoadingDialog;

import java.util.List;

import me.maxwin.view.XListView;

@SuppressLint("InflateParams")
public class Manifest2Activity extends AuthActivity {
	
	/**
	 * Query criteria, handed over through PARAM rather than the intent.
	 */
	public static class Param{
		public String transportname;
		public String voyageno;
		public String billno;
		public String equimentid;
	}
	
	public static final String TYPE = "TYPE";
	
	/**
	 * Written by ManifestActivity.query before this screen starts, and cleared here when it
	 * finishes. A null value stops initData from querying.
	 */
	public static Param PARAM;
	
	/**
	 * Holds the TYPE extra, which is one of R.id.btn1 to btn3. Without the extra it becomes
	 * R.id.in, which no title case matches, so initView finishes the screen.
	 */
	public int curIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manifest2);
		_context = this;
		
		curIndex = getIntent().getIntExtra(TYPE, R.id.in);
		
		View v = findViewById(R.id.v);
		initView(v);
		initData();
	}
	public Activity _context;
	private ListAdapter listAdapter;
	private XListView listView;
	public View scrollView;
	public void initView(View v) {
		super.initView();
		listAdapter = new ListAdapter();
		listView = (XListView) v.findViewById(R.id.listView);
		// Pull-to-refresh and load-more are both off, and the list stays hidden until a query
		// returns rows.
		listView.setPullRefreshEnable(false);
		listView.setAdapter(listAdapter);
		listView.setPullLoadEnable(false);
		scrollView = listView;
		scrollView.setVisibility(View.GONE);
		title = (TextView) v.findViewById(R.id.title);
		
		switch (curIndex) {
		case R.id.btn1:
			title.setText("预配舱单详情");
			break;
		case R.id.btn3:
			title.setText("清洁舱单详情");
			break;
		case R.id.btn2:
			title.setText("进口舱单详情");
			break;

		default:
			// finish() only schedules the close, so onCreate still goes on to call initData.
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Kept when the screen is only recreated (e.g. rotation), so the new one can query again.
		if(isFinishing()) PARAM = null;
		super.onDestroy();
	}
	
	private List<? extends Manifest2Api.Data> data;
	private TextView title;
	public void initData(List<? extends Manifest2Api.Data> data){
		this.data = data;
		listAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void initData() {
		super.initData();
		if (PARAM==null) {
			CCLog.e("舱单: PARAM null");
			return;
		}
		final Dialog dialog = LoadingDialog.loading(this, "正在查询...");
		new Manifest2Api().api(PARAM, curIndex, new Manifest2Api.Callback() {
			@Override
			public void callback(Manifest2Api.Respone respone) {
				dialog.dismiss();
				// isNoLogin handles a logged-out result on its own, and nothing else is shown
				// then.
				if(respone!=null && isNoLogin(respone.result)){
					return;
				}
				if (respone!=null && respone.isOK()) {
					// A successful reply with no rows shows a toast and keeps the list hidden.
					if (respone.data2!=null && respone.data2.size()>0) {
						scrollView.setVisibility(View.VISIBLE);
						initData(respone.data2);
					}else{
						Toast.makeText(getApplicationContext(), "舱单: 没有数据", Toast.LENGTH_SHORT).show();
					}
				}else{
					// A server message, when present, replaces the default retry prompt.
					String s = (respone!=null && respone.msg!=null)?respone.msg:"查询失败，是否重试？";
					final CCDialog cd = new CCDialog(Manifest2Activity.this, s);
					cd.setOK("重试", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cd.dismiss();
							initData();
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
				}
			}
		});
	}
	
	public void attention(View v){
	}
	
	@SuppressLint("InflateParams")
	public final class ListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// There is at most one row: the whole result list goes to a single Manifest2Item,
			// which lays all of it out.
			return (data!=null && data.size()>0)?1:0;
		}

		@Override
		public Object getItem(int position) { return null; }

		@Override
		public long getItemId(int position) { return 0; }

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View item;
			try {
				// A recycled view is reused only if it is a Manifest2Item. Otherwise a new one is
				// inflated and given the type before its data.
				if (view!=null && Manifest2Item.class.isInstance(view)) {
					item = view;
				}else{
					item = _context.getLayoutInflater().inflate(R.layout.activity_manifest2_item, null);
					((Manifest2Item)item).initView(curIndex ,_context);
				}
				((Manifest2Item)item).initData(position,data);
			} catch (Throwable e) {
				// Any failure, such as a layout root that is not a Manifest2Item, returns an empty
				// placeholder view instead of crashing the list.
				item = new View(_context);
				e.printStackTrace();
			}
			return item;
		}
	}
}
