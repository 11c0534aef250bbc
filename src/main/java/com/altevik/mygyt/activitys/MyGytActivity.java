/*
 * MyGytActivity is the account screen. It shows either a login entry or the phone, email, push
 * switch and logout rows, based on UserSession. Its resume path reads the session into fields and
 * redraws the rows. It also points AccountManager's callback at this activity and makes a fresh
 * MessageHandler. Network results come into netCallback, which turns them into handler messages,
 * and the login and profile screens report back through onActivityResult.
 */
package com.altevik.mygyt.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altevik.R;
import com.altevik.attention.receiver.ControlReceiver;
import com.altevik.net.AccountManager;
import com.altevik.net.NetCallback;
import com.altevik.net.model.result.VersionInfo;
import com.altevik.push.PushManager2;
import com.altevik.util.AppVersion;
import com.altevik.util.Logger;
import com.altevik.util.ToastUtil;
import com.altevik.util.UserSession;

import java.io.File;

/**
 * <br>
 * @描述: 管理用户信息，处理用户的登录注册和消息推送的开关
 */
public class MyGytActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener, NetCallback {
	private static final String TAG = "MyGytActivity";
	/**
	 * Filled on the first onResume and kept afterwards; checkNewVersion does nothing while it is
	 * null.
	 */
	AccountManager netManager;
	private View loginLayout, logoutLayout;// 登录，注销布局：有，全部显示
	private View phoneLayout;// 账号布局
	private TextView phoneText;// 用户账号
	private View emailLayout;// 邮箱布局
	private TextView emailText;// 邮箱
	private RelativeLayout messageTipLayout;// 推送小布局
	private ImageButton messageSwitch;// 消息推送开关
	private View versionUpdateLayout;// 版本跟新布局
	private RelativeLayout logoutGroup;// 注销布局
	String userToken;
	private String userPhone;
	private String userEmail;
	private Button backButton, editProfileButton;// 返回，编辑
	private TextView titleText;
	private ControlReceiver controlReceiver;
	private AccountStateHandler accountHandler;
	/**
	 * Made anew on every onResume by initNetwork. Until the first resume it is null, and
	 * sendToHandler drops messages.
	 */
	private MessageHandler messageHandler;
	private boolean loggedIn;

	/** 有新版本应用 */
	final void showUpdateDialog(VersionInfo cvr) {
		Logger.debug(TAG, "haveNewVersion()...");
		if (cvr == null) {
			Logger.error(TAG, "haveNewVersion(),cvr is null...");
			return;
		} else {// 显示升级吧...
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("有新版本应用");
			builder.setMessage("是否更新");
			builder.setPositiveButton("确定", new UpdateClickListener(this, cvr));
			builder.setNegativeButton("取消", new CancelClickListener(this));
			builder.create().show();
		}
	}

	private void registerControlReceiver() {
		// The receiver is built around accountHandler, so onCreate must create the handler before
		// calling this. Only the "com.altevik.attention.control.touchmy" action is delivered here.
		controlReceiver = new ControlReceiver(accountHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.altevik.attention.control.touchmy");
		registerReceiver(controlReceiver, filter);
	}

	private void sendToHandler(int what, Object object) {
		// Messages that arrive before initNetwork has run are logged and thrown away, not queued.
		if (messageHandler == null) {
			Logger.debug(TAG, "CHECK_999");
			return;
		}
		Logger.debug(TAG, "CHECK_aaa");
		// Message.obtain takes a message from the system pool. obj is left null when no payload is
		// given.
		Message msg = Message.obtain();
		msg.what = what;
		if (object != null) {
			msg.obj = object;
		}
		messageHandler.sendMessage(msg);
	}

	private void unregisterControlReceiver() {
		unregisterReceiver(controlReceiver);
	}

	@SuppressLint("CutPasteId")
	private void initViews() {
		messageTipLayout = (RelativeLayout) findViewById(R.id.mygyt_message_tip_layout);
		// logoutGroup and logoutLayout below look up the same id, so both fields point to one
		// view. One gets the click listener and the other is shown or hidden.
		logoutGroup = (RelativeLayout) findViewById(R.id.mygyt_logout_layout);
		backButton = (Button) findViewById(R.id.dynamics_backBtn);
		backButton.setOnClickListener(this);
		// The title bar's right-hand button is reused as the edit-profile button. Its click goes
		// to the dynamics_null case in onClick.
		editProfileButton = (Button) findViewById(R.id.dynamics_null);
		editProfileButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.dynamics_titletxt);
		titleText.setText(R.string.mygyt_title);
		editProfileButton.setText("编辑资料");
		backButton.setVisibility(View.GONE);
		Logger.debug(TAG, "findView()...");
		loginLayout = findViewById(R.id.mygyt_login_layout);
		loginLayout.setOnClickListener(this);
		versionUpdateLayout = findViewById(R.id.mygyt_version_update_layout);
		versionUpdateLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.mygyt_version_update)).setText("当前版本："
				+ AppVersion.getVersionName(this));
		logoutLayout = findViewById(R.id.mygyt_logout_layout);
		logoutLayout.setOnClickListener(this);

		phoneLayout = findViewById(R.id.mygyt_phone_number_layout);
		phoneLayout.setOnClickListener(this);
		phoneLayout.setOnLongClickListener(this);
		emailLayout = findViewById(R.id.mygyt_email_layout);

		emailText = (TextView) findViewById(R.id.mygyt_email);
		phoneText = (TextView) findViewById(R.id.mygyt_phone_number);
		messageSwitch = (ImageButton) findViewById(R.id.mygyt_message_switch);
		messageSwitch.setOnClickListener(this);

		// 获取本地状态设置开关显示
		if (UserSession.isPushEnabled()) {
			messageSwitch.setImageResource(R.drawable.switch_on);
		} else {
			messageSwitch.setImageResource(R.drawable.switch_off);
		}
	}

	/** 注册、获取网络管理对象 */
	private void initNetwork() {
		// The callback is set again on every resume, even when netManager already exists.
		// MyLoginActivity also sets itself on the object from AccountManager.getInstance(), so
		// this screen has to take the callback back when it returns.
		if (netManager == null) {
			netManager = AccountManager.getInstance();
		}
		netManager.setNetCallback(this);
		messageHandler = new MessageHandler(this, this);
	}

	/** 检查版本更新 */
	private void checkNewVersion() {
		// This local variable hides the userToken field and is read fresh from UserSession, so a
		// stale field value is never used.
		String userToken = UserSession.getToken();
		Logger.debug(TAG, "CHECK_111");
		// A version check needs both the login flag and a non-empty token. Otherwise the user only
		// gets the 请登录 toast and no request is sent.
		if (UserSession.isLoggedIn()/* isuserlogin */&& !TextUtils.isEmpty(userToken)) {
			Logger.debug(TAG, "CHECK_222");
			int versionCode = AppVersion.getVersionCode(this);
			Logger.debug(TAG, "checkNewVersion(),versionCode:" + versionCode);
			if (netManager != null) {
				netManager.setNetCallback(this);
				// The answer arrives later through netCallback, which turns codes 127 and 128 into
				// handler messages 1 and 2.
				netManager.checkVersion(versionCode, userToken);
			} else {
				Logger.debug(TAG, "CHECK_444");
			}
		} else {
			ToastUtil.show(this, "请登录");
		}
	}

	private void logoff() {
		Logger.debug(TAG, "logoff()...");
		// Clears the stored session before changing the views. A later refreshLoginState or
		// onResume will therefore also show the logged-out layout.
		UserSession.setLoggedIn(false);
		UserSession.clearUserInfo();
		loginLayout.setVisibility(View.VISIBLE);
		phoneLayout.setVisibility(View.GONE);

		emailLayout.setVisibility(View.GONE);
		messageTipLayout.setVisibility(View.GONE);
		logoutGroup.setVisibility(View.GONE);
	}

	/** 刷新登录状态 */
	public void refreshLoginState() {
		loggedIn = UserSession.isLoggedIn();
		userToken = UserSession.getToken();
		userPhone = UserSession.getPhone();
		userEmail = UserSession.getEmail();
		Logger.debug(TAG, "isuserlogin1");
		// The logged-in layout needs all three: the flag, a token and a phone number. The email
		// may be empty. For example, a session with the flag and a token but an empty phone gets
		// the logged-out layout.
		if (loggedIn && !TextUtils.isEmpty(userToken)
				&& !TextUtils.isEmpty(userPhone)) {
			Logger.debug(TAG, "isuserlogin2");
			loginLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.VISIBLE);
			phoneText.setText(userPhone);

			emailLayout.setVisibility(View.VISIBLE);

			emailText.setText(userEmail);
			messageTipLayout.setVisibility(View.VISIBLE);
			logoutGroup.setVisibility(View.VISIBLE);
			editProfileButton.setVisibility(View.VISIBLE);
		} else {
			Logger.debug(TAG, "isuserlogin3");
			loginLayout.setVisibility(View.VISIBLE);
			phoneLayout.setVisibility(View.GONE);
			emailLayout.setVisibility(View.GONE);
			messageTipLayout.setVisibility(View.GONE);
			logoutGroup.setVisibility(View.GONE);
			editProfileButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void netCallback(int code, Object object) {
		Logger.debug(TAG, "CHECK_7770");
		Logger.debug(TAG, "netCallback(),i:" + code + " object:" + object);
		// Codes 127 and 128 are renumbered to messages 1 and 2. Any other code is passed on
		// unchanged, so code 105 reaches the handler as what 105.
		if (code == 127) {// 有新版本
			Logger.debug(TAG, "CHECK_777");
			sendToHandler(1, object);
		} else if (code == 128) {// 没有新版本
			Logger.debug(TAG, "CHECK_888");
			sendToHandler(2, object);
		} else {
			sendToHandler(code, object);
		}
	}

	public void installApk(Context context, String apkName) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is needed when the context passed in is not an Activity, for
		// example an application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkName)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes come from this class. 0 is the login screen, opened from the login and
		// logout rows. 1 is the long-press phone edit, and 2 is edit profile. Any result other
		// than RESULT_OK, such as a cancel, just redraws from the session.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:

				onResume();
				break;
			case 1:

				logoff();
				break;
			case 2:

				refreshLoginState();
				break;
			default:

				break;
			}
		} else {
			refreshLoginState();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Logger.debug(TAG, "onClick()...");
		switch (v.getId()) {
		case R.id.mygyt_login_layout:
			Intent intent = new Intent(MyGytActivity.this,
					MyLoginActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.mygyt_message_switch:// 推送开关
			// The push service, the stored preference and the icon are changed together. The
			// stored flag is what initViews reads to draw the switch next time.
			if (UserSession.isPushEnabled()) {
				PushManager2.stopPush();
				UserSession.setPushEnabled(false);
				messageSwitch.setImageResource(R.drawable.switch_off);
			} else {
				PushManager2.resumePush();
				UserSession.setPushEnabled(true);
				messageSwitch.setImageResource(R.drawable.switch_on);
			}
			break;
		case R.id.mygyt_version_update_layout:
			Logger.debug(TAG, "CHECK_333");
			checkNewVersion();
			break;
		case R.id.mygyt_logout_layout:
			// Only acts while logged in. It clears the session, broadcasts "action.logout" to
			// other components, hides the edit button (logoff does not hide it), and opens login
			// with request code 0.
			if (UserSession.isLoggedIn()/* isuserlogin */) {
				logoff();
				Intent outIntent = new Intent();
				outIntent.setAction("action.logout");
				sendBroadcast(outIntent);
				editProfileButton.setVisibility(View.GONE);
				intent = new Intent(MyGytActivity.this, MyLoginActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.dynamics_null:
			// The modify_user extra with request code 2 lets onActivityResult refresh the rows
			// after a profile edit.
			Intent intent2 = new Intent(MyGytActivity.this, MyRegisterActivity.class);
			intent2.putExtra("modify_user", true);
			startActivityForResult(intent2, 2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygyt_main);
		initViews();
		if (accountHandler == null) {
			accountHandler = new AccountStateHandler(this, this);
		}
		registerControlReceiver();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_gyt, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		Logger.debug(TAG, "onDestroy()..");
		unregisterControlReceiver();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips Activity's own back-key handling in
		// onKeyDown, so the key press is not turned into onBackPressed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("test123456");

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.mygyt_phone_number_layout:

			Intent intent = new Intent(MyGytActivity.this,
					MyRegisterActivity.class);
			intent.putExtra("modify_user", true);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
		// Returning false leaves the long press unconsumed. onClick has no case for the phone row,
		// so the click that follows does nothing.
		return false;
	}

	@Override
	protected void onResume() {
		Logger.debug(TAG, "onResume mygyt()...");
		loggedIn = UserSession.isLoggedIn();
		userToken = UserSession.getToken();
		userPhone = UserSession.getPhone();
		userEmail = UserSession.getEmail();
		refreshLoginState();
		// Called after refreshLoginState, so network results can only reach a handler after the
		// views have been redrawn.
		initNetwork();
		super.onResume();
	}
}
