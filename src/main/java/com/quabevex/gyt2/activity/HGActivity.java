/*
 * Form screen with five input fields for a clearance lookup. query() checks the input, writes it
 * to HG2Activity.PARAM and starts HG2Activity, which reads that static value. query2() instead
 * sends the ship, voyage, bill and container values to AttentionAdd2Api with the HG tag and
 * triggers MainAttentionItem.reload() on success. empty() resets every field. The methods that
 * take a View have the signature of layout click handlers.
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

public class HGActivity extends AuthActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hg);
        initView();
        initData();
    }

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

    private EditText shipChiName;
    private EditText voyage;
    private EditText billno;
    private EditText boxNo;
    private EditText bgNo;

    /**
     * Clears only the inputs. Any PARAM already set for HG2Activity is left as it is.
     */
    public void empty(View v) {
        shipChiName.setText("");
        voyage.setText("");
        billno.setText("");
        boxNo.setText("");
        bgNo.setText("");
    }

    /**
     * A fresh Param is built before validation. Every rejection sets it back to null, so
     * HG2Activity never starts with input that failed these checks.
     */
    public void query(View v) {
        HG2Activity.PARAM = new HG2Activity.Param();
        HG2Activity.PARAM.formId = bgNo.getText().toString().trim();
        HG2Activity.PARAM.transportName = shipChiName.getText().toString().trim();
        HG2Activity.PARAM.voyageNo = voyage.getText().toString().trim();
        HG2Activity.PARAM.billNo = billno.getText().toString().trim();
        HG2Activity.PARAM.contaId = boxNo.getText().toString().trim();

        // In debug-code mode fixed sample values replace the user's input and all checks are
        // skipped.
        if (CCApp.isDebugCode()) {
            HG2Activity.PARAM.formId = "";
            HG2Activity.PARAM.transportName = "";
            HG2Activity.PARAM.voyageNo = "FW628W";
            HG2Activity.PARAM.billNo = "572332333";
            HG2Activity.PARAM.contaId = "";
        } else {
            // Reads the fields again. These are the same trimmed values already stored in PARAM.
            String voyageNo = voyage.getText().toString().trim();
            String billNo = billno.getText().toString().trim();
            if (voyageNo.length() == 0) {
                Toast.makeText(this, "请输入航次", Toast.LENGTH_SHORT).show();
                HG2Activity.PARAM = null;
                return;
            }
            if (billNo.length() == 0) {
                Toast.makeText(this, "请输入提单号", Toast.LENGTH_SHORT).show();
                HG2Activity.PARAM = null;
                return;
            }
            // The declaration number is optional, but if given it must be exactly 18 characters
            // after trimming. "" passes, a 5-character value is rejected, and no digit check is
            // made.
            if (HG2Activity.PARAM.formId.length() > 0 && HG2Activity.PARAM.formId.length() != 18) {
                Toast.makeText(this, "请输入18位报关单号", Toast.LENGTH_SHORT).show();
                HG2Activity.PARAM = null;
                return;
            }
        }

        // No extras are attached; the target screen takes its query from the static PARAM.
        Intent intent = new Intent(this, HG2Activity.class);
        startActivity(intent);
    }

    /**
     * Uses a different rule from query(): ship name and voyage are required, plus a bill number or
     * a container number. The declaration number field is not read.
     */
    public void query2(View v) {
        String shipChiName = this.shipChiName.getText().toString().trim();
        String voyage = this.voyage.getText().toString().trim();
        String billno = this.billno.getText().toString().trim();
        String boxNo = this.boxNo.getText().toString().trim();

        if (shipChiName.length() == 0) {
            Toast.makeText(this, "请输入船名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (voyage.length() == 0) {
            Toast.makeText(this, "请输入航次", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passes when either field is non-empty. For example, bill "" with container "X"
        // continues, while both "" shows the toast and stops.
        if (billno.length() != 0 || boxNo.length() != 0) {

        } else {
            Toast.makeText(this, "请输入提单号 或者 箱号", Toast.LENGTH_SHORT).show();
            return;
        }

        final Dialog dialog = LoadingDialog.loading(this, "正在添加关注...");
        // Passes AttentionListApi.HG as the category. InspectionActivity makes the same call with
        // CIQ.
        new AttentionAdd2Api().api(shipChiName, voyage, billno, boxNo, AttentionListApi.HG, new AttentionAdd2Api.Callback() {
            @Override
            public void callback(AttentionAdd2Api.Respone respone) {
                dialog.dismiss();
                if (respone != null && isNoLogin(respone.result)) {
                    return;
                }
                // On success a toast is shown and MainAttentionItem.reload() is called. On failure
                // CCDialog2 shows the server message or a fixed "follow failed" text, and no retry
                // is offered.
                if (respone != null && respone.isOK()) {
                    Toast.makeText(HGActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    MainAttentionItem.reload();
                } else {
                    if (respone != null && respone.msg != null) {
                        new CCDialog2(HGActivity.this, respone.msg).show();
                    } else {
                        new CCDialog2(HGActivity.this, "关注失败!").show();
                    }
                }
            }
        });
    }

}
