/*
 * Shows the arrival details for one query in one of two layouts, chosen by the button id passed as
 * the TYPE extra: btn1 for full containers, btn3 for bulk cargo. onCreate stores that id in
 * curIndex, initView binds the views and adapts labels and sections to the mode, and initData()
 * sends the static PARAM with curIndex through Arrived2Api. On a successful reply with rows,
 * initData(List) fills the header fields from the first row and inflates one row view per element
 * into itemContainer. A failed reply opens a dialog that either reruns the query or closes the
 * screen.
 */
package com.quabevex.gyt2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.api.Arrived2Api;
import com.quabevex.gyt2.api.AttentionListApi;
import com.quabevex.gyt2.util.CCDialog;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.DensityUtil;
import com.quabevex.gyt2.util.LoadingDialog;

import java.util.List;

@SuppressLint("InflateParams")
public class Arrived2Activity extends AuthActivity {

	/**
	 * Intent extra key that carries the caller's mode button id; its value becomes curIndex.
	 */
	public static final String TYPE = "TYPE";

	/**
	 * Query fields for the service call; ArrivedActivity fills name, journyid, billno and
	 * equipmentid in btn1 mode, and name, journyid and the two contract ids in btn3 mode, so the
	 * other pair stays null.
	 */
	public static class Param {
		public String name;
		public String journyid;
		public String billno;
		public String equipmentid;

		public String transportcontractid;
		public String associattransportcontractid;
}
	
	/**
	 * Query input handed over by ArrivedActivity.query before it starts this screen. onDestroy
	 * clears it once the screen finishes, so each launch depends on a fresh query.
	 */
	public static Param PARAM;
	
	/**
	 * Rows of the last successful reply, set by initData(List); the casts there treat them as
	 * Data1 for btn1 and Data2 for btn3.
	 */
	public List<? extends Arrived2Api.Data> data;
	/**
	 * Mode id taken from the TYPE extra; every switch in this class branches on it.
	 */
	public int curIndex = -1;
	public Activity _context;

	private TextView title;

	public String attType;
	private View info;
	public View scrollView;
  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_arrived2);
		
		_context = this;

		// R.id.in is the fallback when the extra is absent; it matches neither btn1 nor btn3, so
		// initView then closes the screen.
		this.curIndex = getIntent().getIntExtra(TYPE, R.id.in);
		
		View v = findViewById(R.id.v);
		
		// initView must run before initData so the text views, container and scrollView are bound
		// before any reply arrives.
		initView(v);
		initData();
	}
	
	public ImageView i1;
	public TextView a1;
	private TextView imoText;
	private TextView cmText;
	private TextView hcText;
	private TextView tdhText;
	private TextView ftdhText;
	private TextView ddsjText;
	private TextView hznrText;
	private LinearLayout itemContainer;

	public void initView(View v) {
		super.initView();
		
		i1 = (ImageView)v.findViewById(R.id.i1);
		a1 = (TextView) v.findViewById(R.id.a1);

		title = (TextView)v.findViewById(R.id.title);

		imoText = (TextView)v.findViewById(R.id.tt1);
		cmText = (TextView)v.findViewById(R.id.tt2);
		hcText = (TextView)v.findViewById(R.id.tt3);
		tdhText = (TextView)v.findViewById(R.id.tt4);
		ftdhText = (TextView)v.findViewById(R.id.tt5);
		ddsjText = (TextView)v.findViewById(R.id.tt6);
		hznrText = (TextView)v.findViewById(R.id.tt7);
		
		TextView v_t3 = (TextView)v.findViewById(R.id.v_t3);

		itemContainer = (LinearLayout)v.findViewById(R.id.v_vvv3);

		info = v.findViewById(R.id.info);
		scrollView = v.findViewById(R.id.scrollView);
		// Details stay hidden until a reply with at least one row arrives.
		scrollView.setVisibility(View.GONE);

		
		// Only btn1 and btn3 are valid modes; any other id ends the screen right away.
		switch (curIndex) {
		case R.id.btn1:
			attType = AttentionListApi.FCL;
			title.setText("整箱运抵详情");

			v_t3.setText("提单号");
			v.findViewById(R.id.v_5).setVisibility(View.GONE);
			v.findViewById(R.id.v_11).setVisibility(View.GONE);
			break;
			
		case R.id.btn3:
			attType = AttentionListApi.BULKLOAD;
			title.setText("散货运抵详情");
			
			v_t3.setText("主提单号");

			v.findViewById(R.id.v_vvv1).setVisibility(View.VISIBLE);
			v.findViewById(R.id.v_vvv2).setVisibility(View.GONE);
			
			break;

		default:
			finish();
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// PARAM is cleared only when the activity is really ending, so a recreation such as a
		// rotation runs the query again with the same input.
		if(isFinishing()) PARAM = null;
		super.onDestroy();
	}	
	
	/**
	 * Fills the screen from a non-empty row list: get(0) supplies the header fields, so an empty
	 * list would throw. The unchecked casts rely on the list's element type matching curIndex.
	 */
	public void initData(List<? extends Arrived2Api.Data> data) {
		this.data = data;
		
		switch (curIndex) {
		case R.id.btn1:
			List<Arrived2Api.Data1> fclRows = (List<Arrived2Api.Data1>) data;
			
			Arrived2Api.Data1 d = fclRows.get(0);
			
			imoText.setText(d.imo);
			cmText.setText(d.cm);
			hcText.setText(d.hc);
			tdhText.setText(d.tdh);
			ddsjText.setText(d.ddsj);
			hznrText.setText(d.hznr);

			
			// Clearing first means a later call replaces the rows instead of appending to them.
			itemContainer.removeAllViews();
			
			View lastDivider = null;
			
			for (Arrived2Api.Data1 d1 : fclRows) {
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				View v = _context.getLayoutInflater().inflate(R.layout.activity_arrived2_item2, null);

				TextView t1 = (TextView)v.findViewById(R.id.t1);
				TextView t2 = (TextView)v.findViewById(R.id.t2);
				TextView t3 = (TextView)v.findViewById(R.id.t3);
				TextView t4 = (TextView)v.findViewById(R.id.t4);
				TextView t11 = (TextView)v.findViewById(R.id.t11);
				TextView t21 = (TextView)v.findViewById(R.id.t21);
				
				// Overwritten on each pass, so after the loop it points at the last row's t5 view.
				lastDivider = v.findViewById(R.id.t5);
				
				t1.setText(d1.xh);
				t2.setText(d1.qfh);
				t3.setText(d1.xx);
				t4.setText(d1.kz);
				
				t11.setText(d1.xhddm);
				t21.setText(d1.sfrzlx);
				
				itemContainer.addView(v, lp);
			}	
			
			// the last item's t5 is hidden
			if (lastDivider != null) {
				// INVISIBLE rather than GONE keeps the last row the same height as the others.
				lastDivider.setVisibility(View.INVISIBLE);
			}
			
			info.setBackgroundResource(R.drawable.shape_box2_bg);
			break;
			
		case R.id.btn3:
			List<Arrived2Api.Data2> bulkRows = (List<Arrived2Api.Data2>) data;
			
			Arrived2Api.Data2 d3 = bulkRows.get(0);
			
			imoText.setText(d3.imo);
			cmText.setText(d3.cm);
			hcText.setText(d3.hc);
			// The bulk mode puts the main bill in the shared bill field and also fills ftdhText,
			// which the btn1 branch leaves untouched.
			tdhText.setText(d3.ztdh);
			ftdhText.setText(d3.ftdh);
			ddsjText.setText(d3.ddsj);
			hznrText.setText(d3.hznr);

			itemContainer.removeAllViews();
			
			for (Arrived2Api.Data2 d31 : bulkRows) {
				
				// Bulk rows get a fixed height of 50 dp, converted to pixels for the screen
				// density, while full-container rows wrap their content.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(_context, 50.0F));
				
				View v = _context.getLayoutInflater().inflate(R.layout.activity_arrived2_item1, null);
				
				TextView t1 = (TextView)v.findViewById(R.id.t1);
				TextView t2 = (TextView)v.findViewById(R.id.t2);
				TextView t3 = (TextView)v.findViewById(R.id.t3);
				
				t1.setText(d31.jx);
				t2.setText(d31.zl);
				t3.setText(d31.xhddm);
				
				itemContainer.addView(v, lp);
			}	
			break;

		default:
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();

		// Without PARAM there is nothing to send, so the details simply stay hidden.
		if (PARAM == null) {
			CCLog.e("运抵: PARAM null");
			return;
		}
		
		final Dialog dialog = LoadingDialog.loading(this, "正在查询...");
		
		// The callback first dismisses the loading dialog, then handles three outcomes: the login
		// check, success with or without rows, and failure.
		new Arrived2Api().api(PARAM, this.curIndex, new Arrived2Api.Callback() {
			
			@Override
			public void callback(final Arrived2Api.Respone respone) {
				dialog.dismiss();

				// When isNoLogin reports true for the result code, the callback stops here and
				// shows nothing else.
				if (respone != null && isNoLogin(respone.result)) {
					return;
				}
				
				if (respone != null && respone.isOK()) {
					if (respone.data2 != null && respone.data2.size() > 0) {
						scrollView.setVisibility(View.VISIBLE);
						initData(respone.data2);
					} else {
						// A successful reply without rows in data2 disables ia1 and leaves the
						// details hidden.
						findViewById(R.id.ia1).setEnabled(false);
						Toast.makeText(getApplicationContext(), "运抵: 没有数据", Toast.LENGTH_SHORT).show();
					}
					
				} else {

					// A null reply, or one without msg, falls back to a generic retry prompt.
					String s = respone != null && respone.msg != null ? respone.msg : "查询失败，是否重试？";
					
					final CCDialog cd = new CCDialog(Arrived2Activity.this, s);
					
					cd.setOK("重试", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							cd.dismiss();
							// Retry reruns the whole query with the same PARAM and a new loading
							// dialog.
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
	
	public void attention(View v) {
	}
	
}
