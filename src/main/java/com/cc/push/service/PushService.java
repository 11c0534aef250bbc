/*
 * Android service that keeps the push connection alive while a bind exists. It reads server
 * settings from /assets/push.properties and builds a SocketPushCoreClient whose client name is the
 * bind serialized to JSON. Incoming messages are queued to one MessageInHandler thread, which
 * stores each one, acknowledges its statusId over the socket, and forwards it to MessageReceiver.
 * A CCHandler replays unacknowledged stored messages on each connect and unbinds when the server
 * rejects the client. The service runs in the foreground, holds a partial wake lock from
 * onStartCommand, and sets a five-minute repeating alarm that broadcasts to BootReceiver.
 */
package com.cc.push.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.cc.push.MessageReceiver;
import com.cc.push.bind.PushBindManager;
import com.cc.push.bind.PushControlReceiver;
import com.cc.push.core.socket.SocketPushCoreClient;
import com.cc.push.util.CCLog;
import com.cc.push.util.DBManager;
import com.cc.push.vo.Bind;
import com.cc.push.vo.CCMessage;
import com.cc.push.vo.MessagePush;
import com.google.gson.Gson;
import com.altevik.R;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

public class PushService extends Service{
	
	private CCHandler handler;
    private DBManager dbManager;
    
    private CCLog log;
    
    private SocketPushCoreClient client;
    private PushControlReceiver controlReceiver;
    
    private boolean isConnect;
    
    private PowerManager.WakeLock wakeLock;
    
    /**
     * One queue thread per client lifetime; created lazily and discarded by stopConn().
     */
    private MessageInHandler messageInHandler;
    
    /**
     * "what" codes for CCHandler: connect callbacks post HeartBeat and BackSend, and a BAD reply
     * posts UNBIND.
     */
    private static final int HANDLER_HeartBeat = 1;
    private static final int HANDLER_BackSend = 2;
    private static final int HANDLER_UNBIND = 3;
    // the running notification's id: not 0 (startForeground refuses it), apart from MessageReceiver's 1, 2, ...
    private static final int NOTIFY_RUNNING = -1;
    

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Milliseconds; replaced by heartbeat_time whenever startConn() reads the properties.
	 */
	private long HeartBeatTime = 30000;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		
		// Runs before the logger below is created.
		initConfig();
		
		if (log == null) {
			log = new CCLog(PushService.class);
		}
		log.i("onCreate");
		
		if (handler == null) {
			handler = new CCHandler();
		}
		
		if (dbManager == null) {
			dbManager = new DBManager(getApplicationContext());
		}
		
		if (controlReceiver == null) {
			controlReceiver = new PushControlReceiver(getApplicationContext(), new PushControlReceiver.PushControlListener() {
						@Override
						public void onStop() {
							stopConn();
						}

						@Override
						public void onStart() {
							// The control receiver can only reconnect when a bind exists.
							if (PushBindManager.hasBind(getApplicationContext())) {
								startConn();
							}
						}
					});
			controlReceiver.start();
		}

		if (PushBindManager.hasBind(getApplicationContext())) {
			startConn();
		}

		initWakeLock();
		setTickAlarm();
		
		notifyRunning();
	}
	
	/**
	 * A missing or unreadable file is printed and the service carries on.
	 */
	private void initConfig() {
		try {
			Properties prop = new Properties();
			
			InputStream is = getClass().getResourceAsStream("/assets/push.properties");
			prop.load(is);
			is.close();
			
			CCLog.init(prop);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call builds the client from the properties; later calls only restart an existing
	 * stopped client. E.g. push_server "host:9595" splits into host "host" and port 9595. Any
	 * missing key throws, which leaves isOK false and no client, so the next call tries again.
	 */
	private void startConn() {
		if (client == null) {
			
			String host = "";
			int port = 9595;
			long reconnectTime = 1000l;
			boolean isSSL = false;
			
			boolean isOK = false;
			
			try {
				Properties prop = new Properties();
				
				InputStream is = getClass().getResourceAsStream("/assets/push.properties");
				prop.load(is);
				
				String[] push_server = prop.getProperty("push_server").split(":");
				host = push_server[0];
				port = Integer.valueOf(push_server[1]);
				HeartBeatTime = Long.parseLong(prop.getProperty("heartbeat_time"));
				reconnectTime = Long.parseLong(prop.getProperty("reconnect_time"));
				// Any value other than "true", in any letter case, gives plain TCP.
				isSSL = "TRUE".equalsIgnoreCase(prop.getProperty("push_server_ssl"));
				is.close();
				isOK = true;
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			if (!isOK) {
				log.e("init config error");
			}
			else {
				Bind bind = PushBindManager.getBind(getApplicationContext());
				Gson gson = new Gson();
				String clientName = gson.toJson(bind);
				
				client = new SocketPushCoreClient(clientName, host, port, reconnectTime, HeartBeatTime, isSSL);
				
				client.setContext(getApplicationContext());
				
				client.onMessage(new SocketPushCoreClient.MessageInListener() {
					@Override
					public void inMessage(MessagePush message) {
						log.i("IN: " + message);
						
						if (messageInHandler == null) {
							messageInHandler = new MessageInHandler();
							messageInHandler.start();
						}
						
						messageInHandler.inMessage(message);
					}
				});

				client.onConnect(new SocketPushCoreClient.ConnectListener() {
					@Override
					public void connect(boolean isConnect) {
						log.i("connect: " + isConnect);
						PushService.this.isConnect = isConnect;
						if (isConnect) {
							handler.sendEmptyMessage(HANDLER_HeartBeat);
							handler.sendEmptyMessage(HANDLER_BackSend);
						}
						else {
							handler.removeMessages(HANDLER_HeartBeat);
						}
					}

					@Override
					public void unbind() {
						handler.sendEmptyMessage(HANDLER_UNBIND);
					}
				});

				// pending acknowledgements (HANDLER_BackSend) need the handler thread before any new message
				if (messageInHandler == null) {
					messageInHandler = new MessageInHandler();
					messageInHandler.start();
				}

				// 开启连接
				log.i("SocketPushCoreClient start");
				client.start();
			}
		}
		else {
			// 开启连接
			if (!client.isStart()) {
				log.i("SocketPushCoreClient start");
				client.start();
			}
		}
	}
	
	/**
	 * The wake lock is acquired once and held until onDestroy; START_STICKY asks the system to
	 * recreate the service if it is killed.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		log.i("onStartCommand");
		
		if (wakeLock != null && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		
		// 开启连接，保活
		if (PushBindManager.hasBind(getApplicationContext())) {
			startConn();
		}
		
		notifyRunning();

		return Service.START_STICKY;
	}

	/**
	 * Nulling the client makes the next startConn() reread the properties; the queue thread is
	 * ended through its sentinel message.
	 */
	public void stopConn() {
		log.i("stopConn");
		if (client != null) {
			client.stop();
			client = null;
		}
		
		if (messageInHandler != null) {
			messageInHandler.stopHandler();
			messageInHandler = null;
		}
	}

	
	public void onDestroy() {
		log.i("onDestroy");
		
		if (controlReceiver != null) {
			controlReceiver.stop();
			controlReceiver = null;
		}
		
		stopConn();
		
		// 重新启动服务，防止被杀掉
		try {
			Intent service = new Intent( getApplicationContext(), PushService.class);
			startService(service);
		} catch (Throwable e) {
		}
		
		this.stopForeground(true);
		Intent intent = new Intent("com.cc.push.service");
		sendBroadcast(intent);
		
		super.onDestroy();
		
		cancelNotifyRunning();

		tryReleaseWakeLock();
	}
	
	/**
	 * Main-thread handler: BackSend re-queues stored messages, UNBIND clears the bind and shuts
	 * the service down.
	 */
	@SuppressLint("HandlerLeak") 
	private class CCHandler extends android.os.Handler{
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case HANDLER_BackSend: 
					// 回传消息
					List<MessagePush> list = dbManager.getUnBackSendMessagePushList(100);
					if (list.size() > 0 && messageInHandler != null) {
						for (MessagePush message : list) {
							messageInHandler.inMessage(message);
						}
					}
					
					break;
					
				case HANDLER_UNBIND: 
					// unbind
					
					PushBindManager.unbind(getApplicationContext());
					
					// The bind is cleared first, so the onStart control path and later
					// onStartCommand calls no longer reconnect.
					stopConn();
					
					stopSelf();
					
					break;
				default:
					break;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initWakeLock() {
		try {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
				// A partial wake lock keeps the CPU running with the screen off; it is only
				// created here and acquired in onStartCommand.
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "OnlineService");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void tryReleaseWakeLock() {
		try {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fires now and then every 300000 ms, waking the device. Request code 0 with
	 * FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so a repeated onCreate replaces
	 * the alarm rather than adding one.
	 */
	private void setTickAlarm() {
		try {
			AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
			
			Intent intent = new Intent(this, BootReceiver.class);
			final int requestCode = 0;
			final int flags = PendingIntent.FLAG_UPDATE_CURRENT;

			PendingIntent tickPendIntent = PendingIntent.getBroadcast(this, requestCode, intent, flags);

			long triggerAtTime = System.currentTimeMillis();
			final int interval = 5 * 60 * 1000;
			alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, interval, tickPendIntent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void notifyRunning() {
		try {
			Notification n = new Notification();
			
			Intent intent = new Intent(this, PushService.class);
			PendingIntent pi = PendingIntent.getService(this, 0, intent, 0);
			n.contentIntent = pi;
			n = Notification.Builder.recoverBuilder(this, n).setContentTitle("CCPUSH").setContentText("示例应用推送服务").setContentIntent(pi).build();
			n.flags |= Notification.FLAG_ONGOING_EVENT;
			n.flags |= Notification.FLAG_NO_CLEAR;
			n.icon = R.drawable.ic_launcher;
			n.when = System.currentTimeMillis();
			n.tickerText = "CCPUSH正在运行";

			startForeground(NOTIFY_RUNNING, n);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private void cancelNotifyRunning() {
		try {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.cancel(NOTIFY_RUNNING);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	// MessageInHandler
	private class MessageInHandler extends Thread{
		/**
		 * Unbounded, so put() does not block the reader thread.
		 */
		private LinkedBlockingQueue<MessagePush> QUEUE;
		private boolean isStop;
		
		public MessageInHandler(){
			QUEUE = new LinkedBlockingQueue<MessagePush>();
			setName("MessageInHandler");
		}
		
		public void inMessage(MessagePush message){
			if (!this.isStop) {
				try {
					QUEUE.put(message);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * The sentinel is queued before isStop is set so inMessage still accepts it; messages
		 * already queued are handled before the loop breaks on it.
		 */
		public void stopHandler(){
			MessagePush message = new MessagePush();
			message.statusId = -1;
			inMessage(message);
			
			isStop = true;
		}
		
		public void run() {
			log.i("MessageInHandler run");
			while (true) {
				try {
					MessagePush message = QUEUE.take();
					
					// Any negative statusId ends the thread; stopHandler uses -1.
					if (message.statusId < 0) break;
					
					dbManager.saveMessagePush(message);
					
					// The acknowledgement carries only the statusId; client.send also marks it
					// acknowledged in the database.
					MessagePush msg = new MessagePush();
                    msg.statusId = message.statusId;
					message.isBackSend = client.send(msg, dbManager);

					// Messages flagged toBackSend are stored and acknowledged but never forwarded;
					// others are forwarded only after a successful acknowledgement.
					if (!message.toBackSend && message.isBackSend) {
						CCMessage ccm = new CCMessage();
						ccm.app = message.app;
						ccm.messageTitle = message.messageTitle;
						ccm.messageContent = message.messageContent;
						ccm.messageParameters = message.messageParameters;
						MessageReceiver.send(getApplicationContext(), ccm);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
}
