/*
 * Binds one followed item to a list row. initView finds the six text views and attaches the shared
 * click listener, and initData fills them for a given position. The row's tag is set to its
 * position so the listener can find the matching entry.
 */
package com.quabevex.gyt2.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevik.R;
import com.quabevex.gyt2.api.AttentionListApi;

public class AttentionItem extends LinearLayout {

    /**
     * Position last bound by initData; it stays -1 until then.
     */
    private int index = -1;
    private TextView rowNumber, typeLabel, shipNoView, voyageView, billNoView, boxNoView;

    public int getIndex() {
        return index;
    }

    public AttentionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AttentionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttentionItem(Context context) {
        super(context);
    }

    public void initView(OnClickListener clickListener) {
        rowNumber = (TextView) findViewById(R.id.v1);
        typeLabel = (TextView) findViewById(R.id.v2);
        shipNoView = (TextView) findViewById(R.id.v3);
        voyageView = (TextView) findViewById(R.id.v4);
        billNoView = (TextView) findViewById(R.id.v5);
        boxNoView = (TextView) findViewById(R.id.v6);

        setOnClickListener(clickListener);
    }

    /**
     * Must run after initView, because it writes to the views found there. Any exception,
     * including one from d.init(), is caught and printed, which leaves the row partly filled.
     */
    public void initData(int index, AttentionListApi.Data d) {
        try {
            this.index = index;
            // The shown number is one-based, so position 0 appears as 1.
            rowNumber.setText("" + (index + 1));
            // d.init() runs before any field is read, so the row shows whatever values it leaves.
            d.init();
            shipNoView.setText(d.shipNo);
            voyageView.setText(d.voyage);
            billNoView.setText(d.billNo);
            boxNoView.setText(d.boxNo);
            // attType is matched against the AttentionListApi constants in order. A value that
            // matches none of them, including null, gets the ship/voyage label.
            if (AttentionListApi.BILLNO.equals(d.attType)) {
                typeLabel.setText("提单号");
            } else if (AttentionListApi.BOXNO.equals(d.attType)) {
                typeLabel.setText("箱号");
            } else if (AttentionListApi.PREPLAN.equals(d.attType)) {
                typeLabel.setText("预配舱单");
            } else if (AttentionListApi.IMPORTED.equals(d.attType)) {
                typeLabel.setText("进口舱单");
            } else if (AttentionListApi.CLEANPOOL.equals(d.attType)) {
                typeLabel.setText("清洁舱单");
            } else if (AttentionListApi.FCL.equals(d.attType)) {
                typeLabel.setText("整箱运抵");
            } else if (AttentionListApi.BULKLOAD.equals(d.attType)) {
                typeLabel.setText("散货运抵");
            } else if (AttentionListApi.HG.equals(d.attType)) {
                typeLabel.setText("通关信息");
            } else if (AttentionListApi.CIQ.equals(d.attType)) {
                typeLabel.setText("国检信息");
            } else if (AttentionListApi.TRACKING1.equals(d.attType)) {
                typeLabel.setText("货况追踪进口");
            } else if (AttentionListApi.TRACKING2.equals(d.attType)) {
                typeLabel.setText("货况追踪出口");
            } else {
                typeLabel.setText("船名/航次");
            }
            // The click listener reads this tag to index into the list.
            setTag(index);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
