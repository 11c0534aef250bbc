/*
 * Shared base for every screen. It provides back handling, hiding the soft keyboard, and the login
 * checks. isNoLogin treats a result of -1 as an expired session and shows a dialog. That dialog's
 * OK removes the token, opens LoginActivity and finishes all activities through CCApplication.
 * initView, initData and getContext are hooks that subclasses override and call from their own
 * onCreate.
 */
package com.quabevex.gyt2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quabevex.gyt2.util.CCApp;
import com.quabevex.gyt2.util.CCApplication;
import com.quabevex.gyt2.util.CCDialog2;
import com.quabevex.gyt2.util.CCLog;

public class BaseActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CCLog.i("onCreate: ");
	}
	
	@Override
	protected void onDestroy() {
		CCLog.i("onDestroy: ");
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	public void back(View v) {
		finish();
	}
	
	public void closeInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports itself active. It uses v's
        // window token, so v must be attached to a window.
        boolean isOpen = imm.isActive();
        if(isOpen) {
        	imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//收起软键盘
        }
	}
	
	public boolean checkLogin() {
		if(CCApp.getToken() == null && !LoginActivity.class.isInstance(this)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return false;
		}
		return true;
	}
	
	public boolean isNoLogin(int result) {
		// -1 is the result code these API responses use for a session that is no longer valid.
		boolean b = -1 == result;
		if(b) noLogin();
		return b;
	}

	private void noLogin() {
		CCDialog2 dialog = new CCDialog2(this, "您的账号身份已过期，请重新登陆。若不是本人操作，请尽快使用忘记密码功能重置密码!");
		dialog.setOK(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 登陆页
				CCApp.removeToken();
				Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
				BaseActivity.this.startActivity(intent);
				CCApplication.finishAll();
			}
		}).show();
	}
	
	public void initView() {
		CCLog.i("initView: ");
	}

	public void initData() {
		CCLog.i("initData: ");
	}
	
	public Context getContext() {
		return this;
	}
}
