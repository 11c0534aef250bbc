/*
 * Form screen for an inspection lookup with the same five inputs as the clearance form. query()
 * copies the trimmed fields into Inspection2Activity.PARAM, requires only a bill number, and
 * starts Inspection2Activity, which reads that static value. query2() sends the ship, voyage, bill
 * and container values to AttentionAdd2Api tagged CIQ and calls MainAttentionItem.reload() on
 * success. empty() resets the inputs.
 */
package com.quabevex.gyt2.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.activity.view.MainAttentionItem;
import com.quabevex.gyt2.api.AttentionAdd2Api;
import com.quabevex.gyt2.api.AttentionListApi;
import com.quabevex.gyt2.util.CCApp;
import com.quabevex.gyt2.util.CCDialog2;
import com.quabevex.gyt2.util.LoadingDialog;

public class InspectionActivity extends AuthActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection);
        initView();
        initData();
    }

    private EditText shipChiName;
    private EditText voyage;
    private EditText billno;
    private EditText boxNo;
    private EditText bgNo;

    @Override
    public void initView() {
        super.initView();
        shipChiName = (EditText) findViewById(R.id.shipChiName);
        voyage = (EditText) findViewById(R.id.voyage);
        billno = (EditText) findViewById(R.id.billno);
        boxNo = (EditText) findViewById(R.id.boxNo);
        bgNo = (EditText) findViewById(R.id.bgNo);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Clears the inputs only and leaves Inspection2Activity.PARAM untouched.
     */
    public void empty(View v) {
        shipChiName.setText("");
        voyage.setText("");
        billno.setText("");
        boxNo.setText("");
        bgNo.setText("");
    }

    /**
     * Fills PARAM from the form. The ship name field goes into shipNameEn and the declaration
     * field into declNo.
     */
    public void query(View v) {
        Inspection2Activity.PARAM = new Inspection2Activity.Param();
        Inspection2Activity.PARAM.shipNameEn = shipChiName.getText().toString().trim();
        Inspection2Activity.PARAM.voyageNo = voyage.getText().toString().trim();
        Inspection2Activity.PARAM.doNo = billno.getText().toString().trim();
        Inspection2Activity.PARAM.containerNo = boxNo.getText().toString().trim();
        Inspection2Activity.PARAM.declNo = bgNo.getText().toString().trim();

        // In debug-code mode fixed sample values replace the user's input. This runs before the
        // bill check, so the sample bill satisfies that check.
        if (CCApp.isDebugCode()) {
            Inspection2Activity.PARAM.shipNameEn = "";
            Inspection2Activity.PARAM.voyageNo = "";
            Inspection2Activity.PARAM.doNo = "KKLUHAM443018";
            Inspection2Activity.PARAM.containerNo = "";
            Inspection2Activity.PARAM.declNo = "";
        }

        String billNo = Inspection2Activity.PARAM.doNo;
        // The bill number is the only required field. The other four may all be empty.
        if (billNo.length() == 0) {
            Toast.makeText(this, "提单号不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, Inspection2Activity.class);
        startActivity(intent);
    }

    public void query2(View v) {
        String shipChiName = this.shipChiName.getText().toString().trim();
        String voyage = this.voyage.getText().toString().trim();
        String billno = this.billno.getText().toString().trim();
        String boxNo = this.boxNo.getText().toString().trim();

        // One combined check: ship name and voyage must be non-empty, and the bill or the
        // container must be given. For example ("A", "B", "", "") is rejected, while ("A", "B",
        // "", "X") passes. The declaration number field is not read.
        if (shipChiName.length() == 0 || voyage.length() == 0 || (billno.length() == 0 && boxNo.length() == 0)) {
            Toast.makeText(this, "船名航次不可为空，提单号或箱号任填一", Toast.LENGTH_SHORT).show();
            return;
        }

        final Dialog dialog = LoadingDialog.loading(this, "正在添加关注...");
        // CIQ is the category passed here; HGActivity passes HG to the same api.
        new AttentionAdd2Api().api(shipChiName, voyage, billno, boxNo, AttentionListApi.CIQ, new AttentionAdd2Api.Callback() {
            @Override
            public void callback(AttentionAdd2Api.Respone respone) {
                dialog.dismiss();
                if (respone != null && isNoLogin(respone.result)) {
                    return;
                }
                // On success a toast is shown and the attention list item is reloaded. On failure
                // CCDialog2 shows the server message or a fixed "follow failed" text, without a
                // retry option.
                if (respone != null && respone.isOK()) {
                    Toast.makeText(InspectionActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    MainAttentionItem.reload();
                } else {
                    if (respone != null && respone.msg != null) {
                        new CCDialog2(InspectionActivity.this, respone.msg).show();
                    } else {
                        new CCDialog2(InspectionActivity.this, "关注失败!").show();
                    }
                }
            }
        });
    }
}
