/*
 * Shows one ship voyage record (Port2Api.Data) with a follow control. initView caches the text
 * views and attaches the click handler. initData stores the record that the handler reads later,
 * so a tap before initData has run meets a null record. A tap on an unfollowed record calls
 * AttentionAddApi with the ship's English name and voyage under the SHIP type. On success it
 * reloads MainAttentionItem, marks the record followed and notifies the hosting Port2Activity.
 */
package com.quabevex.gyt2.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altevik.R;
import com.quabevex.gyt2.activity.Port2Activity;
import com.quabevex.gyt2.api.AttentionAddApi;
import com.quabevex.gyt2.api.AttentionListApi;
import com.quabevex.gyt2.api.Port2Api;
import com.quabevex.gyt2.util.CCDialog2;
import com.quabevex.gyt2.util.LoadingDialog;

public class Port2Item extends RelativeLayout {

	private Activity activity;
	private int index = -1;
	private TextView shipChiNameView;
	private TextView shipEngNameView;
	private TextView voyageView;
	private TextView headNoteView;
	private TextView beginTimeView;
	private TextView endTimeView;
	private TextView tradeCoView;
	private ImageView attentionIcon;
	private TextView attentionText;

	private Port2Api.Data data;

	public Port2Item(Context context) {
		super(context);
	}

	public Port2Item(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Port2Item(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getIndex() {
		return index;
	}

	/**
	 * The activity passed here must be a Port2Activity, because a successful follow casts it to
	 * call didAttention.
	 */
	public void initView(Activity context) {

		this.activity = context;

		this.shipChiNameView = (TextView) findViewById(R.id.t1);
		this.shipEngNameView = (TextView) findViewById(R.id.t2);
		this.voyageView = (TextView) findViewById(R.id.t3);
		this.headNoteView = (TextView) findViewById(R.id.t4);
		this.beginTimeView = (TextView) findViewById(R.id.t5);
		this.endTimeView = (TextView) findViewById(R.id.t6);
		this.tradeCoView = (TextView) findViewById(R.id.t7);
		this.attentionIcon = (ImageView) findViewById(R.id.i1);
		this.attentionText = (TextView) findViewById(R.id.a1);

		// === 事件绑定

		// 关注
		View va = findViewById(R.id.va);
		va.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A record that is already followed ignores taps; this row offers no unfollow.
				if (data.isAttention) {
					// 不处理
				} else {

					// 遮罩
					final Dialog dialog = LoadingDialog.loading(Port2Item.this.activity,
							"正在添加关注...");

					// 调用添加关注
					new AttentionAddApi().api(data.shipEngName, data.voyage, "",
							"", AttentionListApi.SHIP, new AttentionAddApi.Callback() {

								@Override
								public void callback(AttentionAddApi.Respone respone) {

									dialog.dismiss();

									// A null response counts as failure, the same as one that is
									// not OK.
									if (respone != null && respone.isOK()) {

										// 刷新我的关注
										MainAttentionItem.reload();

										// 自己更新数据
										data.isAttention = true;

										// 通知当前页面
										((Port2Activity) Port2Item.this.activity)
												.didAttention(data);
									} else {
										// The server's message is shown when there is one;
										// otherwise a fixed failure text is shown.
										if (respone != null && respone.msg != null) {
											new CCDialog2(Port2Item.this.activity,
													respone.msg).show();
										} else {
											new CCDialog2(Port2Item.this.activity,
													"关注失败!").show();
										}
									}
								}
							});
				}
			}
		});
	}

	public void initData(int index, Port2Api.Data data) {

		try {
			this.index = index;
			// The click handler reads this field when tapped, so binding a new record changes
			// which record a later tap follows.
			this.data = data;

			// 第一栏
			this.shipChiNameView.setText(data.shipChiName);
			this.shipEngNameView.setText(data.shipEngName);
			this.voyageView.setText(data.voyage);
			// headNoteView is always cleared.
			this.headNoteView.setText("");
			this.beginTimeView.setText(data.beginTime);
			this.endTimeView.setText(data.endTime);
			this.tradeCoView.setText(data.tradeCo);

			// 是否关注
			if (data.isAttention) {
				attentionText.setText("已关注");
				attentionIcon.setImageResource(R.drawable.icon_box2_like2);
			} else {
				attentionText.setText("关注");
				attentionIcon.setImageResource(R.drawable.icon_box2_like);
			}

			setTag(index);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
