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

    public View scrollView;

    public void initView(View v) {
        super.initView();
        scrollView = v.findViewById(R.id.scrollView);
        scrollView.setVisibility(View.GONE);

        vv0 = (TextView) v.findViewById(R.id.vv0);
        vv1 = (TextView) v.findViewById(R.id.vv1);
        vv2 = (TextView) v.findViewById(R.id.vv2);
        vv3 = (TextView) v.findViewById(R.id.vv3);
        vv5 = (TextView) v.findViewById(R.id.vv5);
        v_t11 = (TextView) v.findViewById(R.id.v_t11);
        v21 = (TextView) v.findViewById(R.id.v21);
        v22 = (TextView) v.findViewById(R.id.v22);
        v23 = (TextView) v.findViewById(R.id.v23);
        v24 = (TextView) v.findViewById(R.id.v24);
        v25 = (TextView) v.findViewById(R.id.v25);
        v26 = (TextView) v.findViewById(R.id.v26);
        v_t31 = (TextView) v.findViewById(R.id.v_t31);
    }

    private TextView vv0;
    private TextView vv1;
    private TextView vv2;
    private TextView vv3;
    private TextView vv5;
    private TextView v_t11;
    private TextView v21;
    private TextView v22;
    private TextView v23;
    private TextView v24;
    private TextView v25;
    private TextView v26;
    private TextView v_t31;


    public HG2Api.Data data;

    public void initData(HG2Api.Data data) {
        this.data = data;
        try {
            vv0.setText(data.formId);
            vv1.setText(data.transportName);
            vv2.setText(data.voyageNo);
            vv3.setText(data.billNo);
            vv5.setText("");

            StringBuilder sb = new StringBuilder();
            for (String s : data.contaIds) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(s);
            }

            v_t11.setText(sb.toString());

            v21.setText(getNode(data, "00"));
            v22.setText(getNode(data, "10"));
            v23.setText(getNode(data, "30"));
            v24.setText(getNode(data, "70"));
            v25.setText(getNode(data, "20"));
            v26.setText(getNode(data, "80"));
            v_t31.setText(data.nowNode);

        } catch (Throwable e) {
            CCLog.e(e);
        }
    }

    private String getNode(HG2Api.Data data, String nodeCode) {
        for (HG2Api.Node n : data.nodes) {
            if (n.nodeCode.equals(nodeCode)) {
                return n.nodeTime;
            }
        }
        return "";
    }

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
        if (isFinishing()) PARAM = null;
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        if (PARAM == null) {
            CCLog.e("通关信息: PARAM null");
            finish();
            return;
        }

        final Dialog dialog = LoadingDialog.loading(this, "正在查询...");
        new HG2Api().api(PARAM.formId, PARAM.transportName, PARAM.voyageNo, PARAM.billNo, PARAM.contaId, new HG2Api.Callback() {
            @Override
            public void callback(HG2Api.Respone respone) {
                dialog.dismiss();
                if (respone != null && isNoLogin(respone.result)) {
                    return;
                }
                if (respone != null && respone.isOK()) {
                    if (respone.data2 != null) {
                        scrollView.setVisibility(View.VISIBLE);
                        initData(respone.data2);
                    } else {
                        Toast.makeText(getApplicationContext(), "通关信息: 没有数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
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
