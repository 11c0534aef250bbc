/*
 * Signs the user in. If a token is already held, it goes straight to MainActivity. Otherwise the
 * screen checks the typed user name and password and sends them through LoginApi. On success it
 * stores the returned user and token in CCApp and opens MainActivity. A CCCache holds the
 * remember-password flag under the key "isCheck" and saved passwords under "LOGIN_USER:" plus the
 * user name; a text watcher on the user field reads these back as the user types. The forgot and
 * register screens are started for a result, so a returned phone number can fill the user field.
 */
package com.quabevex.gyt2.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.api.LoginApi;
import com.quabevex.gyt2.util.CCApp;
import com.quabevex.gyt2.util.CCCache;
import com.quabevex.gyt2.util.CCDialog2;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.LoadingDialog;

public class LoginActivity extends BaseActivity {
	
	private EditText login_user;
	private EditText login_password;
	private Button icon_login_check;
	/**
	 * Set to null in onDestroy, so callbacks that outlive the screen must check it before use.
	 */
	private CCCache cache = new CCCache();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// With a token already held, the views are never bound, and finish() removes this screen
		// so Back from MainActivity does not return here.
		if (CCApp.getToken()!=null) {
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}else{
			initView();
			initData();
		}
	}
	
	@Override
	protected void onDestroy() {
		cache = null;
		super.onDestroy();
	}
	
	@Override
	public void initView() {
		super.initView();
		icon_login_check = (Button) findViewById(R.id.icon_login_check);
		login_user = (EditText) findViewById(R.id.login_user);
		login_password = (EditText) findViewById(R.id.login_password);
		
		login_user.requestFocus();
		login_user.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String user = login_user.getText().toString();
				String pwd = cache.getString("LOGIN_USER:"+user);
				if(pwd!=null){
					login_password.setText(pwd);
				}
			}
		});
	}
	
	@Override
	public void initData() {
		super.initData();
		// Clearing the field fires the watcher with an empty name, which looks up the key
		// "LOGIN_USER:" on its own.
		login_user.setText("");
		login_password.setText("");
		
		if (CCApp.isDebugCode()) {
			login_user.setText("13800000000");
			login_password.setText("PASSWORD_PLACEHOLDER");
		}
		
		// Applies the stored flag to the button and sets the Boolean tag that login_check(View)
		// reads, so this must run before any tap on the button.
		login_check(isCheck());
	}

	public void forgot(View v){
		CCLog.i("forgot");
		Intent intent = new Intent(this, ForgotActivity.class);
		// Request code 1 is shared with register2, and onActivityResult handles both results the
		// same way.
		startActivityForResult(intent, 1);
	}
	
	public void register2(View v){
		CCLog.i("register");
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivityForResult(intent, 1);
	}
	
	public void login(View v){
		final String user = login_user.getText().toString();
		final String pwd = login_password.getText().toString();
		if (user.length()==0) {
			login_user.requestFocus();
			Toast.makeText(getApplicationContext(), "请输入"+"用户名", Toast.LENGTH_SHORT).show();
			return;
		}
		if (pwd.length()==0) {
			login_password.requestFocus();
			Toast.makeText(getApplicationContext(), "请输入"+"密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The callback dismisses this dialog first, whatever the outcome.
		final Dialog dialog = LoadingDialog.loading(this, "正在登录...");
		new LoginApi().api(user , pwd , new LoginApi.Callback() {
			@Override
			public void callback(LoginApi.Respone respone) {
				dialog.dismiss();
				
				// In debug mode the server reply is replaced by a fixed successful one, so the
				// success branch always runs.
				if (CCApp.isDebugCode()) {
					respone = new LoginApi.Respone();
					respone.result = 1;
					respone.user = new LoginApi.Data();
					respone.user.userId = 1571;
					respone.user.email = "user@mail.example";
					respone.user.telPhone = "13800000000";
					respone.user.token = "TOKEN_PLACEHOLDER";
				}
				
				if (respone!=null && respone.isOK()) {
					// cache is null once the screen is destroyed (left while the request ran).
					if(cache != null && isCheck()) {
						// The value comes first and the key second, matching setCheck; the watcher
						// reads the password back under the same key.
						cache.setString(pwd,"LOGIN_USER:"+user);
					}
					CCApp.setUser(respone.user);
					CCApp.setToken(respone.user.token);
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}else if (respone!=null && respone.msg!=null) {
					new CCDialog2(LoginActivity.this, respone.msg).show();
				}else{
					new CCDialog2(LoginActivity.this, "登录失败！").show();
				}
			}
		});
	}
	
	public void login_check(View v){
		// Inverts the state held in the button tag, redraws the button and saves the new state.
		boolean isCheck = !(Boolean) icon_login_check.getTag();
		login_check(isCheck);
		setCheck(isCheck);
	}
	
	private void login_check(boolean isCheck){
		CCLog.i("isCheck: "+isCheck);
		icon_login_check.setTag(isCheck);
		if (isCheck) {
			icon_login_check.setBackgroundResource(R.drawable.icon_login_check);
		}else{
			icon_login_check.setBackgroundResource(R.drawable.icon_login_check2);
		}
	}
	
	private boolean isCheck(){
		// A missing key reads as false, so the flag starts off until the user turns it on.
		return "YES".equals(cache.getString("isCheck"));
	}
	
	private void setCheck(boolean isCheck){
		cache.setString(isCheck?"YES":"NO", "isCheck");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if(resultCode == RESULT_OK){
				// Setting the name fires the watcher, which may fill in a saved password for the
				// returned phone number.
				login_user.setText(data.getStringExtra("phone"));
			}
			break;

		default:
			break;
		}
		
	}
}
