/*
 * Shows the detail of one followed item and lets the user stop following it. onCreate calls
 * initView, which hides every container, and then initData(), which asks AttentionDetailApi for
 * the detail of PARAM's attId and attType. On success the callback passes the response's data2 to
 * initData(data1), which picks a layout by attType and fills it. For most types it does this by
 * creating another screen class with new, never starting it, and using it only to bind an inflated
 * layout. On failure a dialog offers to retry or leave. cancel sends the unfollow request and, on
 * success, removes PARAM from MainAttentionItem and finishes.
 */
package com.quabevex.gyt2.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.activity.view.MainAttentionItem;
import com.quabevex.gyt2.activity.view.Port2Item;
import com.quabevex.gyt2.api.AttentionCancelApi;
import com.quabevex.gyt2.api.AttentionDetailApi;
import com.quabevex.gyt2.api.AttentionListApi;
import com.quabevex.gyt2.api.Box2Api;
import com.quabevex.gyt2.api.HG2Api;
import com.quabevex.gyt2.api.Inspection2Api;
import com.quabevex.gyt2.api.Manifest2Api;
import com.quabevex.gyt2.api.Port2Api;
import com.quabevex.gyt2.util.CCDialog;
import com.quabevex.gyt2.util.CCDialog2;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one followed item. The item comes in through the static PARAM, which must be
 * set before launch and is cleared in onDestroy once the screen finishes (kept when it is recreated).
 */
public class AttentionActivity extends AuthActivity {
	
	/**
	 * Hidden in initView so nothing shows while loading; the request callback and most type
	 * branches make it visible again.
	 */
	private ScrollView scrollView;
	
	private LinearLayout billInfoLayout;
	private LinearLayout itemLayout;
	private RelativeLayout cardLayout;
	/**
	 * Last detail passed to initData(data1). The runtime type of its body depends on attType, so
	 * each branch casts it to the type that branch expects.
	 */
	private AttentionDetailApi.Data<?> data;
	
	/**
	 * initView and initData read PARAM.attType; a null PARAM (e.g. after a process restore) gives
	 * no type and no request.
	 */
	public static AttentionListApi.Data PARAM;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before initView because the findViewById calls need the layout.
		// initView must run before initData because the request callback uses scrollView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		
		this.initView();
		this.initData();
	}
	
	@Override
	public void initView() {
		super.initView();
		scrollView = (ScrollView) findViewById(R.id.scrollView); scrollView.setVisibility(View.GONE);
		
		billInfoLayout = (LinearLayout) findViewById(R.id.a1);
		itemLayout = (LinearLayout) findViewById(R.id.a2);
		cardLayout = (RelativeLayout) findViewById(R.id.a3);
		
		// All three containers start hidden; initData(data1) shows only the ones its matching
		// branch needs, so a failed or empty load leaves them hidden.
		billInfoLayout.setVisibility(View.GONE);
		itemLayout.setVisibility(View.GONE);
		cardLayout.setVisibility(View.GONE);
		
		// Read null-safely, so a missing PARAM falls through every comparison here instead of
		// throwing.
		String attType = PARAM == null ? null : PARAM.attType;
		if(AttentionListApi.BILLNO.equals(attType) || AttentionListApi.BOXNO.equals(attType)) {
		} else if(AttentionListApi.SHIP.equals(attType)) {
		} else if(AttentionListApi.PREPLAN.equals(attType) || AttentionListApi.IMPORTED.equals(attType) || AttentionListApi.CLEANPOOL.equals(attType)) {
		} else if(AttentionListApi.FCL.equals(attType) || AttentionListApi.BULKLOAD.equals(attType)) {
		} else if(AttentionListApi.HG.equals(attType)) {
		} else if(AttentionListApi.CIQ.equals(attType)) {
		} else if(AttentionListApi.TRACKING1.equals(attType) || AttentionListApi.TRACKING2.equals(attType)) {
		} else {
		}
	}
	
	@Override
	protected void onDestroy() {
		if(isFinishing()) PARAM = null;
		super.onDestroy();
	}
	
	/**
	 * Everything is inside a catch of Throwable. A body of an unexpected type (a
	 * ClassCastException) or a missing view is only logged, and the containers stay as far as they
	 * got.
	 */
	public void initData(AttentionDetailApi.Data<?> data1) {
		try {
		// A null argument is logged and ignored, and the field keeps its earlier value.
		if(data1 == null) {
			CCLog.e("关注详情: data null");
			return;
		}
		data = data1;
		CCLog.i(data.toString());
		
		String attType = PARAM.attType;
		if(AttentionListApi.BILLNO.equals(attType) || AttentionListApi.BOXNO.equals(attType)) {
			scrollView.setVisibility(View.VISIBLE);
			billInfoLayout.setVisibility(View.VISIBLE);
			
			// BILLNO and BOXNO share the same body class, and the ship's English name fills both
			// t1 and v23.
			AttentionDetailApi.Body1 d = (AttentionDetailApi.Body1) data.body;
			
			((TextView)findViewById(R.id.t1)).setText(d.shipengname);
			((TextView)findViewById(R.id.v21)).setText(d.voyage);
			((TextView)findViewById(R.id.v22)).setText(d.billno);
			((TextView)findViewById(R.id.v23)).setText(d.shipengname);
			((TextView)findViewById(R.id.v24)).setText(d.yd);
			((TextView)findViewById(R.id.v25)).setText(d.fx);
			((TextView)findViewById(R.id.v26)).setText(d.dg);
		} else if(AttentionListApi.SHIP.equals(attType)) {
			scrollView.setVisibility(View.VISIBLE);
			itemLayout.setVisibility(View.VISIBLE);
			
			// Port2Item is built from its row layout, its va child is hidden, and it is given row
			// index 0 as the single entry.
			Port2Item v = (Port2Item) View.inflate(this, R.layout.activity_port2_item, null);
			v.findViewById(R.id.va).setVisibility(View.GONE);
			v.initView(this);
			v.initData(0, (Port2Api.Data) data.body);
			itemLayout.addView(v);
		} else if(AttentionListApi.PREPLAN.equals(attType) || AttentionListApi.IMPORTED.equals(attType) || AttentionListApi.CLEANPOOL.equals(attType)) {
			cardLayout.setVisibility(View.VISIBLE);
			
			View v = View.inflate(this, R.layout.activity_manifest2, null);
			v.findViewById(R.id.v_t).setVisibility(View.GONE);
			// The Manifest2Activity instance only binds views. It gets this activity as _context,
			// and curIndex selects the mode: PREPLAN gives btn1, IMPORTED gives btn2, and
			// CLEANPOOL gives btn3.
			Manifest2Activity a = new Manifest2Activity();
			a._context = this;
			if(AttentionListApi.PREPLAN.equals(attType)) {a.curIndex = R.id.btn1;}
			else if(AttentionListApi.IMPORTED.equals(attType)) {a.curIndex = R.id.btn2;}
			else {a.curIndex = R.id.btn3;}
			a.initView(v);
			// a.scrollView is set by a.initView(v), so this line must come after that call.
			a.scrollView.setVisibility(View.VISIBLE);
			// The helper's initData takes a list, so the single body is wrapped in a one-element
			// list.
			List<Manifest2Api.Data> list = new ArrayList<Manifest2Api.Data>(); 
			list.add((Manifest2Api.Data) data.body);
			a.initData(list);
			// Card types add their view to a30 inside cardLayout, not to itemLayout.
			LinearLayout a30 = (LinearLayout) cardLayout.findViewById(R.id.a30);
			a30.addView(v);
		} else if(AttentionListApi.FCL.equals(attType) || AttentionListApi.BULKLOAD.equals(attType)) {
			scrollView.setVisibility(View.VISIBLE);
			itemLayout.setVisibility(View.VISIBLE);
			
			View v = View.inflate(this, R.layout.activity_arrived2, null);
			v.findViewById(R.id.v_t).setVisibility(View.GONE);
			v.findViewById(R.id.ia1).setVisibility(View.GONE);
			Arrived2Activity a = new Arrived2Activity();
			a._context = this;
			// FCL selects btn1 and BULKLOAD selects btn3.
			if(AttentionListApi.FCL.equals(attType)) {a.curIndex = R.id.btn1;}
			else {a.curIndex = R.id.btn3;}
			a.initView(v);
			a.scrollView.setVisibility(View.VISIBLE);
			// Here the body is already a list, so it is passed through with a raw cast instead of
			// being wrapped.
			a.initData( (List) data.body);
			itemLayout.addView(v);
		} else if(AttentionListApi.HG.equals(attType)) {
			scrollView.setVisibility(View.VISIBLE);
			itemLayout.setVisibility(View.VISIBLE);
			
			View v = View.inflate(this, R.layout.activity_hg2, null);
			v.findViewById(R.id.v_t).setVisibility(View.GONE);
			// HG2Activity is used the same way, as a view binder created with new.
			HG2Activity a = new HG2Activity();
			a.initView(v);
			a.scrollView.setVisibility(View.VISIBLE);
			a.initData((HG2Api.Data) data.body);
			itemLayout.addView(v);
		} else if(AttentionListApi.CIQ.equals(attType)) {
			cardLayout.setVisibility(View.VISIBLE);
			
			View v = View.inflate(this, R.layout.activity_inspection2, null);
			v.findViewById(R.id.v_t).setVisibility(View.GONE);
			Inspection2Activity a = new Inspection2Activity();
			a.initView(v);
			a.scrollView.setVisibility(View.VISIBLE);
			List<Inspection2Api.Data> list = new ArrayList<Inspection2Api.Data>(); 
			list.add((Inspection2Api.Data) data.body);
			a.initData(list);
			LinearLayout a30 = (LinearLayout) cardLayout.findViewById(R.id.a30);
			a30.addView(v);
		} else if(AttentionListApi.TRACKING1.equals(attType) || AttentionListApi.TRACKING2.equals(attType)) {
			scrollView.setVisibility(View.VISIBLE);
			itemLayout.setVisibility(View.VISIBLE);
			
			View v = View.inflate(this, R.layout.activity_box2, null);
			v.findViewById(R.id.v_t).setVisibility(View.GONE);
			v.findViewById(R.id.ia1).setVisibility(View.GONE);
			Box2Activity a = new Box2Activity();
			// TRACKING1 selects the in mode and TRACKING2 selects out.
			if(AttentionListApi.TRACKING1.equals(attType)) a.curIndex = R.id.in;
			else a.curIndex = R.id.out;
			a.initView(v);
			a.initData((Box2Api.Data) data.body);
			itemLayout.addView(v);
		} else {
			// An unknown type only logs, so no container becomes visible.
			CCLog.e("关注详情: 类型未知");
		}
		} catch(Throwable e) {
			CCLog.e(e);
		}
	}

	@Override
	public void initData() {
		super.initData();
		
		if(PARAM == null) {
			CCLog.e("关注详情: PARAM null");
			return;
		}
		
		// The loading dialog is dismissed first in the callback, whatever the outcome.
		final Dialog dialog = LoadingDialog.loading(this, "正在查询...");
		// attId is concatenated with an empty string to make the string argument.
		new AttentionDetailApi().api(PARAM.attId+"", PARAM.attType, new AttentionDetailApi.Callback() {
			
			@Override
			public void callback(AttentionDetailApi.Respone respone) {
				dialog.dismiss();
				// isNoLogin is true for result -1 and shows the re-login dialog itself; returning
				// here keeps a second dialog from appearing.
				if(respone != null && isNoLogin(respone.result)) return;
				if(respone != null && respone.isOK()) {
					// A successful response with no data or no body only shows a toast, and the
					// screen stays empty.
					if(respone.data2 == null || respone.data2.body == null) {
						Toast.makeText(getApplicationContext(), "关注详情: 没有数据", Toast.LENGTH_SHORT).show();
					} else {
						scrollView.setVisibility(View.VISIBLE);
						initData(respone.data2);
					}
				} else {
					String s = "查询失败，是否重试？";
					// The server's msg replaces the default retry prompt when one is present.
					if(respone != null && respone.msg != null) s = respone.msg;
					final CCDialog cd = new CCDialog(AttentionActivity.this, s);
					cd.setOK("重试", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cd.dismiss();
							// Retry runs the whole request again, with a new loading dialog, and
							// has no limit on attempts.
							initData();
						}
					});
					cd.setCancel("返回", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cd.dismiss();
							// Finishing makes isFinishing true in onDestroy, so PARAM is cleared.
							finish();
						}
					});
					cd.show();
				}
			}
		});
	}
	
	public void cancel(View v) {
		final Dialog dialog = LoadingDialog.loading(this, "正在取消关注...");
		new AttentionCancelApi().api(PARAM.attId+"", PARAM.attType, new AttentionCancelApi.Callback() {
			
			@Override
			public void callback(AttentionCancelApi.Respone respone) {
				dialog.dismiss();
				if(respone != null && isNoLogin(respone.result)) return;
				
				if(respone != null && respone.isOK()) {
					// del runs while PARAM is still set, because PARAM is cleared only later in
					// onDestroy after finish.
					MainAttentionItem.del(PARAM);
					finish();
				} else {
					// Unlike the detail request, this failure shows a fixed message and ignores
					// any server msg.
					new CCDialog2(AttentionActivity.this, "取消关注失败!").show();
				}
			}
		});
	}

}
