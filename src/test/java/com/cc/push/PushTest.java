package com.cc.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.cc.push.bind.PushBindManager;
import com.cc.push.service.PushService;
import com.cc.push.util.DBManager;
import com.cc.push.vo.BindResponse;
import com.cc.push.vo.CCMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Object> got = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		PushServer.start();
	}

	@After
	public void tearDown() {
		PushServer.stop();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private BindResponse bind() throws Exception {
		new PushBindManager().bind(app, "u1", got::add);
		waitFor(() -> !got.isEmpty());
		return (BindResponse) got.remove(0);
	}

	@Test // P1
	public void bindAndUnbindAtTheServer() throws Exception {
		assertTrue(bind().status);
		assertEquals("u1", PushBindManager.getBind(app).user);
		assertEquals(1, PushServer.send("u1", "t", "c"));
		new PushBindManager().unbind(app, got::add);
		waitFor(() -> !got.isEmpty());
		assertTrue(((BindResponse) got.get(0)).status);
		assertFalse(PushBindManager.hasBind(app));
		assertEquals(0, PushServer.send("u1", "t", "c"));
	}

	@Test // P2
	public void serviceStoresAcknowledgesAndHandsOnMessages() throws Exception {
		bind();
		MessageReceiver receiver = new MessageReceiver(app, got::add);
		receiver.start();
		ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
		try {
			PushServer.send("u1", "Hi", "first");
			waitFor(() -> got.size() == 1 && PushServer.unacknowledged() == 0);
			assertEquals("first", ((CCMessage) got.get(0)).messageContent);
			assertEquals("first", new DBManager(app).getMessagePushList(0, 10).get(0).messageContent);
			receiver.stop();
			PushServer.send("u1", "Hi", "second");
			NotificationManager nm = app.getSystemService(NotificationManager.class);
			waitFor(() -> shadowOf(nm).getAllNotifications().stream()
					.anyMatch(n -> "second".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
			assertEquals(1, got.size());
		} finally {
			receiver.stop();
			service.destroy();
		}
	}

	@Test // P3
	public void serverUnbindStopsTheService() throws Exception {
		bind();
		ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
		PushServer.unbind("u1");
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		assertFalse(PushBindManager.hasBind(app));
		service.destroy();
	}

	@Test // P5
	public void alarmTickRestartsTheService() throws Exception {
		ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
		shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		service.destroy();
	}
}
