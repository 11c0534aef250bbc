/*
 * Drives one screen that serves three flows chosen by intent extras: new-account registration,
 * password reset ("modifyPsw") and profile editing ("modify_user"). onCreate builds the views and
 * registers the activity as the callback of the shared AccountManager. onResume reads the extras,
 * sets the mode flags and hides or prefills fields to match. Clicks validate the form fields in a
 * fixed order and then send a verification-code, register, reset or update request. AccountManager
 * answers through netCallback, which turns its codes into messages for RegisterHandler.
 */
package com.altevik.mygyt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altevik.R;
import com.altevik.net.AccountManager;
import com.altevik.net.NetCallback;
import com.altevik.net.model.request.RegisterRequest;
import com.altevik.util.Logger;
import com.altevik.util.ToastUtil;
import com.altevik.util.UserSession;
import com.altevik.util.Validator;
import com.altevik.mygyt.util.VerifyCountdown;

public class MyRegisterActivity extends Activity implements View.OnClickListener, NetCallback{

	/*控件*/
	private Button backBtn;
	private Button hiddenBtn;
	private Button sendVeriCodeBtn;
	private Button confirmBtn;
	private TextView titleText;
	
	private EditText phoneEdit; //电话
	private EditText veriCodeEdit; //验证码
	private EditText emailEdit; //邮箱
	private EditText pswEdit; // 密码
	private EditText veriPswEdit; // 确认密码
	
	private RelativeLayout pswLayout;
	private RelativeLayout veriPswLayout;
	private RelativeLayout veriCodeLayout;
	private RelativeLayout emailLayout;
	
	/*标识*/
	private boolean isModifyPsw = false; //是否是修改密码
	/**
	 * Both flags are set in onResume from the intent; isModifyUser is only read from the intent
	 * when isModifyPsw is false.
	 */
	private boolean isModifyUser = false; //是否是修改用户信息
	
	private AccountManager userApi; //用户数据管理类
	
	private VerifyCountdown verifyCountdown; //验证码倒计时
	
	private RegisterHandler callbackHandler;
	
	/**
	 * Time in ms of the last accepted confirm click; starting at 0 lets the first click pass the
	 * 1000 ms check in onClick.
	 */
	long lastClickTime = 0L;
	
	/***************************************************************************************************/
	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.mygyt_register_phone_content);
		veriCodeEdit = (EditText) findViewById(R.id.mygyt_register_vericode_content);
		pswEdit = (EditText) findViewById(R.id.mygyt_register_passward_content);
		veriPswEdit = (EditText) findViewById(R.id.mygyt_register_veripsw_content);
		emailEdit = (EditText) findViewById(R.id.mygyt_register_email_content);
		
		sendVeriCodeBtn = (Button) findViewById(R.id.mygyt_register_send_vericode);
		sendVeriCodeBtn.setOnClickListener(this);
		confirmBtn = (Button) findViewById(R.id.mygyt_register_btn);
		confirmBtn.setOnClickListener(this);
		
		/*header*/	
		backBtn = (Button) findViewById(R.id.dynamics_backBtn);
		backBtn.setOnClickListener(this);
		hiddenBtn = (Button) findViewById(R.id.dynamics_null);
		hiddenBtn.setVisibility(View.INVISIBLE);
		titleText = (TextView) findViewById(R.id.dynamics_titletxt);
		titleText.setText("注册");
		
		emailLayout = (RelativeLayout) findViewById(R.id.mygyt_register_email_layout);
		veriPswLayout = (RelativeLayout) findViewById(R.id.mygyt_register_veripsw_layout);
		pswLayout = (RelativeLayout) findViewById(R.id.mygyt_register_passward_layout);
		veriCodeLayout = (RelativeLayout) findViewById(R.id.mygyt_register_vericode_layout);
		
		// Both password fields share one watcher instance, which the field initializer creates
		// during construction, before onCreate calls this method.
		pswEdit.addTextChangedListener(textWatcher);
		veriPswEdit.addTextChangedListener(textWatcher);
	}
	
	//输入框监听
	TextWatcher textWatcher = new RegisterTextWatcher(this);

	
	/***************************************************************************************************/
	private void initApi() {
		// Registers this activity as the callback on the shared AccountManager instance, so
		// request results arrive in netCallback.
		userApi = AccountManager.getInstance();
		userApi.setNetCallback(this);
		
		// Created after the callback is registered; until this handler exists, postToHandler drops
		// results because it checks for null.
		callbackHandler = new RegisterHandler(this, this);
	}
	
	private void postToHandler(int what, Object obj) {
		if (callbackHandler != null) {
			// Message.obtain reuses a pooled Message; obj is left unset when null is passed in.
			Message msg = Message.obtain();
			msg.what = what;
			if (obj != null) {
				msg.obj = obj;
			}
			callbackHandler.sendMessage(msg);
		}
	}
	
	/***************************************************************************************************/
	private void submitSendCode() {
		String phoneNum = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			Logger.warn("MyRegisterActivity", "phoneNum is empty...");
			ToastUtil.show(MyRegisterActivity.this, "请输入手机号！");
			return;
		}
		if (!Validator.isPhoneNumber(phoneNum)) {
			ToastUtil.show(MyRegisterActivity.this, "请输入正确的手机号！");
			return;
		}
		if (userApi != null) {
			// Code type "0" is sent for registration and "1" for password reset.
			if (!isModifyPsw) {
				userApi.sendVeriCode(phoneNum, "0");
			} else {
				userApi.sendVeriCode(phoneNum, "1");
			}
			
			// The countdown and the disabled button are applied only when the request was
			// dispatched, that is when userApi is non-null; every send creates a new
			// VerifyCountdown.
			verifyCountdown = new VerifyCountdown();
			verifyCountdown.start(sendVeriCodeBtn);
			sendVeriCodeBtn.setClickable(false);
		}
	}
	
	private void submitRegister() {
		String phoneNum = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			Logger.warn("MyRegisterActivity", "phoneNum is empty...");
			ToastUtil.show(MyRegisterActivity.this, "请输入手机号！");
			return;
		}
		
		String veriCode = veriCodeEdit.getText().toString();
		if (TextUtils.isEmpty(veriCode)) {
			Logger.warn("MyRegisterActivity", "veriCode is empty...");
			ToastUtil.show(MyRegisterActivity.this, "请输入验证码！");
			return;
		}
		
		String psw = pswEdit.getText().toString();
		if (TextUtils.isEmpty(psw)) {
			Logger.warn("MyRegisterActivity", "psw is empty...");
			ToastUtil.show(MyRegisterActivity.this, "请输入密码！");
			return;
		}
		// trim() only shortens the string when it starts or ends with whitespace, so for example "
		// abc123" is rejected here.
		if (psw.trim().length() != psw.length()) {
			Logger.warn("MyRegisterActivity", "psw is empty...");
			ToastUtil.show(MyRegisterActivity.this, "输入的密码含有空格，请重试！");
			return;
		}
		// Minimum length is 6: "abc12" (5 characters) is rejected and "abc123" is accepted.
		if (psw.trim().length() < 6) {
			Logger.warn("MyRegisterActivity", "psw is empty...");
			ToastUtil.show(MyRegisterActivity.this, "请输入6-20位的密码！");
			return;
		}
		
		String veriPsw = veriPswEdit.getText().toString();
		if (TextUtils.isEmpty(veriPsw)) {
			Logger.warn("MyRegisterActivity", "veriPsw is empty...");
			ToastUtil.show(MyRegisterActivity.this, "请输入确认密码！");
			return;
		}
		if (veriPsw.trim().length() != veriPsw.length()) {
			Logger.warn("MyRegisterActivity", "psw is empty...");
			ToastUtil.show(MyRegisterActivity.this, "输入的确认密码含有空格，请重试！");
			return;
		}
		if (veriPsw.trim().length() < 6) {
			Logger.warn("MyRegisterActivity", "psw is empty...");
			ToastUtil.show(MyRegisterActivity.this, "请输入6-20位的确认密码！");
			return;
		}
		
		// Compared exactly, after both fields have passed the same emptiness, whitespace and
		// length checks.
		if (!psw.equals(veriPsw)) {
			Logger.warn("MyRegisterActivity", "veriPsw is not equal psw...");
			ToastUtil.show(MyRegisterActivity.this, "两次输入密码不同！");
			return;
		}
		
		String email = emailEdit.getText().toString();
		if (isModifyUser) {
			if (TextUtils.isEmpty(email)) {
				Logger.warn("MyRegisterActivity", "email is empty...");
				ToastUtil.show(MyRegisterActivity.this, "请输入邮箱！");
				return;
			}
		}
		// An empty email skips format validation and is sent as-is in the request.
		if (!TextUtils.isEmpty(email)) {
			if (!Validator.isEmail(email)) {
				ToastUtil.show(MyRegisterActivity.this, "请输入正确的邮箱！");
				return;
			}
		}
		
		if (userApi != null) {
			RegisterRequest registerRequest = new RegisterRequest();
			registerRequest.setPhone(phoneNum);
			registerRequest.setVeriCode(veriCode);
			registerRequest.setPassword(psw.trim());
			registerRequest.setEmail(email);
			
			// Reset mode passes the same request object to resetPassword; otherwise it goes to
			// register.
			if (isModifyPsw) {
				userApi.resetPassword(registerRequest);
			} else {
				userApi.register(registerRequest);
			}
		}
		
	}
	
	/**
	 * Profile-edit submission validates and sends only the phone and the email; onResume prefills
	 * the phone from UserSession and makes it non-focusable.
	 */
	private void submitModifyInfo() {
		String phoneNum = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			Logger.warn("MyRegisterActivity", "phoneNum is empty...");
			ToastUtil.show(MyRegisterActivity.this, "请输入手机号！");
			return;
		}
		String email = emailEdit.getText().toString();
		if (TextUtils.isEmpty(email)) {
			ToastUtil.show(MyRegisterActivity.this, "请输入邮箱！");
			return;
		}
		if (!TextUtils.isEmpty(email)) {
			if (!Validator.isEmail(email)) {
				ToastUtil.show(MyRegisterActivity.this, "请输入正确的邮箱！");
				return;
			}
		}
		if (userApi != null) {
			RegisterRequest registerRequest = new RegisterRequest();
			registerRequest.setPhone(phoneNum);
			registerRequest.setEmail(email);
			userApi.updateUserInfo(registerRequest);
		}
	}
	

	/***************************************************************************************************/
	@Override
	public void netCallback(int code, Object obj) {
		// Codes 101–104 become messages 1–4 and codes 137–140 become messages 5–8, so code 138
		// posts what=6; any other code is only logged.
		Logger.debug("MyRegisterActivity", "netCallback(),i:"+code);
		// 将网络回调码转换为消息码交给界面线程处理
		if (code == 101) {
			postToHandler(1, obj);
		} else if (code == 102) {
			postToHandler(2, obj);
		} else if (code == 103) {
			postToHandler(3, obj);
		} else if (code == 104) {
			postToHandler(4, obj);
		} else if (code == 137) {
			postToHandler(5, obj);
		} else if (code == 138) {
			postToHandler(6, obj);
		} else if (code == 139) {
			postToHandler(7, obj);
		} else if (code == 140) {
			postToHandler(8, obj);
		}
	};
	
	/**
	 * 登录失效时清除登录状态并打开登录页
	 *@param errorMessage 服务器返回的错误信息
	 */
	public void handleLoginExpired(String errorMessage) {
		// Logout is triggered only when the server text exactly matches the string below; any
		// other message, and an empty or null one, is ignored.
		if (!TextUtils.isEmpty(errorMessage)) {
			if (errorMessage.equals("用户未登录，或者登录已失效")) {
				UserSession.setLoggedIn(false); //设置为未登陆状态
				UserSession.clearUserInfo(); //清除登陆信息
				startActivityForResult(new Intent(this, MyLoginActivity.class), 0);
			}
		}
	}
	
	/***************************************************************************************************/
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.mygyt_register_send_vericode:
				//申请验证码
				submitSendCode();
				break;
			
			case R.id.mygyt_register_btn:
				// Taps within 1000 ms of the last accepted tap are rejected without updating
				// lastClickTime: if a tap is accepted at 5000, a tap at 5800 is rejected and one
				// at 6001 is accepted.
				if (System.currentTimeMillis() - lastClickTime <= 1000) {
					ToastUtil.show(MyRegisterActivity.this, "点太快了！");
					return;
				}
				lastClickTime = System.currentTimeMillis();
				
				// submitRegister handles both registration and password reset, choosing between
				// them with isModifyPsw.
				if (isModifyUser) {
					//提交修改信息
					submitModifyInfo();
				} else {
					//提交注册信息
					submitRegister();
				}
				break;
			
			case R.id.dynamics_backBtn:
				this.finish();
				break;
			
			default:
				break;
		}
	}
	
	
	/***************************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout has to be set before initViews looks up its views.
		setContentView(R.layout.activity_mygyt_register);
		
		initViews();
		
		initApi();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
			
		// This runs on every resume, so in either modify mode the mode flags and prefilled fields
		// are applied again each time, replacing text the user typed.
		Intent intent = this.getIntent();
		if (intent != null) {
			isModifyPsw = intent.getBooleanExtra("modifyPsw", false);
			if (isModifyPsw) {
				titleText.setText("忘记密码");
				phoneEdit.setText(UserSession.getPhone());
				
				emailEdit.setText(UserSession.getEmail());
				// In reset mode the email field is hidden and unfocusable, but submitRegister
				// still reads its session value and sends it with the reset request.
				emailEdit.setFocusable(false);
				emailLayout.setVisibility(View.GONE);
				
				confirmBtn.setText("确定");
			} else {
				isModifyUser = intent.getBooleanExtra("modify_user", false);
				if (isModifyUser) {
					titleText.setText("修改资料");
					phoneEdit.setText(UserSession.getPhone());
					phoneEdit.setFocusable(false);
					
					emailEdit.setText(UserSession.getEmail());
					
					// The password and code rows are hidden because submitModifyInfo reads only
					// the phone and the email.
					pswLayout.setVisibility(View.GONE);
					veriPswLayout.setVisibility(View.GONE);
					veriCodeLayout.setVisibility(View.GONE);
					
					confirmBtn.setText("确定");
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	
	}
	
	
	

}
