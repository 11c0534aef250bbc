/*
 * Relays push start and stop commands to a PushControlListener through broadcasts limited to this
 * app. The static startPush and stopPush can send from any context. An instance receives only
 * between its start and stop, while its inner receiver is registered with the permission from
 * Common. The command travels as a string extra under ACTION_KEY, and any value other than the
 * start or stop constant is ignored.
 */
package com.cc.push.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cc.push.util.Common;

public class PushControlReceiver {
	
	protected static final String ACTION_PUSH_CONTROL_RECEIVER="com.cc.push.PushControlReceiver";
	protected static final String ACTION_KEY="ACTION_KEY";
	protected static final String ACTION_PUSH_CONTROL_START="ACTION_PUSH_CONTROL_START";
	protected static final String ACTION_PUSH_CONTROL_STOP="ACTION_PUSH_CONTROL_STOP";
	
	/**
	 * Guards registration, so start and stop each act only once per cycle.
	 */
	private boolean isStart=false;
	private PushControlListener listener;
	private ControlBroadcastReceiver broadcastReceiver;
	private Context context;
	
	public PushControlReceiver(Context context,PushControlListener listener){
		this.context=context;
		this.listener=listener;
	}
	
	/**
	 * Repeated calls do nothing; the receiver object is reused across cycles.
	 */
	public void start(){
		if(!isStart){
			isStart=true;
			try{
				if(broadcastReceiver==null){
					broadcastReceiver=new ControlBroadcastReceiver();
				}
				IntentFilter intentFilter=new IntentFilter(ACTION_PUSH_CONTROL_RECEIVER);
				context.registerReceiver(broadcastReceiver, intentFilter, Common.receiverPermission(context), null);
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Unregisters only what start registered; a failure while unregistering is printed.
	 */
	public void stop(){
		if(isStart){
			isStart=false;
			try{
				context.unregisterReceiver(broadcastReceiver);
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}
	
	public static void startPush(Context context){
		try{
			Intent intent=new Intent(ACTION_PUSH_CONTROL_RECEIVER);
			// setPackage keeps the command within this app.
			intent.setPackage(context.getPackageName());
			intent.putExtra(ACTION_KEY,ACTION_PUSH_CONTROL_START);
			context.sendBroadcast(intent);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	public static void stopPush(Context context){
		try{
			Intent intent=new Intent(ACTION_PUSH_CONTROL_RECEIVER);
			intent.setPackage(context.getPackageName());
			intent.putExtra(ACTION_KEY,ACTION_PUSH_CONTROL_STOP);
			context.sendBroadcast(intent);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	private class ControlBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getStringExtra(ACTION_KEY);
			// Broadcasts that arrive after stop are ignored; a missing extra matches neither
			// action.
			if(isStart){
				if(ACTION_PUSH_CONTROL_START.equals(action)){
					if(listener!=null){
						listener.onStart();
					}
				}else if(ACTION_PUSH_CONTROL_STOP.equals(action)){
					if(listener!=null){
						listener.onStop();
					}
				}
			}
		}
	}
	
	public static interface PushControlListener{
		public void onStart();
		public void onStop();
	}

}
