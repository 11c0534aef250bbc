/*
 * Hosts the signed-in home screen, where changeIndex shows one of four panels (index, box,
 * attention, setup) at a time. initData binds the user's id for push delivery and starts a
 * receiver that shows each incoming message as a long toast. Back presses are intercepted for a
 * press-twice-to-exit rule, which the handler's exit_time message times out. The receiver started
 * in initData is stopped in onDestroy.
 */
package com.quabevex.gyt2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.cc.push.MessageReceiver;
import com.cc.push.bind.PushBindManager;
import com.cc.push.vo.BindResponse;
import com.cc.push.vo.CCMessage;
import com.altevik.R;
import com.quabevex.gyt2.activity.view.MainAttentionItem;
import com.quabevex.gyt2.activity.view.MainBarItem;
import com.quabevex.gyt2.activity.view.MainBoxItem;
import com.quabevex.gyt2.activity.view.MainIndexItem;
import com.quabevex.gyt2.activity.view.MainSetupItem;
import com.quabevex.gyt2.util.CCApp;
import com.quabevex.gyt2.util.CCApplication;
import com.quabevex.gyt2.util.CCLog;

public class MainActivity extends AuthActivity {
	
	private MainBarItem barItem;
	private MainIndexItem indexItem;
	private MainBoxItem boxItem;
	private MainAttentionItem attentionItem;
	private MainSetupItem setupItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		initView();
		initData();
	}
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case exit_time:
					isBack = false;
					break;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void initView() {
		super.initView();
		barItem = (MainBarItem) findViewById(R.id.bar);
		indexItem = (MainIndexItem) findViewById(R.id.index);
		boxItem = (MainBoxItem) findViewById(R.id.box);
		attentionItem = (MainAttentionItem) findViewById(R.id.attention);
		setupItem = (MainSetupItem) findViewById(R.id.setup);
		barItem.initView(this);
		// Each panel is handed this activity before initData runs, so attentionItem is ready when
		// its initData is called.
		indexItem.initView(this);
		boxItem.initView(this);
		attentionItem.initView(this);
		setupItem.initView(this);
	}
	
	@Override
	public void initData() {
		super.initData();
		// Binds push delivery to the signed-in user's id, then starts listening for messages.
		bind();
		attentionItem.initData();

		messageReceiver = new MessageReceiver(getApplicationContext(), new MessageReceiver.MessageListener() {
			@Override
			public void onMessage(CCMessage m) {
				Toast.makeText(getApplicationContext(), m.messageTitle + " - " + m.messageContent, Toast.LENGTH_LONG).show();
			}
		});
		messageReceiver.start();
	}

	private void bind(){
		// The numeric userId becomes a string by concatenation, and the bind result is only
		// logged.
		String user = CCApp.getUser().userId+"";
		new PushBindManager().bind(getApplicationContext(), user, new PushBindManager.BindListener() {
			@Override
			public void bind(BindResponse resp) {
				CCLog.i("CCPush bind: "+resp);
			}
		});
	}
	
	public void changeIndex(int id){
		// Exactly one panel becomes VISIBLE. The others use INVISIBLE, so they keep their layout
		// space. An unknown id changes nothing.
		switch (id) {
		case R.id.barIndexView:
			indexItem.setVisibility(View.VISIBLE);
			boxItem.setVisibility(View.INVISIBLE);
			attentionItem.setVisibility(View.INVISIBLE);
			setupItem.setVisibility(View.INVISIBLE);
			break;
		case R.id.barBoxView:
			indexItem.setVisibility(View.INVISIBLE);
			boxItem.setVisibility(View.VISIBLE);
			attentionItem.setVisibility(View.INVISIBLE);
			setupItem.setVisibility(View.INVISIBLE);
			break;
		case R.id.barAttentionView:
			indexItem.setVisibility(View.INVISIBLE);
			boxItem.setVisibility(View.INVISIBLE);
			attentionItem.setVisibility(View.VISIBLE);
			setupItem.setVisibility(View.INVISIBLE);
			break;
		case R.id.barSetupView:
			indexItem.setVisibility(View.INVISIBLE);
			boxItem.setVisibility(View.INVISIBLE);
			attentionItem.setVisibility(View.INVISIBLE);
			setupItem.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * True between the first Back press and either the exit_time message or a second press.
	 */
	private boolean isBack;
	/**
	 * A message code for the handler, not a duration; the delay is the 3000 ms in exit().
	 */
	public static final int exit_time = 1 ;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Only the first ACTION_DOWN of a press counts. Held-key repeats and the ACTION_UP
				// are consumed without acting, so one press never counts twice.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					exit();
				}
				// Back is always consumed here, so the default finish-on-Back never runs.
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void exit() {

		// For example, a press at 0 s sets isBack and queues the reset for 3 s. A press at 2 s
		// then exits the app, while a press at 4 s starts the cycle again.
		if (isBack) {
			CCLog.e("exit");
			CCApplication.exit();
		} else {
			isBack = true;
			handler.sendEmptyMessageDelayed(exit_time, 3000);
			Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void port(View v){
		
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CCLog.i("push", "push -> ");
		try {
			// If getExtras() returns null, or the extra has a different type, the exception is
			// swallowed by the catch below.
			CCMessage push = (CCMessage) intent.getExtras().getParcelable("push");
			if (push!=null) {
				CCLog.i("push","push -> " + push.toString());
			}
		} catch (Throwable e) {  }
	}
	
	private MessageReceiver messageReceiver;
	
	@Override
	protected void onDestroy() {
		// Stops the receiver started in initData; the null check covers a destroy that happens
		// before initData ran.
		if (messageReceiver!=null) {
			messageReceiver.stop();
		}
		messageReceiver = null;
		super.onDestroy();
	}
}
