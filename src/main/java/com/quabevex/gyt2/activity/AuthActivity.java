/*
 * Base for screens that need a login. onCreate runs checkLogin, which opens LoginActivity and
 * finishes this screen when CCApp holds no token. The other overrides repeat BaseActivity's
 * logging and back behaviour.
 */
package com.quabevex.gyt2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quabevex.gyt2.util.CCApp;
import com.quabevex.gyt2.util.CCLog;

public class AuthActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// finish() does not stop onCreate, so a subclass's onCreate still runs setContentView,
		// initView and initData after a redirect.
		super.onCreate(savedInstanceState);
		CCLog.i("onCreate: Auth");
		// 检查登录状态
		if(!this.checkLogin()) {
			// checkLogin此方法里，若未登录，跳转到登录页，并结束当前activity
		}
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

	@Override
	public void back(View v) {
		finish();
	}
	
	@Override
	public boolean checkLogin() {
		// The isInstance test keeps LoginActivity, or any subclass of it, from redirecting to
		// itself.
		if(CCApp.getToken() == null && !LoginActivity.class.isInstance(this)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return false;
		}
		return true;
	}
	
	@Override
	public void initView() {
		CCLog.i("initView: ");
	}

	@Override
	public void initData() {
		CCLog.i("initData: ");
	}

	@Override
	public Context getContext() {
		return this;
	}
	
}
