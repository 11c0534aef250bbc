/*
 * Demo screen that binds a user for push delivery, starts and stops a MessageReceiver, and logs
 * each message at the top of a scrolling text view. Buttons are enabled according to whether
 * PushBindManager holds a stored Bind. Bind and unbind results come back on the UI thread: a
 * successful bind starts receiving, and a successful unbind stops it. A message that opened the
 * screen from a notification is read from the "push" extra in onCreate or onNewIntent. onDestroy
 * stops the receiver so that MessageReceiver's shared count of started instances drops again.
 */
package com.cc.push.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.push.MessageReceiver;
import com.cc.push.bind.PushBindManager;
import com.cc.push.util.Common;
import com.cc.push.util.RootUtil;
import com.cc.push.vo.Bind;
import com.cc.push.vo.BindResponse;
import com.cc.push.vo.CCMessage;
import com.altevik.R;

public class MainActivity extends Activity {

	private TextView msgView;
	private EditText userView;
	private Button bindBtn,unbindBtn,startBtn,stopBtn;
	/**
	 * Tracks whether messageReceiver has been started here, so start and stop calls on it stay
	 * paired.
	 */
	private boolean isStart;
	private MessageReceiver messageReceiver;
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		// initView must run first, because initData sets text and enables buttons on the views
		// that initView looks up.
		initView();
		initData();
		
		// Present when the screen is opened from a push notification, which stores the message
		// under "push".
		Parcelable push=this.getIntent().getParcelableExtra("push");
		if(push!=null){
			Log.i("push", "onCreate -> "+push.toString());
			setText("onCreate -> "+push.toString());
		}else{
			Log.i("push", "onCreate -> no");
		}
		
		// Sends a broadcast with action "com.cc.push.service" and no extras.
		Intent intent = new Intent("com.cc.push.service");
		sendBroadcast(intent);
	}
	
	@Override
	protected void onDestroy() {
		// Stopping here lowers MessageReceiver's started count, so later messages fall back to
		// notifications. It does nothing if the receiver was never started.
		stop(null);
		messageReceiver=null;
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Parcelable push=intent.getParcelableExtra("push");
		if(push!=null){
			Log.i("push", "onNewIntent -> "+push.toString());
			setText("onNewIntent -> "+push.toString());
		}else{
			Log.i("push", "onNewIntent -> no");
		}
	}
	
	private void initView(){
		msgView=(TextView)this.findViewById(R.string.xlistview_header_hint_normal);
		userView=(EditText)this.findViewById(R.string.one_day_before);
		
		bindBtn=(Button)this.findViewById(R.string.minutes);
		unbindBtn=(Button)this.findViewById(R.string.before_seconds);
		startBtn=(Button)this.findViewById(R.string.xlistview_header_hint_normal2);
		stopBtn=(Button)this.findViewById(R.string.xlistview_header_hint_ready2);
		
		msgView.setMovementMethod(ScrollingMovementMethod.getInstance()); 
		
		// All buttons start disabled; initData enables those that fit the stored binding.
		bindBtn.setEnabled(false);
		unbindBtn.setEnabled(false);
		startBtn.setEnabled(false);
		stopBtn.setEnabled(false);
		
		// Uses the application context, so the receiver registration that MessageReceiver makes is
		// not tied to this activity's context.
		messageReceiver=new MessageReceiver(this.getApplicationContext(), new MessageReceiver.MessageListener() {
			@Override
			public void onMessage(CCMessage message) {
				setText(message.toString());
			}
		});
	}
	
	private void initData(){
		Bind bind=PushBindManager.getBind(this.getApplicationContext());
		// With a stored binding, the field shows its user and start and unbind are allowed.
		// Without one, only bind is allowed, and the field is prefilled with the device id.
		if(bind!=null){
			userView.setText(bind.user);
			startBtn.setEnabled(true);
			unbindBtn.setEnabled(true);
		}else{
			bindBtn.setEnabled(true);
			userView.setText(new RootUtil().getDeviceUDID(this.getApplicationContext()));
		}
	}
	
	private void setText(String msg){
		// The newest entry goes first, prefixed with Common.now() and followed by a blank line
		// before the older text.
		msgView.setText(Common.now()+"\n"+msg+"\n\n"+msgView.getText().toString());
	}
	
	/**
	 * Guarded by isStart, so repeated taps do nothing. bind calls it with null after a successful
	 * bind.
	 */
	public void start(View v){
		if(!isStart){
			isStart=true;
			messageReceiver.start();
			startBtn.setEnabled(false);
			stopBtn.setEnabled(true);
		}
	}
	
	/**
	 * Guarded by isStart, so it is also safe to call from onDestroy and after unbind when
	 * receiving never started.
	 */
	public void stop(View v){
		if(isStart){
			isStart=false;
			messageReceiver.stop();
			startBtn.setEnabled(true);
			stopBtn.setEnabled(false);
		}
	}
	
	public void bind(View v){
		// Both buttons are disabled while the request runs so it can't be sent twice; the callback
		// enables them again according to the result.
		bindBtn.setEnabled(false);
		unbindBtn.setEnabled(false);
		
		String user=userView.getText().toString().trim();
		new PushBindManager().bind(this.getApplicationContext(),user,new PushBindManager.BindListener() {
			@Override
			public void bind(BindResponse resp) {
				setText(resp.toString());
				// A successful bind starts receiving at once.
				if(resp.status){
					bindBtn.setEnabled(false);
					unbindBtn.setEnabled(true);
					start(null);
				}else{
					bindBtn.setEnabled(true);
					unbindBtn.setEnabled(false);
				}
			}
		});
	}
	
	public void unbind(View v){
		// If nothing is stored, PushBindManager calls back at once with an error response, and the
		// failure branch enables unbind again.
		bindBtn.setEnabled(false);
		unbindBtn.setEnabled(false);
		
		new PushBindManager().unbind(this.getApplicationContext(),new PushBindManager.UnBindListener() {
			@Override
			public void unbind(BindResponse resp) {
				setText(resp.toString());
				if(resp.status){
					bindBtn.setEnabled(true);
					unbindBtn.setEnabled(false);
					stop(null);
				}else{
					bindBtn.setEnabled(false);
					unbindBtn.setEnabled(true);
				}
			}
		});
	}

}
