/*
 * Shows the tracking result for one import or export shipment and lets the user follow it.
 * onCreate reads the TYPE extra, defaulting to R.id.in. initView binds the views under R.id.v and
 * uses that value to pick the title, the visible info block and the follow type. initData() sends
 * the static PARAM and that value to Box2Api. Its callback fills the views through initData(Data),
 * or shows a new record with either a toast or a retry dialog. attention00 registers the loaded
 * record as followed through AttentionAdd2Api and re-renders it.
 */
package com.quabevex.gyt2.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.activity.view.MainAttentionItem;
import com.quabevex.gyt2.api.AttentionAdd2Api;
import com.quabevex.gyt2.api.AttentionListApi;
import com.quabevex.gyt2.api.Box2Api;
import com.quabevex.gyt2.util.CCDialog;
import com.quabevex.gyt2.util.CCDialog2;
import com.quabevex.gyt2.util.LoadingDialog;

// 货况追踪-搜索结果：进口/出口
public class Box2Activity extends AuthActivity {
	public static final String TYPE = "TYPE";
	/**
	 * Holds the view id passed as TYPE and is compared only against R.id.in; any other value is
	 * treated as export.
	 */
	public int curIndex = -1;
	/**
	 * This is read in initData() and set to null in onDestroy() once the screen finishes, so a
	 * caller has to assign it before every launch.
	 */
	public static Param PARAM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box2);
		curIndex = getIntent().getIntExtra(TYPE, R.id.in);
		View view = findViewById(R.id.v);
		initView(view);
		initData();
	}

	private ImageView attentionIcon;// 关注
	private TextView attentionText;
	private TextView title;
	private View info1;// 进口
	private View info2;// 出口

	private TextView tt1;
	private TextView tt2;
	private TextView tt3;
	private TextView tt4;
	private TextView tt5;
	// 出口
	private TextView tt6;
	private TextView tt7;
	private TextView tt8;
	private TextView tt9;
	private TextView tt10;
	private TextView tt11;
	private TextView tt12;
	private TextView tt13;
	private TextView tt14;
	// 进口
	private TextView tt21;
	private TextView tt22;
	private TextView tt23;
	private TextView tt24;
	private TextView tt25;
	private TextView tt26;
	private TextView tt27;
	private TextView tt28;

	public void initView(View v) {
		super.initView();
		attentionIcon = (ImageView) v.findViewById(R.id.i1);
		attentionText = (TextView) v.findViewById(R.id.a1);

		title = (TextView) v.findViewById(R.id.title);
		info1 = v.findViewById(R.id.info1);
		info2 = v.findViewById(R.id.info2);

		tt1 = (TextView) v.findViewById(R.id.tt1);
		tt2 = (TextView) v.findViewById(R.id.tt2);
		tt3 = (TextView) v.findViewById(R.id.tt3);
		tt4 = (TextView) v.findViewById(R.id.tt4);
		tt5 = (TextView) v.findViewById(R.id.tt5);
		// 出口
		tt6 = (TextView) v.findViewById(R.id.tt6);
		tt7 = (TextView) v.findViewById(R.id.tt7);
		tt8 = (TextView) v.findViewById(R.id.tt8);
		tt9 = (TextView) v.findViewById(R.id.tt9);
		tt10 = (TextView) v.findViewById(R.id.tt10);
		tt11 = (TextView) v.findViewById(R.id.tt11);
		tt12 = (TextView) v.findViewById(R.id.tt12);
		tt13 = (TextView) v.findViewById(R.id.tt13);
		tt14 = (TextView) v.findViewById(R.id.tt14);
		// 进口
		tt21 = (TextView) v.findViewById(R.id.tt21);
		tt22 = (TextView) v.findViewById(R.id.tt22);
		tt23 = (TextView) v.findViewById(R.id.tt23);
		tt24 = (TextView) v.findViewById(R.id.tt24);
		tt25 = (TextView) v.findViewById(R.id.tt25);
		tt26 = (TextView) v.findViewById(R.id.tt26);
		tt27 = (TextView) v.findViewById(R.id.tt27);
		tt28 = (TextView) v.findViewById(R.id.tt28);
		// 显示布局
		View base = v.findViewById(R.id.base);
		base.setVisibility(View.VISIBLE);
		if (curIndex == R.id.in) {
			attType = AttentionListApi.TRACKING1;
			title.setText("货况追踪结果进口详情");
			info1.setVisibility(View.VISIBLE);
			info2.setVisibility(View.GONE);
		} else {
			attType = AttentionListApi.TRACKING2;
			title.setText("货况追踪结果出口详情");
			info1.setVisibility(View.GONE);
			info2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// PARAM is cleared only when the activity is actually finishing. A destroy caused by a
		// configuration change keeps it, so the recreated instance can run its query again.
		if(isFinishing()) PARAM = null;
		super.onDestroy();
	}

	private String attType;

	/**
	 * Stores the record for attention00 and casts it to Data1, so anything passed in must be a
	 * Data1 or a ClassCastException is thrown. The header fields tt1–tt5 are set in both modes.
	 * Only the group matching curIndex is filled; the hidden group is left untouched. The follow
	 * label and icon follow isAttentionAll.
	 */
	public void initData(Box2Api.Data data) {
		this.data = data;
		Box2Api.Data1 data1 = (Box2Api.Data1) data;
		tt1.setText(data1.shipNo);
		tt2.setText(data1.voyage);
		tt3.setText(data1.billNo);
		tt4.setText(data1.billNo2);
		tt5.setText(data1.boxNo);
		if (curIndex == R.id.in) { // 进口
			tt21.setText(data1.imports);
			tt22.setText(data1.shipPort);
			tt23.setText(data1.wharfUnloading);
			tt24.setText(data1.ngtcPass);
			tt25.setText(data1.customPass);
			tt26.setText(data1.boxOut);
			tt27.setText(data1.boxIn);
			tt28.setText(data1.wharfOut);
		} else {// 出口
			tt6.setText(data1.shipPort);
			tt7.setText(data1.advance);
			tt8.setText(data1.cyIn);
			tt9.setText(data1.arrived);
			tt10.setText(data1.wharfIn);
			tt11.setText(data1.ngtcPass);
			tt12.setText(data1.customPass);
			tt13.setText(data1.wharfLoading);
			tt14.setText(data1.wharfOut);
		}
		if (data.isAttentionAll) {
			attentionText.setText("已关注");
			attentionIcon.setImageResource(R.drawable.icon_box2_like2);
		} else {
			attentionText.setText("关注");
			attentionIcon.setImageResource(R.drawable.icon_box2_like);
		}
	}

	public static class Param {
		public String shipNo;
		public String voyage;
		public String billNo;
		public String billNo2;
		public String boxNo;
	}

	private Box2Api.Data data;

	@Override
	public void initData() {
		super.initData();
		Dialog dialog = LoadingDialog.loading(this, "正在查询...");
		// PARAM and curIndex are read again on every call, including the retry from the error
		// dialog, so PARAM must still be set at that point.
		new Box2Api().api(PARAM, curIndex, new Box2Api.Callback() {
			@Override
			public void callback(Box2Api.Respone data) {
				dialog.dismiss();
				// When isNoLogin(data.result) returns true, the callback stops after closing the
				// loading dialog and leaves the views as they are.
				if (data != null && isNoLogin(data.result)) {
					return;
				}
				if (data != null && data.isOK()) {
					if (data.data2 != null) {
						initData(data.data2);
					} else {
						// A successful reply with no record disables R.id.ia1 and renders a new
						// Data1, so data is non-null. It then shows the no-data toast.
						View view = findViewById(R.id.ia1);
						view.setEnabled(false);
						if (curIndex == R.id.in) {
							initData(new Box2Api.Data1());
						} else {
							initData(new Box2Api.Data1());
						}

						Toast.makeText(getApplicationContext(),
								"货况追踪: 没有数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					// On failure or a null reply, the views still get a new Data1 so that data is
					// set. The server message is then offered, or a default prompt if none came
					// back. Retry runs initData() again and back finishes the screen.
					if (curIndex == R.id.in) {
						initData(new Box2Api.Data1());
					} else {
						initData(new Box2Api.Data1());
					}
					String message = (data != null && data.msg != null) ? (data.msg) : "查询失败，是否重试？";
					final CCDialog cd = new CCDialog(Box2Activity.this, message);
					cd.setOK("重试", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cd.dismiss();
							Box2Activity.this.initData();// 重试
						}
					});
					cd.setCancel("返回", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cd.dismiss();
							finish();// 返回
						}
					});
					cd.show();
				}
			}
		});
	}

	public void attention(View v) {
	}

	/**
	 * Does nothing when the record is already followed. Otherwise it sends the record's ship name,
	 * ship number, bill number and box number together with attType. The callback parameter is
	 * also named data, so the field has to be reached as Box2Activity.this.data.
	 */
	public void attention00(View v) {
		if (data.isAttentionAll) {
			return;
		}
		Dialog dialog = LoadingDialog.loading(this, "正在添加关注...");
		new AttentionAdd2Api().api(data.getShipName(),
				data.getShipNo(), data.getBillNo(),
				data.getBoxNo(), attType, new AttentionAdd2Api.Callback() {
					@Override
					public void callback(AttentionAdd2Api.Respone data) {
						dialog.dismiss();
						if (data != null && isNoLogin(data.result)) {
							return;
						}
						if (data != null && data.isOK()) {
							// On success the cached record is marked followed and
							// MainAttentionItem.reload() is called. Re-rendering through
							// initData(Data) then switches to the 已关注 label and icon_box2_like2,
							// so a second tap returns early.
							Box2Activity.this.data.isAttentionAll = true;
							MainAttentionItem.reload();
							initData(Box2Activity.this.data);
						} else {
							if (data != null && data.msg != null) {
								new CCDialog2(Box2Activity.this, data.msg)
										.show();
							} else {
								new CCDialog2(Box2Activity.this, "关注失败!").show();
							}
						}
					}
				});
	}
}
