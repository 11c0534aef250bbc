/*
 * Checks two rules of the socket push client's support code. DBManager keeps push messages by
 * statusId, with an acknowledged flag that separates the unacknowledged list from the full list.
 * SocketPushCoreClient reads length-prefixed frames in full even when the bytes arrive in pieces.
 */
package com.cc.push;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.cc.push.core.socket.SocketPushCoreClient;
import com.cc.push.util.DBManager;
import com.cc.push.vo.MessagePush;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import testsupport.Ui;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

	@Test
	public void dbKeepsOneRowPerStatusIdAndListsUnacknowledged() {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		MessagePush m = new MessagePush();
		m.statusId = 7;
		// Saving the same statusId twice leaves one row. updateMessagePush returns true only for a
		// stored id; it removes the row from the unacknowledged list, but the row stays in the
		// full list.
		db.saveMessagePush(m);
		db.saveMessagePush(m);
		assertEquals(1, db.getUnBackSendMessagePushList(10).size());
		assertTrue(db.updateMessagePush(7));
		assertFalse(db.updateMessagePush(8));
		assertTrue(db.getUnBackSendMessagePushList(10).isEmpty());
		assertEquals(7, db.getMessagePushList(0, 10).get(0).statusId);
	}

	@Test
	public void frameSplitAcrossReadsIsReadWhole() throws Exception {
		try (ServerSocket ss = new ServerSocket(0)) {
			// Port 0 picks a free port. The client's first frame is a four-byte length, then "0"
			// followed by the registration text passed in, here "{}".
			SocketPushCoreClient client = new SocketPushCoreClient("{}", "127.0.0.1", ss.getLocalPort(), 1000, 60000, false);
			client.setContext(RuntimeEnvironment.getApplication());
			List<MessagePush> got = new CopyOnWriteArrayList<>();
			client.onMessage(got::add);
			client.start();
			try (Socket s = ss.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				byte[] reg = new byte[in.readInt()];
				in.readFully(reg);
				assertEquals("0{}", new String(reg, UTF_8));
				// The 20000-character content makes the frame far longer than the first 100-byte
				// write. The pause between writes leaves the client holding a partial frame, yet
				// the message must still arrive whole.
				String content = "x".repeat(20000);
				byte[] data = ("{\"statusId\":5,\"messageContent\":\"" + content + "\"}").getBytes(UTF_8);
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				out.writeInt(data.length);
				out.write(data, 0, 100);
				out.flush();
				Thread.sleep(100);
				out.write(data, 100, data.length - 100);
				out.flush();
				Ui.until(() -> !got.isEmpty());
				assertEquals(content, got.get(0).messageContent);
			} finally {
				// Stopping in finally ends the client even when an assertion fails.
				client.stop();
			}
		}
	}
}
