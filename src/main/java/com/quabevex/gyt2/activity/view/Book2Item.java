/*
 * Renders one result row for one of three query kinds, picked by a view id (R.id.btn1, btn2 or
 * btn3) passed in as type. initView sets the click listener and the five column labels for that
 * kind. initData casts the data to the matching Book2Api subclass and fills the six value views.
 * Both methods should get the same type, because the labels and the values are chosen separately.
 */
package com.quabevex.gyt2.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altevik.R;
import com.quabevex.gyt2.api.Book2Api;

public class Book2Item extends RelativeLayout {

    private int index = -1;
    /**
     * Holds the last type passed in; it is only used to pick the switch case.
     */
    private int curIndex = -1;
    private TextView shipNameView, voyageView, containerView, billNoView, terminalOrDateView, workDateView,
            voyageLabel, containerLabel, billNoLabel, fourthLabel, fifthLabel;

    public int getIndex() {
        return index;
    }

    public Book2Item(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Book2Item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Book2Item(Context context) {
        super(context);
    }

    /**
     * Must be called before initData, which writes to the views found here. A type other than the
     * three ids sets no labels, so the layout's own text stays.
     */
    public void initView(int type, OnClickListener clickListener) {

        setOnClickListener(clickListener);

        voyageLabel = (TextView) findViewById(R.id.v10);
        containerLabel = (TextView) findViewById(R.id.v20);
        billNoLabel = (TextView) findViewById(R.id.v30);
        fourthLabel = (TextView) findViewById(R.id.v40);
        fifthLabel = (TextView) findViewById(R.id.v50);

        shipNameView = (TextView) findViewById(R.id.t1);
        voyageView = (TextView) findViewById(R.id.t2);
        containerView = (TextView) findViewById(R.id.t3);
        billNoView = (TextView) findViewById(R.id.t4);
        terminalOrDateView = (TextView) findViewById(R.id.t5);
        workDateView = (TextView) findViewById(R.id.t6);

        curIndex = type;
        // The three kinds differ only in the voyage label and the last two labels: btn1 shows
        // arrival date and time, btn3 shows terminal name and arrival date, and btn2 shows
        // terminal code and arrival date.
        switch (curIndex) {
            case R.id.btn1:
                voyageLabel.setText("航次");
                containerLabel.setText("箱号");
                billNoLabel.setText("提单号");
                fourthLabel.setText("到达日期");
                fifthLabel.setText("到达时间");
                break;
            case R.id.btn3:
                voyageLabel.setText("航次");
                containerLabel.setText("箱号");
                billNoLabel.setText("提单号");
                fourthLabel.setText("码头名称");
                fifthLabel.setText("到达日期");
                break;
            case R.id.btn2:
                voyageLabel.setText("出口航次");
                containerLabel.setText("箱号");
                billNoLabel.setText("提单号");
                fourthLabel.setText("码头代码");
                fifthLabel.setText("到达日期");
                break;
        }
    }

    /**
     * The data object must be the subclass that matches the type: Data11 for btn1, Data13 for
     * btn3, Data12 for btn2. A mismatch throws a ClassCastException, which the catch prints, and
     * then no view text or tag is updated.
     */
    public void initData(int type, int index, Book2Api.Data d) {
        try {
            this.index = index;
            curIndex = type;
            switch (curIndex) {
                case R.id.btn1:
                    Book2Api.Data11 d1 = (Book2Api.Data11) d;
                    shipNameView.setText(d1.shipEngName);
                    voyageView.setText(d1.voyage);
                    containerView.setText(d1.cntrNo);
                    billNoView.setText(d1.billNo);
                    // For btn1, workDate fills the fifth view under the arrival-date label and
                    // periodCo fills the sixth under the arrival-time label.
                    terminalOrDateView.setText(d1.workDate);
                    workDateView.setText(d1.periodCo);
                    break;
                case R.id.btn3:
                    Book2Api.Data13 d2 = (Book2Api.Data13) d;
                    shipNameView.setText(d2.shipengname);
                    voyageView.setText(d2.voyage);
                    containerView.setText(d2.ctnno);
                    billNoView.setText(d2.billno);
                    terminalOrDateView.setText(d2.tername);
                    workDateView.setText(d2.arrivedate);
                    break;
                case R.id.btn2:
                    Book2Api.Data12 d3 = (Book2Api.Data12) d;
                    shipNameView.setText(d3.shipengname);
                    voyageView.setText(d3.evoyage);
                    containerView.setText(d3.cntrno);
                    billNoView.setText(d3.billno);
                    terminalOrDateView.setText(d3.tercode);
                    workDateView.setText(d3.workdate);
                    break;
            }
            // An unknown type still reaches this line, so the row gets its position tag with no
            // values filled.
            setTag(this.index);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
