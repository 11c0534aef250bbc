/*
 * Shows the flash layout, posts message 1 to its handler 1.5 seconds after each start, and on each
 * resume starts push for a logged-in user and copies the session user name into the account
 * manager.
 */
package com.altevik.base.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.altevik.R;
import com.altevik.net.AccountManager;
import com.altevik.util.UserSession;
import com.altevik.push.PushManager2;

public class FlashActivity extends Activity {

	private FlashHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_flash);
		handler = new FlashHandler(this, this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		// The delay is in milliseconds; handler exists here because onCreate always runs before
		// onStart.
		handler.sendEmptyMessageDelayed(1, 1500);
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if (UserSession.isLoggedIn()) {
			PushManager2.startPush(getApplicationContext());
		}
		// ユーザ名を取得
		String userName = UserSession.getUserName();

		AccountManager.getInstance().setUserName(userName);
		super.onResume();
	}

}
