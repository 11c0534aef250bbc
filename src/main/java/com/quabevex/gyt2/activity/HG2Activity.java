/*
 * Shows one clearance record, fetched by HG2Api for the query stored in the static PARAM.
 * HGActivity.query fills PARAM before it starts this screen. onCreate sets the layout, binds the
 * text views through initView(View), then calls initData(), which checks PARAM, shows a loading
 * dialog and sends the query. The callback hands the record to initData(Data) or offers a retry or
 * back dialog. PARAM is shared static state and is cleared only when this activity finishes.
 */
package com.quabevex.gyt2.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.api.HG2Api;
import com.quabevex.gyt2.util.CCDialog;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.LoadingDialog;

public class HG2Activity extends AuthActivity {

    /**
     * Starts hidden and becomes visible only when a non-null record arrives, so a failed or empty
     * query shows no field labels.
     */
    public View scrollView;

    /**
     * Called from onCreate with the root view found by id, so all lookups are scoped to it. It
     * must run before initData(Data), because that method writes to these views.
     */
    public void initView(View v) {
        super.initView();
        scrollView = v.findViewById(R.id.scrollView);
        scrollView.setVisibility(View.GONE);

        formIdText = (TextView) v.findViewById(R.id.vv0);
        shipNameText = (TextView) v.findViewById(R.id.vv1);
        voyageText = (TextView) v.findViewById(R.id.vv2);
        billNoText = (TextView) v.findViewById(R.id.vv3);
        remarkText = (TextView) v.findViewById(R.id.vv5);
        boxNosText = (TextView) v.findViewById(R.id.v_t11);
        declaredText = (TextView) v.findViewById(R.id.v21);
        reviewedText = (TextView) v.findViewById(R.id.v22);
        inspectedText = (TextView) v.findViewById(R.id.v23);
        releasedText = (TextView) v.findViewById(R.id.v24);
        acceptedText = (TextView) v.findViewById(R.id.v25);
        clearedText = (TextView) v.findViewById(R.id.v26);
        nowNodeText = (TextView) v.findViewById(R.id.v_t31);
    }

    private TextView formIdText;
    private TextView shipNameText;
    private TextView voyageText;
    private TextView billNoText;
    private TextView remarkText;
    private TextView boxNosText;
    private TextView declaredText;
    private TextView reviewedText;
    private TextView inspectedText;
    private TextView releasedText;
    private TextView acceptedText;
    private TextView clearedText;
    private TextView nowNodeText;


    public HG2Api.Data data;

    /**
     * Keeps the record and fills the views in order. If a lookup throws, for example because
     * contaIds or nodes is null, CCLog logs the exception and every view after that point keeps
     * its previous text.
     */
    public void initData(HG2Api.Data data) {
        this.data = data;
        try {
            formIdText.setText(data.formId);
            shipNameText.setText(data.transportName);
            voyageText.setText(data.voyageNo);
            billNoText.setText(data.billNo);
            // The remark is always blanked, whatever the record holds.
            remarkText.setText("");

            // Joins the container ids with single spaces and no leading space, so ["A","B"] gives
            // "A B" and an empty list gives "".
            StringBuilder sb = new StringBuilder();
            for (String s : data.contaIds) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(s);
            }

            boxNosText.setText(sb.toString());

            // Each label shows the node time for one fixed code. A code missing from nodes yields
            // "", so that label shows nothing.
            declaredText.setText(getNode(data, "00"));
            reviewedText.setText(getNode(data, "10"));
            inspectedText.setText(getNode(data, "30"));
            releasedText.setText(getNode(data, "70"));
            acceptedText.setText(getNode(data, "20"));
            clearedText.setText(getNode(data, "80"));
            nowNodeText.setText(data.nowNode);

        } catch (Throwable e) {
            CCLog.e(e);
        }
    }

    /**
     * Linear scan of nodes in which the first matching code wins, so duplicate codes after it are
     * ignored. A node with a null nodeCode throws, and that exception is caught in initData(Data).
     */
    private String getNode(HG2Api.Data data, String nodeCode) {
        for (HG2Api.Node n : data.nodes) {
            if (n.nodeCode.equals(nodeCode)) {
                return n.nodeTime;
            }
        }
        return "";
    }

    /**
     * Query inputs for HG2Api, passed in the same order as the api arguments in initData().
     */
    public static class Param {
        // 报关单号
        public String formId;
        // 船名
        public String transportName;
        // 航次
        public String voyageNo;
        // 提单号
        public String billNo;
        // 箱号
        public String contaId;
    }

    /**
     * Static hand-off from the form screen, because the Intent carries no extras. It is read on
     * every query and retry, and set to null on a finishing destroy.
     */
    public static Param PARAM;

    public static final String TYPE = "TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hg2);
        View v = findViewById(R.id.v);
        initView(v);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the activity is finishing. On a recreation such as rotation,
        // isFinishing() is false, so PARAM survives and onCreate runs the query again.
        if (isFinishing()) PARAM = null;
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        // Without PARAM there is nothing to query, so the screen logs the problem and closes at
        // once.
        if (PARAM == null) {
            CCLog.e("通关信息: PARAM null");
            finish();
            return;
        }

        // Shown before the request and dismissed first in the callback, on every path.
        final Dialog dialog = LoadingDialog.loading(this, "正在查询...");
        new HG2Api().api(PARAM.formId, PARAM.transportName, PARAM.voyageNo, PARAM.billNo, PARAM.contaId, new HG2Api.Callback() {
            @Override
            public void callback(HG2Api.Respone respone) {
                dialog.dismiss();
                // A not-logged-in result is left entirely to isNoLogin, with no toast or dialog
                // here.
                if (respone != null && isNoLogin(respone.result)) {
                    return;
                }
                // A success with a null record only shows a "no data" toast, and the list view
                // stays hidden.
                if (respone != null && respone.isOK()) {
                    if (respone.data2 != null) {
                        scrollView.setVisibility(View.VISIBLE);
                        initData(respone.data2);
                    } else {
                        Toast.makeText(getApplicationContext(), "通关信息: 没有数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Shows the server message if there is one, otherwise a default "query failed,
                    // retry?" text. "Retry" calls initData() again, which re-reads PARAM and opens
                    // a new loading dialog. "Back" finishes the activity, which clears PARAM in
                    // onDestroy.
                    String s = (respone != null && respone.msg != null) ? respone.msg : "查询失败，是否重试？";
                    final CCDialog cd = new CCDialog(HG2Activity.this, s);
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

    public void attention(View v) {

    }

}
