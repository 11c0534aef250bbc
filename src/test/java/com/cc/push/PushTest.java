/*
 * Runs the push library end to end against the PushServer test server; setUp starts it, and
 * tearDown stops it along with any receiver and service the test created. The helper bind
 * registers user u1 through PushBindManager and takes its BindResponse from the shared got list,
 * which also collects the CCMessage objects handed to MessageReceiver. The helper receiveFirst
 * builds on bind: it starts the receiver and PushService and waits until "first" has arrived and
 * the server has nothing unacknowledged. Each test then changes one condition: unbinding, no
 * receiver, a dropped connection, a blocked database, stored unacknowledged rows, foreign
 * broadcasts, a server-side unbind, the demo screen, or the alarm restart.
 */
package com.cc.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.altevik.R;

import com.cc.push.bind.PushBindManager;
import com.cc.push.service.PushService;
import com.cc.push.util.DBManager;
import com.cc.push.vo.BindResponse;
import com.cc.push.vo.CCMessage;
import com.cc.push.vo.MessagePush;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import pushserver.PushServer;
import testsupport.Ui;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A CopyOnWriteArrayList, because callbacks add to it from other threads while the test thread
	 * polls it.
	 */
	private final List<Object> got = new CopyOnWriteArrayList<>();
	private MessageReceiver receiver;
	private ServiceController<PushService> service;

	@Before
	public void setUp() throws Exception {
		PushServer.start();
	}

	@After
	public void tearDown() {
		if (receiver != null) {
			receiver.stop();
		}
		if (service != null) {
			service.destroy();
		}
		PushServer.stop();
	}

	private BindResponse bind() throws Exception {
		// The response is removed once it arrives, so got holds only what comes later.
		new PushBindManager().bind(app, "u1", got::add);
		Ui.until(() -> !got.isEmpty());
		return (BindResponse) got.remove(0);
	}

	/** Binds u1, listens and starts the service: "first" has arrived and been acknowledged. */
	private void receiveFirst() throws Exception {
		bind();
		receiver = new MessageReceiver(app, got::add);
		receiver.start();
		service = Robolectric.buildService(PushService.class).create();
		PushServer.send("u1", "Hi", "first");
		Ui.until(() -> got.size() == 1 && PushServer.unacknowledged() == 0);
	}

	@Test
	public void bindAndUnbindAtTheServer() throws Exception {
		assertTrue(bind().status);
		assertEquals("u1", PushBindManager.getBind(app).user);
		// send returns 1 while u1 is bound and 0 after the unbind, which shows the binding is gone
		// at the server too.
		assertEquals(1, PushServer.send("u1", "t", "c"));
		new PushBindManager().unbind(app, got::add);
		Ui.until(() -> !got.isEmpty());
		assertTrue(((BindResponse) got.get(0)).status);
		assertFalse(PushBindManager.hasBind(app));
		assertEquals(0, PushServer.send("u1", "t", "c"));
	}

	@Test
	public void serviceStoresAcknowledgesAndHandsOnMessages() throws Exception {
		receiveFirst();
		assertEquals("first", ((CCMessage) got.get(0)).messageContent);
		// DBManager has stored the delivered message as well.
		assertEquals("first", new DBManager(app).getMessagePushList(0, 10).get(0).messageContent);
		// With the receiver stopped, the service posts "second" as a notification instead, and got
		// stays at one entry.
		receiver.stop();
		PushServer.send("u1", "Hi", "second");
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		Ui.until(() -> shadowOf(nm).getAllNotifications().stream()
				.anyMatch(n -> "second".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
		assertEquals(1, got.size());
	}

	@Test // the server drops the line; the client connects again and gets what was sent meanwhile
	public void droppedConnectionReconnects() throws Exception {
		receiveFirst();
		// After the server cuts u1's line, the client must reconnect to receive "second" and
		// acknowledge it.
		PushServer.drop("u1");
		PushServer.send("u1", "Hi", "second");
		Ui.until(() -> got.size() == 2 && PushServer.unacknowledged() == 0);
		assertEquals("second", ((CCMessage) got.get(1)).messageContent);
	}

	@Test // a message whose acknowledgement cannot be sent (the server went away while the store was busy) is not handed on
	public void unacknowledgedMessageIsNotHandedOn() throws Exception {
		receiveFirst();
		// Holding a transaction on the same ccpush.db blocks the service's write. The server is
		// stopped during that wait, so the acknowledgement for "second" has nowhere to go. After
		// release the row is stored but unacknowledged; the pause and idle give any hand-off time
		// to happen, yet got keeps only "first".
		SQLiteDatabase busy = app.openOrCreateDatabase("ccpush.db", 0, null);
		busy.beginTransaction();
		PushServer.send("u1", "Hi", "second");
		PushServer.stop();
		Thread.sleep(200);
		busy.endTransaction();
		busy.close();
		Ui.until(() -> new DBManager(app).getUnBackSendMessagePushList(10).size() == 1);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
	}

	@Test // messages stored but not yet acknowledged are acknowledged on connecting
	public void storedMessagesAreAcknowledgedOnConnect() throws Exception {
		bind();
		DBManager db = new DBManager(app);
		MessagePush m = new MessagePush();
		// The row is saved before the service exists. Once the service connects, it acknowledges
		// stored rows and the unacknowledged list empties.
		m.statusId = 42;
		db.saveMessagePush(m);
		service = Robolectric.buildService(PushService.class).create();
		Ui.until(() -> db.getUnBackSendMessagePushList(10).isEmpty());
	}

	@Test // another app's broadcast of the message action does not reach the listener; this app's does
	public void onlyThisAppsMessageBroadcastsReachTheListener() throws Exception {
		receiver = new MessageReceiver(app, got::add);
		receiver.start();
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		// A second installed package sends the message action aimed at this app's package. Only
		// the broadcast made through MessageReceiver.send may reach the listener.
		shadowOf(app.getPackageManager()).installPackage(other);
		CCMessage forged = new CCMessage(), own = new CCMessage();
		forged.messageContent = "forged";
		own.messageContent = "own";
		app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(MessageReceiver.ACTION_MESSAGE_RECEIVER)
				.setPackage(app.getPackageName()).putExtra(MessageReceiver.ACTION_MESSAGE_KEY, forged));
		MessageReceiver.send(app, own);
		shadowOf(Looper.getMainLooper()).idle();
		receiver.stop();
		assertEquals(1, got.size());
		assertEquals("own", ((CCMessage) got.get(0)).messageContent);
	}

	@Test
	public void serverUnbindStopsTheService() throws Exception {
		bind();
		service = Robolectric.buildService(PushService.class).create();
		// An unbind issued from the server side makes the service stop itself and clears the local
		// binding.
		PushServer.unbind("u1");
		Ui.until(() -> shadowOf(service.get()).isStoppedBySelf());
		assertFalse(PushBindManager.hasBind(app));
	}

	@Test
	public void pushScreenBindsLogsAndUnbinds() throws Exception {
		com.cc.push.activity.MainActivity screen = Robolectric.setupActivity(com.cc.push.activity.MainActivity.class);
		// The demo screen's views are looked up with R.string constants as ids. Here one field
		// takes the user, one button binds, another unbinds, and a text view accumulates the
		// responses and messages.
		TextView log = screen.findViewById(R.string.xlistview_header_hint_normal);
		((EditText) screen.findViewById(R.string.one_day_before)).setText("u1");
		screen.findViewById(R.string.minutes).performClick();
		Ui.until(() -> log.getText().toString().contains("status=true"));
		service = Robolectric.buildService(PushService.class).create();
		PushServer.send("u1", "Hi", "hello");
		Ui.until(() -> log.getText().toString().contains("messageContent=hello"));
		screen.findViewById(R.string.before_seconds).performClick();
		Ui.until(() -> !PushBindManager.hasBind(app) && screen.findViewById(R.string.minutes).isEnabled());
	}

	@Test
	public void alarmTickRestartsTheService() throws Exception {
		service = Robolectric.buildService(PushService.class).create();
		// A created service runs in the foreground with a non-zero notification id and schedules
		// an alarm. Firing that alarm's PendingIntent starts PushService again.
		assertNotEquals(0, shadowOf(service.get()).getLastForegroundNotificationId());
		shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
