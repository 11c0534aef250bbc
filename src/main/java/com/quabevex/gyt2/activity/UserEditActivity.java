/*
 * Lets a signed-in user edit their name and email. The phone number comes from the current user in
 * CCApp and is shown read-only. Tapping the code button sends that phone number to CodeApi. On a
 * result of 1, the button is disabled and the handler runs a once-per-second countdown kept in
 * second, which re-enables the button at the end. The submit handler checks the fields in a fixed
 * order, sends all four values to UserEditApi and, on success, passes the new values to
 * MainSetupItem and closes the screen.
 */
package com.quabevex.gyt2.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.activity.view.MainSetupItem;
import com.quabevex.gyt2.api.CodeApi;
import com.quabevex.gyt2.api.UserEditApi;
import com.quabevex.gyt2.util.CCApp;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.DateUtil;
import com.quabevex.gyt2.util.LoadingDialog;

@SuppressLint("HandlerLeak")
public class UserEditActivity extends BaseActivity {

    private Button btn_code;
    private EditText name, email, phone, code;
    /**
     * Seconds left on the code button. The handler counts it down from 60 and puts it back to 60
     * when it reaches 0, so a later request starts a full countdown again.
     */
    private int second = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick, so the handler does not touch the button after the
        // activity is gone.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
        btn_code = (Button) findViewById(R.id.btn_code);
        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);

        // The phone field is filled from the stored user but cannot be typed into, so both the
        // code request and the update send the stored number.
        phone.setEnabled(false);

        name.setText(CCApp.getUser().userName);
        email.setText(CCApp.getUser().email);
        phone.setText(CCApp.getUser().telPhone);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Click handler for the code button. An empty phone field only gets focus and a toast, and no
     * request is made.
     */
    public void code(View v) {
        CCLog.i("code");
        EditText phone = (EditText) findViewById(R.id.phone);
        if (phone.getText().toString().length() == 0) {
            phone.requestFocus();
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            final String telPhone = phone.getText().toString();
            final Dialog dialog = LoadingDialog.loading(UserEditActivity.this, "正在获取验证码...");
            // The loading dialog is dismissed first in every case. A result of 1 starts the
            // countdown, a result of 0 with data shows the server's text, and a null response or
            // any other result shows a generic failure toast.
            new CodeApi().api(telPhone, "1", new CodeApi.Callback() {
                @Override
                public void callback(CodeApi.Respone respone) {
                    dialog.dismiss();
                    if (respone != null && respone.result == 1) {
                        Toast.makeText(UserEditActivity.this, "验证码已发送至 " + telPhone, Toast.LENGTH_SHORT).show();
                        btn_code.setEnabled(false);
                        // Starts the countdown at once with message 0, the same message code that
                        // onDestroy removes.
                        handler.sendEmptyMessage(0);
                    } else if (respone != null && respone.result == 0 && respone.data != null) {
                        Toast.makeText(UserEditActivity.this, respone.data, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UserEditActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Checks the fields in this order and stops at the first failure: trimmed name, email present,
     * email format (which does not move focus), phone, then code. Only when all of them pass is
     * the update sent.
     */
    public void register2(View v) {
        CCLog.i("register");
        if (name.getText().toString().trim().length() == 0) {
            name.requestFocus();
            Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
        } else if (email.getText().toString().length() == 0) {
            email.requestFocus();
            Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_SHORT).show();
        } else if (!DateUtil.isEmail(email.getText().toString().trim())) {
            Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show(); /*判断是否是邮箱*/
        } else if (phone.getText().toString().length() == 0) {
            phone.requestFocus();
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (code.getText().toString().length() == 0) {
            code.requestFocus();
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            final Dialog dialog = LoadingDialog.loading(UserEditActivity.this, "正在修改...");
            new UserEditApi()
                    .api(name.getText().toString().trim(),
                            email.getText().toString().trim(),
                            phone.getText().toString().trim(),
                            code.getText().toString().trim(), new UserEditApi.Callback() {
                        @Override
                        public void callback(com.quabevex.gyt2.api.UserEditApi.Respone respone) {
                            dialog.dismiss();
                            // If isNoLogin reports true for the result, the callback returns
                            // without any toast; the dialog has already been dismissed by then.
                            if (respone != null && isNoLogin(respone.result)) {
                                return;
                            }
                            if (respone != null && respone.result == 1) {
                                Toast.makeText(UserEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                // Passes the same trimmed field values that were sent to
                                // MainSetupItem before closing the screen.
                                MainSetupItem.setUser(name.getText().toString().trim(),
                                        email.getText().toString().trim(),
                                        phone.getText().toString().trim());
                                finish();
                            } else if (respone != null && respone.result == 0 && respone.data != null) {
                                Toast.makeText(UserEditActivity.this, respone.data, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(UserEditActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Each message shows the current count and then lowers it by one. Trace: the first tick shows
     * "60s" and leaves 59. The tick that shows "1s" brings the count to 0, so the label is
     * replaced at once by the button text, the count resets to 60 and the button is enabled again.
     * Because each later tick is posted 1000 ms after the previous one, this happens about 59
     * seconds after the first tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            btn_code.setText(second + "s");
            --second;
            if (second == 0) {
                second = 60;
                btn_code.setText("获取验证码");
                btn_code.setEnabled(true);
            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

}
