/*
 * Delivers push messages to in-app listeners through a broadcast limited to this app's package,
 * and falls back to a system notification when no instance is started. The static receivers
 * counter is shared by all instances: start and stop change it, and send reads it to choose
 * between notifying and not notifying. send always broadcasts afterwards. start also launches
 * PushService and registers an inner receiver guarded by the permission from Common; that receiver
 * calls the listener only while its instance is started.
 */
package com.cc.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.cc.push.activity.MainActivity;
import com.cc.push.service.PushService;
import com.cc.push.util.Common;
import com.cc.push.vo.CCMessage;
import com.altevik.R;

public class MessageReceiver {
	
	protected static final String ACTION_MESSAGE_RECEIVER="com.cc.push.MessageReceiver";
	protected static final String ACTION_MESSAGE_KEY="ACTION_MESSAGE_KEY";
	
	/**
	 * Number of instances now started. The isStart flag lets each instance change it by at most
	 * one, so send can tell whether any listener is active.
	 */
	private static int receivers=0;
	/**
	 * -1 means unset; send replaces it with the launcher icon on the first notification.
	 */
	public static int icon=-1;
	/**
	 * Incremented by every send and used as both the PendingIntent request code and the
	 * notification id. For example, the third message uses id 3, so each message gets its own
	 * notification.
	 */
	private static int count=0;
	/**
	 * Activity opened when the notification is tapped; when null, send falls back to MainActivity.
	 */
	public static Class<? extends Activity> startIntent=null;
	
	private boolean isStart=false;
	private MessageListener listener;
	private PushMessageReceiver pushMessageReceiver;
	private Context context;
	
	public MessageReceiver(Context context,MessageListener listener){
		this.context=context;
		this.listener=listener;
	}
	
	/**
	 * A second call without stop does nothing. Starting the service and registering the receiver
	 * are in separate try blocks, so a failure to start the service still lets the receiver
	 * register.
	 */
	public void start(){
		if(!isStart){
			receivers++;
			isStart=true;
			try{
				Intent service=new Intent(context,PushService.class);
				context.startService(service);
			}catch(Throwable e){
				e.printStackTrace();
			}
			try{
				// The receiver object is reused across start and stop cycles.
				if(pushMessageReceiver==null){
					pushMessageReceiver=new PushMessageReceiver();
				}
				IntentFilter intentFilter=new IntentFilter(ACTION_MESSAGE_RECEIVER);
				context.registerReceiver(pushMessageReceiver, intentFilter, Common.receiverPermission(context), null);
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only undoes an earlier start, so the counter never drops for an instance that was not
	 * started.
	 */
	public void stop(){
		if(isStart){
			receivers--;
			isStart=false;
			try{
				context.unregisterReceiver(pushMessageReceiver);
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Counts the message, notifies only if no instance is started, then broadcasts in every case.
	 * A failure in the first step is printed and does not stop the broadcast.
	 */
	public static void send(Context context,CCMessage message){
		count++;
		try{
			// Show a notification only when no in-app receiver is listening
			if(receivers==0){
				NotificationManager nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				if(icon==-1){
					icon=R.drawable.ic_launcher;
				}
				Notification n=new Notification(icon,"通知提示",System.currentTimeMillis());  
		        n.defaults=Notification.DEFAULT_ALL;  
		        n.flags |= Notification.FLAG_AUTO_CANCEL; 
		        n.flags |= Notification.FLAG_SHOW_LIGHTS;
				n.vibrate=new long[]{0,100,200,300};  
				if(startIntent==null){
					startIntent=MainActivity.class;
				}
				Intent it=new Intent(context,startIntent);
				it.putExtra("push", message);
				// FLAG_CANCEL_CURRENT, together with the per-message request code, makes sure the
				// pending intent carries this message's extra.
				PendingIntent pi=PendingIntent.getActivity(context, count, it,PendingIntent.FLAG_CANCEL_CURRENT);  
	            // recoverBuilder turns the legacy notification into a builder so that title, text
	            // and tap intent can be added.
	            n=Notification.Builder.recoverBuilder(context,n).setContentTitle(message.messageTitle).setContentText(message.messageContent).setContentIntent(pi).build();  
				nm.notify(count, n);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		try{
			// setPackage keeps the broadcast within this app.
			Intent intent=new Intent(ACTION_MESSAGE_RECEIVER);
			intent.setPackage(context.getPackageName());
			intent.putExtra(ACTION_MESSAGE_KEY,message);
			context.sendBroadcast(intent);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Inner class, so it reads the outer instance's isStart and listener.
	 */
	private class PushMessageReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Parcelable extra=intent.getParcelableExtra(ACTION_MESSAGE_KEY);
			// isStart is checked again because a broadcast may arrive after stop; extras that are
			// not a CCMessage are ignored.
			if(isStart && extra!=null && CCMessage.class.isInstance(extra)){
				if(listener!=null){
					CCMessage message=(CCMessage)extra;
					listener.onMessage(message);
				}
			}
		}
	}
	
	public static interface MessageListener{
		public void onMessage(CCMessage message);
	}

}
