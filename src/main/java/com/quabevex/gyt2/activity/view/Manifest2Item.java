/*
 * Fills one manifest row for one of three button ids. initView records the id in curIndex and
 * shows or hides sections to match. initData then fills the summary fields from Data11 (btn1,
 * btn2) or Data13 (btn3). initView must come first, because initData switches on curIndex and uses
 * the views, the activity and the TAG that initView sets. A detail row is inflated into v_vvv3
 * once and found again by TAG, so filling the row again reuses that child instead of stacking
 * copies. Any exception while filling is printed, and the rest of the fill is skipped.
 */
package com.quabevex.gyt2.activity.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altevik.R;
import com.quabevex.gyt2.api.Manifest2Api;
import com.quabevex.gyt2.util.DensityUtil;

import java.util.List;

@SuppressLint("InflateParams")
public class Manifest2Item extends RelativeLayout {

	private int index = -1;
	private TextView attentionText;
	private ImageView attentionIcon;
	private TextView tt1;
	private TextView tt2;
	private TextView tt3;
	private TextView tt4;
	private TextView tt5;
	private TextView tt6;
	private LinearLayout v_vvv3;

	private Activity _context;
	/**
	 * Holds a button view id, not a list position; while it is -1 no case in initData matches, so
	 * only the attention state is set.
	 */
	public int curIndex = -1;
	/**
	 * Replaced in initView by a string that includes this instance's toString(), tying the detail
	 * row's tag to this item.
	 */
	private String TAG = "Manifest2Item";

	public Manifest2Item(Context context) {
		super(context);
	}

	public Manifest2Item(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Manifest2Item(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getIndex() {
		return index;
	}

	public void initView(int i, Activity _context) {

		this.curIndex = i;
		this._context = _context;

		this.attentionIcon = (ImageView) findViewById(R.id.i1);
		this.attentionText = (TextView) findViewById(R.id.a1);

		this.tt1 = (TextView) findViewById(R.id.tt1);
		this.tt2 = (TextView) findViewById(R.id.tt2);
		this.tt3 = (TextView) findViewById(R.id.tt3);
		this.tt4 = (TextView) findViewById(R.id.tt4);
		this.tt5 = (TextView) findViewById(R.id.tt5);
		this.tt6 = (TextView) findViewById(R.id.tt6);

		TextView t21 = (TextView) findViewById(R.id.t21);
		TextView v_t21 = (TextView) findViewById(R.id.v_t21);
		TextView v_t22 = (TextView) findViewById(R.id.v_t22);

		this.v_vvv3 = (LinearLayout) findViewById(R.id.v_vvv3);
		// The base section is shown for every id; the switch below only chooses between the v_vvv1
		// and v_vvv2 sections.
		findViewById(R.id.base).setVisibility(View.VISIBLE);

		// btn1 and btn2 give the same layout. btn3 relabels the company fields and hides v_5. An
		// id outside these three leaves the sections as inflated.
		switch (i) {
		case R.id.btn1:
			findViewById(R.id.v_vvv1).setVisibility(View.VISIBLE);
			findViewById(R.id.v_vvv2).setVisibility(View.GONE);
			break;
		case R.id.btn2:
			findViewById(R.id.v_vvv1).setVisibility(View.VISIBLE);
			findViewById(R.id.v_vvv2).setVisibility(View.GONE);
			break;
		case R.id.btn3:

			// 填充企业信息
			t21.setText("企业信息");
			v_t21.setText("货主名称");
			v_t22.setText("商品名称");

			// 货单信息
			findViewById(R.id.v_5).setVisibility(View.GONE);
			findViewById(R.id.v_vvv1).setVisibility(View.GONE);
			findViewById(R.id.v_vvv2).setVisibility(View.VISIBLE);
			break;
		}

		// Must be set before initData, which looks up the detail row with this exact tag.
		TAG = "Manifest2Item" + this;
	}

	@SuppressLint("InflateParams")
	public void initData(int index, List<? extends Manifest2Api.Data> data2) {

		try {
			this.index = index;

			// Only the first element is shown. An empty list throws, and the catch below leaves
			// the views unchanged, though index is already updated.
			Manifest2Api.Data data = data2.get(0);
			switch (curIndex) {
			case R.id.btn1:
				// 填充（1）
				Manifest2Api.Data11 d = (Manifest2Api.Data11) data;
				tt1.setText(d.transportname);
				tt2.setText(d.voyageno);
				tt3.setText(d.billno);
				tt4.setText(d.dtinserttime);
				tt5.setText(d.packno);
				tt6.setText(d.grosswt);

				// findViewWithTag matches by equals across this view and its descendants. The
				// first call finds nothing and inflates a 50 dp high row (converted to pixels);
				// later calls reuse that row.
				View v = findViewWithTag(TAG);
				if (v == null) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
									_context, 50));
					v = _context.getLayoutInflater().inflate(
							R.layout.activity_manifest2_item1, null);

					v.setTag(TAG);
					v_vvv3.addView(v, lp);
				}
				TextView t1 = (TextView) v.findViewById(R.id.t1);
				TextView t2 = (TextView) v.findViewById(R.id.t2);
				t1.setText(d.equimentid);
				t2.setText(d.sealid);
				break;
			case R.id.btn2:
				// 填充（2）
				d = (Manifest2Api.Data11) data;
				tt1.setText(d.transportname);
				tt2.setText(d.voyageno);
				tt3.setText(d.billno);
				tt4.setText(d.dtinserttime);
				tt5.setText(d.packno);
				tt6.setText(d.grosswt);

				v = findViewWithTag(TAG);
				if (v == null) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
									_context, 50));
					v = _context.getLayoutInflater().inflate(
							R.layout.activity_manifest2_item1, null);
					v.setTag(TAG);
					v_vvv3.addView(v, lp);
				}
				t1 = (TextView) v.findViewById(R.id.t1);
				t2 = (TextView) v.findViewById(R.id.t2);
				t1.setText(d.equimentid);
				t2.setText(d.sealid);
				break;
			case R.id.btn3:
				// 填充（3）
				Manifest2Api.Data13 d3 = (Manifest2Api.Data13) data;
				tt1.setText(d3.vessel);
				tt2.setText(d3.voyage);
				tt3.setText(d3.blno);
				// tt4 is not written in this branch, so it keeps its earlier text.
				tt5.setText(d3.ownername);
				tt6.setText(d3.mainname);

				View v3 = findViewWithTag(TAG);
				if (v3 == null) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
									_context, 50));
					// btn3 uses a second row layout with four fields (t1–t4) instead of two.
					v3 = _context.getLayoutInflater().inflate(
							R.layout.activity_manifest2_item2, null);

					v3.setTag(TAG);
					v_vvv3.addView(v3, lp);
				}
				TextView t13 = (TextView) v3.findViewById(R.id.t1);
				TextView t23 = (TextView) v3.findViewById(R.id.t2);
				TextView t33 = (TextView) v3.findViewById(R.id.t3);
				TextView t43 = (TextView) v3.findViewById(R.id.t4);
				t13.setText(d3.szctnno);
				t23.setText(d3.szsealno);
				t33.setText(d3.szctntype);
				t43.setText(d3.fctnweight);
				break;
			}

			// 是否关注
			if (data.isAttentionAll) {
				attentionText.setText("已关注");
				attentionIcon.setImageResource(R.drawable.icon_box2_like2);
			} else {
				attentionText.setText("关注");
				attentionIcon.setImageResource(R.drawable.icon_box2_like);
			}

			// Sets this item's own tag to the position; the String TAG on the child row is
			// separate, so findViewWithTag never matches this Integer.
			setTag(index);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
