/*
 * Fills one inspection result row from an Inspection2Api.Data, with six text fields and a follow
 * marker. initView must run first to find the views. initData then sets the texts, picks the
 * followed or not-followed icon and label from isAttentionAll, and tags the row with its position.
 */
package com.quabevex.gyt2.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altevik.R;
import com.quabevex.gyt2.api.Inspection2Api;

public class Inspection2Item extends RelativeLayout {

    private int index = -1;
    private TextView declNoView, shipNameView, voyageView, doNoView, containerView, sendDateView, attentionText;
    private ImageView attentionIcon;

    public int getIndex() {
        return index;
    }

    public Inspection2Item(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Inspection2Item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Inspection2Item(Context context) {
        super(context);
    }

    public void initView() {
        declNoView = (TextView) findViewById(R.id.t1);
        shipNameView = (TextView) findViewById(R.id.t2);
        voyageView = (TextView) findViewById(R.id.t3);
        doNoView = (TextView) findViewById(R.id.t4);
        containerView = (TextView) findViewById(R.id.t5);
        sendDateView = (TextView) findViewById(R.id.t6);
        attentionIcon = (ImageView) findViewById(R.id.i1);
        attentionText = (TextView) findViewById(R.id.a1);
    }

    /**
     * Any exception while binding is caught and printed, so a failing row keeps what it showed
     * before; the tag is set last.
     */
    public void initData(int index, Inspection2Api.Data d) {
        try {
            this.index = index;
            declNoView.setText(d.declNo);
            shipNameView.setText(d.shipNameEn);
            voyageView.setText(d.voyageNo);
            doNoView.setText(d.doNo);
            containerView.setText(d.containerNo);
            sendDateView.setText(d.ordSendDate);
            // isAttentionAll decides both the label text and the icon, so the two always change
            // together.
            if (d.isAttentionAll) {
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
