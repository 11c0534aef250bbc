/*
 * MyLoginActivity is the login form. It checks the phone and password, sends a LoginRequest
 * through AccountManager, and stores a successful result in UserSession. Each onResume points
 * AccountManager's callback at this activity and makes a new LoginMessageHandler. netCallback
 * turns the server reply into handler messages: 1 for success, 3 for an empty token and 2 for a
 * request error. An intent extra "flag" of "1" makes login mandatory by blocking both back paths.
 */
package com.altevik.mygyt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.altevik.R;
import com.altevik.net.AccountManager;
import com.altevik.net.NetCallback;
import com.altevik.net.model.request.LoginRequest;
import com.altevik.net.model.result.LoginResult;
import com.altevik.push.PushManager2;
import com.altevik.util.Logger;
import com.altevik.util.ToastUtil;
import com.altevik.util.UserSession;

/**
 * <br>
 * @描述: 处理用户登录注册的界面
 */
public class MyLoginActivity extends Activity implements View.OnClickListener,
		NetCallback {
	private static final String TAG = "MyLoginActivity";
	private EditText phoneInput, passwordInput;
	private Button loginButton, registerButton, backButton, rightButton;
	private TextView titleText;
	private AccountManager netManager;
	private Handler messageHandler;
	/**
	 * Read once in onCreate. Only the value "1" changes behaviour, by blocking the hardware back
	 * key and the title back button.
	 */
	private String loginFlag = "0";

	/** 密码框编辑文字监听器 */
	TextWatcher passwordWatcher = new PhoneTextWatcher(this);
	/**
	 * Starts at 0, so the first tap always gets past the one-second check in doLogin.
	 */
	long lastClickTime;

	private void initViews() {
		phoneInput = (EditText) findViewById(R.id.mygyt_login_phone_content);
		passwordInput = (EditText) findViewById(R.id.mygyt_login_passward_content);
		loginButton = (Button) findViewById(R.id.mygyt_login);
		loginButton.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.mygyt_register);
		registerButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.dynamics_backBtn);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.dynamics_titletxt);
		titleText.setText("登录");
		rightButton = (Button) findViewById(R.id.dynamics_null);
		rightButton.setVisibility(View.INVISIBLE);
		passwordInput.addTextChangedListener(passwordWatcher);
		((TextView) findViewById(R.id.mygyt_forget_pwd))
				.setOnClickListener(this);
	}

	/** 注册、获取网络管理对象 */
	private void initNetwork() {
		// Set again on every resume, so the callback comes back here after a register or
		// forgot-password screen has run.
		netManager = AccountManager.getInstance();
		netManager.setNetCallback(this);
		messageHandler = new LoginMessageHandler(this, this);
	}

	private void sendToHandler(int what, Object object) {
		// Before the first onResume there is no handler, and the message is dropped without a log.
		if (messageHandler == null) {
		} else {
			Message msg = Message.obtain();
			msg.what = what;
			if (object != null) {
				msg.obj = object;
			}
			messageHandler.sendMessage(msg);
		}
	}

	/** 执行登录任务 */
	private void doLogin() {
	     // The timestamp is only updated after this check passes, so a tap that fails validation
	     // still starts a new window. Example: a tap at 10,000 ms passes, and a tap at 10,800 ms
	     // is rejected because 800 ≤ 1000.
	     if((System.currentTimeMillis()-lastClickTime)<=1000) {
	    	 ToastUtil.show(this,"点太快了！");
	          return;
	     }
	     lastClickTime=System.currentTimeMillis();
		String phoneNum = phoneInput.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			Logger.error(TAG, "phoneNum is empty...");
			ToastUtil.show(this, "请输入手机号！");
		} else {
			String psw = passwordInput.getText().toString();
			if (TextUtils.isEmpty(psw)) {
				Logger.error(TAG, "psw is empty...");
				ToastUtil.show(this, "请输入密码！");
			} else if (psw.length() < 6) {
				Logger.error(TAG, "psw is empty...");
				ToastUtil.show(this, "请输入6-20位的密码！");
			} else {
				// netManager is set in onResume, so a tap before the first resume sends nothing.
				if (netManager == null) {
				} else {
					LoginRequest request = new LoginRequest();
					request.setPhone(phoneNum);
					request.setPassword(psw);
					// The push client id goes with the login, tying this device's push channel to
					// the account.
					request.setClientId(PushManager2.getClientId());
					netManager.setNetCallback(this);
					netManager.login(request);
				}
			}
		}
	}

	@Override
	public void netCallback(int code, Object object) {
		Logger.debug(TAG, "netCallback(),i:" + code);
		// A reply with code 105 can still mean failure. Success is judged only by a non-empty
		// token, and the session is written before the handler is told.
		if (code == 105) {// 登录请求返回
			LoginResult loginResult = (LoginResult) object;
			// A null result only logs; no handler message is sent, so the screen gets no feedback.
			if (loginResult == null) {
				Logger.error(TAG, "netCallback(),loginResult is null...");
			} else {
				// 直接登录成功...
				String userToken = loginResult.getToken();
				String phoneNum = loginResult.getPhone();
				String email = loginResult.getEmail();
				// On failure only the login flag is cleared. Any token, phone or email stored
				// earlier is left as it is.
				if (TextUtils.isEmpty(userToken)) {
					// 登录失败
					UserSession.setLoggedIn(false);
					sendToHandler(3, object);
				} else {
					// 用户登录成功
					UserSession.setLoggedIn(true);
					UserSession.setToken(userToken);
					UserSession.setPhone(phoneNum);
					UserSession.setEmail(email);
					sendToHandler(1, object);
				}
			}
		} else if (code == 106) {// 登录请求出错
			// Any code other than 105 and 106 is ignored here.
			UserSession.setLoggedIn(false);
			sendToHandler(2, object);
		}
	}

	@Override
	public void onBackPressed() {
		// Matches the title back button in onClick, so with flag "1" neither path can leave
		// without logging in.
		if (loginFlag.equals("1")) {
			ToastUtil.show(this, "请先登录！");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mygyt_login:
			doLogin();
			break;
		case R.id.mygyt_register:
			// Started without a request code, so nothing is delivered back to this screen when
			// registration ends.
			startActivity(new Intent(MyLoginActivity.this,
					MyRegisterActivity.class));
			break;
		case R.id.dynamics_backBtn:
			if (loginFlag.equals("1")) {
				ToastUtil.show(this, "请先登录！");
			} else {
				finish();
			}
			break;
		case R.id.mygyt_forget_pwd:
			Intent intent = new Intent(MyLoginActivity.this,
					MyRegisterActivity.class);
			// The modifyPsw extra opens the register screen in its password-reset form, with
			// request code 1.
			intent.putExtra("modifyPsw", true);
			startActivityForResult(intent, 1);
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygyt_login);
		initViews();
		// The "flag" extra is read once here. If the extra is absent, back navigation stays
		// allowed.
		if (getIntent().hasExtra("flag")) {
			loginFlag = getIntent().getStringExtra("flag");
		} else {
			loginFlag = "0";
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Logger.debug(TAG, "onResume()...");
		// Runs before super.onResume, so the callback and handler are in place before the user can
		// tap login again.
		initNetwork();
		super.onResume();
	};

	@Override
	protected void onStart() {
		super.onStart();
	}
}
