/*
 * Registration screen with an SMS code request and a form. code() sends the phone number through
 * CodeApi and, on success, disables the code button and starts a countdown driven by handler
 * messages, one per second. register2() checks the fields one at a time, stops at the first
 * failure with a toast and then calls RegisterApi. On success it returns the trimmed phone number
 * to the caller as the "phone" extra with RESULT_OK.
 */
package com.quabevex.gyt2.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.api.CodeApi;
import com.quabevex.gyt2.api.RegisterApi;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.DateUtil;
import com.quabevex.gyt2.util.LoadingDialog;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity {

	private Button btn_code;
	/**
	 * Countdown value; it is reset to 60 when the countdown ends, so the next code request starts
	 * from 60 again.
	 */
	private int second = 60;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			btn_code.setText(String.valueOf(second) + "s");
			second--;
			if (second == 0) {
				second = 60;
				btn_code.setText("获取验证码");
				btn_code.setEnabled(true);
			} else {
				// The loop continues by posting itself again one second later, until the count
				// reaches zero.
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Pending countdown messages are dropped so the loop does not touch the button after the
		// screen is gone.
		handler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void initView() {
		super.initView();
		this.btn_code = (Button) findViewById(R.id.btn_code);
	}

	@Override
	public void initData() {
		super.initData();
	}

	public void code(View view) {
		CCLog.i("code");
		final EditText phone = (EditText) findViewById(R.id.phone);
		// This empty check is on the untrimmed text, unlike register2, so a phone made only of
		// spaces passes here.
		if (phone.getText().toString().length() == 0) {
			phone.requestFocus();
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else {

			final String telPhone = phone.getText().toString();
			final Dialog dialog = LoadingDialog.loading(this, "正在获取验证码...");
			new CodeApi().api(telPhone, "0", new CodeApi.Callback() {
				@Override
				public void callback(final CodeApi.Respone respone) {
					dialog.dismiss();
					// A result of 1 counts as sent. A result of 0 with data shows data as the
					// message. Anything else, including a null reply, shows a generic failure.
					if (respone != null && respone.result == 1) {
						Toast.makeText(RegisterActivity.this, "验证码已发送至 " + telPhone, Toast.LENGTH_SHORT).show();
						btn_code.setEnabled(false);
						handler.sendEmptyMessage(0);
					} else if (respone != null && respone.result == 0 && respone.data != null) {
						Toast.makeText(RegisterActivity.this, respone.data, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RegisterActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	public void register2(View view) {
		CCLog.i("register");

		EditText name = (EditText) findViewById(R.id.name);
		// Fields are checked in screen order and the first failure ends the method; empty fields
		// take focus, but a badly formatted email does not.
		if (name.getText().toString().trim().length() == 0) {
			name.requestFocus();
			Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		EditText email = (EditText) findViewById(R.id.email);
		if (email.getText().toString().trim().length() == 0) {
			email.requestFocus();
			Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_SHORT).show();
			return;
		} else if (!DateUtil.isEmail(email.getText().toString().trim())) {
			Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
			return;
		}
		final EditText phone = (EditText) findViewById(R.id.phone);
		if (phone.getText().toString().trim().length() == 0) {
			phone.requestFocus();
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		EditText code = (EditText) findViewById(R.id.code);
		if (code.getText().toString().trim().length() == 0) {
			code.requestFocus();
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}

		EditText password = (EditText) findViewById(R.id.password);
		if (password.getText().toString().trim().trim().length() == 0) {
			password.requestFocus();
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		EditText password2 = (EditText) findViewById(R.id.password2);
		if (password2.getText().toString().trim().length() == 0) {
			password2.requestFocus();
			Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
			return;
		} else if (!password.getText().toString().trim().equals(password2.getText().toString().trim())) {
			password2.requestFocus();
			Toast.makeText(this, "密码不一致，请修改", Toast.LENGTH_SHORT).show();
			return;
		} else if (!DateUtil.isPWD(password.getText().toString().trim())) {
			Toast.makeText(this, "密码格式不正确，请修改", Toast.LENGTH_SHORT).show();
			return;
		}

		// Captured before the request so the success branch can return the same trimmed number to
		// the caller.
		final String phoneNo = phone.getText().toString().trim();

		final Dialog dialog = LoadingDialog.loading(this, "正在注册用户...");
		new RegisterApi().api(name.getText().toString().trim(), email.getText().toString().trim(), phone.getText()
				.toString().trim(), code.getText().toString().trim(), password.getText().toString().trim(),
				new RegisterApi.Callback() {
					@Override
					public void callback(RegisterApi.Respone respone) {
						dialog.dismiss();
						// Only a result of 1 finishes the screen with RESULT_OK and the "phone"
						// extra; failures keep the form open with a toast.
						if (respone != null && respone.result == 1) {
							Toast.makeText(RegisterActivity.this, "注册用户成功", Toast.LENGTH_SHORT).show();
							Intent data = new Intent();
							data.putExtra("phone", phoneNo);
							setResult(RESULT_OK, data);
							finish();
						} else if (respone != null && respone.result == 0 && respone.data != null) {
							Toast.makeText(RegisterActivity.this, respone.data, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(RegisterActivity.this, "注册用户失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	public void agreement(View view) {
		CCLog.i("register");
		Intent intent = new Intent(this, AgreementActivity.class);
		startActivity(intent);
	}
}
