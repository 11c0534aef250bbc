/*
 * Stand-in for the push server (not the real one): PushBindManager's HTTP bind/unbind and
 * SocketPushCoreClient's socket protocol (frames: 4-byte big-endian length, then the payload).
 * Admin: POST /send user,title,content and /kick?user=... (sends "3").
 * Run: java -cp target/classes:gson.jar pushserver.PushServer
 */
package pushserver;

import com.cc.push.vo.Bind;
import com.cc.push.vo.BindResponse;
import com.cc.push.vo.MessagePush;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PushServer {

	public static final int HTTP_PORT = 17091, SOCKET_PORT = 17092;

	private static final Gson gson = new Gson();
	/** app-device -> bind, app-device -> its open connection, statusId -> message not yet acknowledged */
	private static final Map<String, Bind> binds = new ConcurrentHashMap<>();
	private static final Map<String, Socket> clients = new ConcurrentHashMap<>();
	private static final Map<Long, MessagePush> unacked = new ConcurrentHashMap<>();
	private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
	private static HttpServer http;
	private static ServerSocket server;

	public static void main(String[] args) throws IOException {
		start();
		log("listening: http " + HTTP_PORT + ", socket " + SOCKET_PORT);
	}

	public static synchronized void start() throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(local, HTTP_PORT), 0);
		http.createContext("/", PushServer::handle);
		http.start();
		ServerSocket ss = server = new ServerSocket(SOCKET_PORT, 50, local);
		daemon(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					daemon(() -> serve(s));
				} catch (IOException e) {
				}
			}
		});
	}

	public static synchronized void stop() {
		if (http != null) http.stop(0);
		http = null;
		try {
			if (server != null) server.close();
		} catch (IOException e) {
		}
		clients.values().forEach(PushServer::close);
		binds.clear();
		clients.clear();
		unacked.clear();
	}

	/** Sends a message to each device bound for user (now if connected, else when it registers); returns how many. */
	public static synchronized int send(String user, String title, String content) {
		int n = 0;
		for (Bind b : binds.values()) {
			if (!Objects.equals(user, b.user)) continue;
			MessagePush m = new MessagePush();
			m.statusId = ids.incrementAndGet();
			m.app = b.app;
			m.device = b.device;
			m.messageTitle = title;
			m.messageContent = content;
			unacked.put(m.statusId, m);
			Socket s = clients.get(b.toDevice());
			if (s != null) write(s, gson.toJson(m));
			n++;
		}
		log("send to " + user + ": " + n + " device(s)");
		return n;
	}

	/** Drops user's binds and tells their connected devices "3"; returns how many. */
	public static synchronized int unbind(String user) {
		int n = 0;
		for (Bind b : binds.values()) {
			if (!Objects.equals(user, b.user)) continue;
			remove(b.toDevice());
			Socket s = clients.remove(b.toDevice());
			if (s != null) {
				write(s, "3");
				close(s);
			}
			n++;
		}
		log("unbind " + user + ": " + n + " device(s)");
		return n;
	}

	/** Ends the sending side of user's open connections, as a server going away does; binds and unacknowledged messages stay. */
	public static synchronized void drop(String user) {
		for (Bind b : binds.values()) {
			Socket s = Objects.equals(user, b.user) ? clients.get(b.toDevice()) : null;
			try {
				if (s != null) s.shutdownOutput();
			} catch (IOException e) {
			}
		}
	}

	public static int unacknowledged() {
		return unacked.size();
	}

	private static void handle(HttpExchange x) throws IOException {
		Map<String, String> p = params(x);
		String answer;
		switch (x.getRequestURI().getPath()) {
		case "/bind": answer = bind(p.get("bind"), true); break;
		case "/unbind": answer = bind(p.get("unbind"), false); break;
		case "/send": answer = "sent to " + send(p.get("user"), p.get("title"), p.get("content")) + " device(s)\n"; break;
		case "/kick": answer = "unbound " + unbind(p.get("user")) + " device(s)\n"; break;
		default: x.sendResponseHeaders(404, -1); x.close(); return;
		}
		byte[] out = answer.getBytes(UTF_8);
		x.sendResponseHeaders(200, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	private static synchronized String bind(String json, boolean bind) {
		BindResponse r = new BindResponse();
		Bind b = null;
		try {
			b = gson.fromJson(json, Bind.class);
		} catch (RuntimeException e) {
		}
		if (b == null || !b.isOK()) {
			r.error = "invalid bind: " + json;
		} else {
			r.status = true;
			r.bindTime = System.currentTimeMillis();
			if (bind) {
				b.updateTime = r.bindTime;
				binds.put(b.toDevice(), b);
			} else {
				remove(b.toDevice());
			}
		}
		log((bind ? "bind " : "unbind ") + json + " -> " + r);
		return gson.toJson(r);
	}

	private static void remove(String device) {
		binds.remove(device);
		unacked.values().removeIf(m -> device.equals(m.app + "-" + m.device));
	}

	/** One client connection: "0"+bind JSON registers (unbound devices get "3"), "1"+JSON acknowledges, "2" heartbeat. */
	private static void serve(Socket s) {
		String device = null;
		try (DataInputStream in = new DataInputStream(s.getInputStream())) {
			while (true) {
				byte[] buf = new byte[in.readInt()];
				in.readFully(buf);
				String frame = new String(buf, UTF_8), cmd = frame.substring(0, 1), body = frame.substring(1);
				if ("0".equals(cmd)) {
					synchronized (PushServer.class) {
						Bind b = gson.fromJson(body, Bind.class);
						if (b == null || !binds.containsKey(b.toDevice())) {
							log("register of an unbound device: " + body);
							write(s, "3");
							break;
						}
						device = b.toDevice();
						clients.put(device, s);
						log("registered " + device);
						for (MessagePush m : unacked.values())
							if (device.equals(m.app + "-" + m.device)) write(s, gson.toJson(m));
					}
				} else if ("1".equals(cmd)) {
					long id = gson.fromJson(body, MessagePush.class).statusId;
					log("ack " + id + (unacked.remove(id) != null ? "" : " (unknown)"));
				}
			}
		} catch (Exception e) {
		} finally {
			if (device != null) clients.remove(device, s);
			close(s);
		}
	}

	private static void write(Socket s, String msg) {
		byte[] data = msg.getBytes(UTF_8);
		try {
			synchronized (s) {
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				out.writeInt(data.length);
				out.write(data);
				out.flush();
			}
		} catch (IOException e) {
			close(s);
		}
	}

	private static Map<String, String> params(HttpExchange x) throws IOException {
		String q = x.getRequestURI().getRawQuery();
		Map<String, String> p = new HashMap<>();
		for (String kv : (q + "&" + new String(x.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return p;
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "push-server");
		t.setDaemon(true);
		t.start();
	}

	private static void log(String msg) {
		System.out.println("[push stand-in] " + msg);
	}
}
