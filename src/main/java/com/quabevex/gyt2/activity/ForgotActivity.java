/*
 * Resets a forgotten password using a verification code sent to the phone. code() checks that a
 * phone number was entered, asks CodeApi to send a code, and on success starts a countdown on
 * btn_code driven by the handler. register2() checks the form fields in order and stops at the
 * first problem. It then submits the phone, code and new password to ForgotApi, and on success
 * returns the phone number with RESULT_OK and finishes.
 */
package com.quabevex.gyt2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.quabevex.gyt2.api.ForgotApi;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.DateUtil;
import com.quabevex.gyt2.util.LoadingDialog;

// 忘记密码(找回密码)
@SuppressLint("HandlerLeak") public class ForgotActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot);
		initView();
		initData();
	}

	private Button btn_code;

	@Override
	public void initView() {
		super.initView();
		btn_code = (Button) findViewById(R.id.btn_code);
	}

	@Override
	public void initData() {
		super.initData();
	}

	public void code(View v) {
		CCLog.i("code");
		final EditText phone = (EditText) findViewById(R.id.phone);
		// Only an empty field is rejected here. The second argument passed to CodeApi is the fixed
		// string "1".
		if (phone.getText().toString().length() == 0) {
			phone.requestFocus();
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else {
			final String telPhone = phone.getText().toString();
			final Dialog dialog = LoadingDialog.loading(this, "正在获取验证码...");
			new CodeApi().api(telPhone,"1", new CodeApi.Callback() {
				@Override
				public void callback(CodeApi.Respone respone) {
					dialog.dismiss();
					// A result of 1 means the code was sent: the button is disabled and one
					// message starts the countdown. A result of 0 with a data string shows that
					// string. Anything else, including a null reply, shows the generic failure
					// toast.
					if (respone != null && respone.result == 1) {
						Toast.makeText(ForgotActivity.this,
								"验证码已发送至 " + telPhone, Toast.LENGTH_SHORT)
								.show();
						btn_code.setEnabled(false);
						handler.sendEmptyMessage(0);
					} else {
						if (respone != null && respone.result == 0
								&& respone.data != null) {
							Toast.makeText(ForgotActivity.this, respone.data,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ForgotActivity.this, "获取验证码失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
	}

	/**
	 * Countdown state shared by code() and the handler. It is reset to 60 when a countdown ends,
	 * so the next request starts from the top.
	 */
	private int second = 60;
	// 验证码按钮倒计时
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			btn_code.setText(second + "s");
			second--;
			if (second == 0) {
				second = 60;
				btn_code.setText("获取验证码");
				btn_code.setEnabled(true);
			} else {
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};
	/**
	 * Checks run in a fixed order. Each failure focuses the offending field, except the format
	 * check, and then returns, so only the first problem is reported. The match check comes before
	 * DateUtil.isPWD, so the format is only judged once both entries agree.
	 */
	public void register2(View v) {
		CCLog.i("register");
		
		final EditText phone = (EditText) findViewById(R.id.phone);
		if (phone.getText().toString().length() == 0) {
			phone.requestFocus();
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// code
		final EditText code = (EditText) findViewById(R.id.code);
		if (code.getText().toString().length() == 0) {
			code.requestFocus();
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}

		// pwd
		final EditText password = (EditText) findViewById(R.id.password);
		if (password.getText().toString().length() == 0) {
			password.requestFocus();
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}

		// pwd2
		final EditText password2 = (EditText) findViewById(R.id.password2);
		if (password2.getText().toString().length() == 0) {
			password2.requestFocus();
			Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!password.getText().toString()
				.equals(password2.getText().toString())) {
			password2.requestFocus();
			Toast.makeText(this, "密码不一致，请修改", Toast.LENGTH_SHORT).show();
			return;
		}
		// 校验密码格式
		if(!DateUtil.isPWD(password.getText().toString())){
			Toast.makeText(this, "密码格式不正确，请修改", Toast.LENGTH_SHORT).show();
			return;
		}
		
		final String phoneNo =phone.getText().toString();
		final Dialog dialog = LoadingDialog.loading(this, "正在修改密码...");
		new ForgotApi().api(phone.getText().toString(), code.getText()
				.toString(), password.getText().toString(),
				new ForgotApi.Callback() {
					@Override
					public void callback(ForgotApi.Respone respone) {
						dialog.dismiss();
						// On success the phone number goes back under the extra "phone" with
						// RESULT_OK, for a caller that started this screen for a result. Failures
						// follow the same rule as code(): result 0 with data shows that text, and
						// anything else shows the generic toast.
						if (respone != null && respone.result == 1) {
							Toast.makeText(ForgotActivity.this, "修改密码成功，请重新登录!",
									Toast.LENGTH_SHORT).show();
							// 重新登录
							Intent intent = new Intent();
							intent.putExtra("phone", phoneNo);
							setResult(Activity.RESULT_OK, intent);
							
							finish();
						} else {
							if (respone != null && respone.result == 0
									&& respone.data != null) {
								Toast.makeText(ForgotActivity.this, respone.data,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ForgotActivity.this, "修改密码失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
}
