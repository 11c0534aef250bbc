/*
 * Keeps one long-lived TCP or TLS connection to a push server, and frames every message in both
 * directions as a four-byte big-endian byte count followed by the payload. start() launches a
 * ConnectHandler thread. Whenever the shared socket is null, it opens a connection, sends a
 * registration frame carrying clientName, and spawns a HeartBeatHandler (one heartbeat frame every
 * heartBeatTime ms) and a SocketInHandler (reads frames and hands them to the listeners). Any I/O
 * failure calls close(), which nulls the socket so the connect loop reopens it after
 * reconnectTime. stop() sets isStop and ends the loops.
 */
package com.cc.push.core.socket;

import android.content.Context;

import com.cc.push.util.CCLog;
import com.cc.push.util.DBManager;
import com.cc.push.util.NetUtil;
import com.cc.push.vo.MessagePush;
import com.cc.push.vo.PushMessageProtocol;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SocketPushCoreClient {
   
	
	private CCLog log  = new CCLog(SocketPushCoreClient.class);
	private String clientName;
    private String host;
    private int port ;
    /**
     * Shared by the connect, heartbeat, reader and sender threads; null means disconnected and is
     * what makes ConnectHandler connect again.
     */
    private volatile Socket socket;
    /**
     * Both intervals are in milliseconds because they go straight to Thread.sleep; the constructor
     * always overwrites these defaults.
     */
    private long heartBeatTime = 30000L; 
    private long reconnectTime = 1000L; 

    /**
     * Both flags are false until the first start(); start() and stop() then always set them to
     * opposite values.
     */
    private volatile boolean isStart;	
	private volatile boolean isStop;
    private boolean isSSL ;
	
	private ConnectListener connectListener;
	private MessageInListener inListener;
	private Gson gson = new Gson();
	private ConnectHandler connectHandler;
	private Context context;

	/**
	 * Only stores settings; nothing connects until start().
	 */
	public SocketPushCoreClient(String clientName, String host, int port, long reconnectTime, long heartBeatTime,boolean isSSL) {
		this.clientName = clientName;
		this.host = host;
		this.port = port;
		this.isSSL = isSSL;
		this.heartBeatTime = heartBeatTime;
		this.reconnectTime = reconnectTime;
	}
	
	
	public void setContext(Context context) {
		this.context = context;
	}


	public synchronized boolean isStart() {
		return isStart;
	}

	/**
	 * Idempotent while started; a new ConnectHandler is made only when none exists, so a close()
	 * during a running session reuses the live thread.
	 */
	public synchronized void start(){
		if (!isStart) {
			log.i("start");
			isStart = true;
			isStop = false;
			if (connectHandler == null) {
				connectHandler = new ConnectHandler("ConnectHandler");
				connectHandler.start();
			}
		}
	}
	
	/**
	 * Clears isStart before close() so close() also stops the connect thread instead of letting it
	 * reconnect.
	 */
	public synchronized void stop() {
		if (!isStop) {
			log.i("stop");
			isStart = false;
			isStop = true;
			close();
		}
	}
	
	/**
	 * Can be called from any worker thread on failure; synchronized so concurrent failures tear
	 * down one socket state at a time.
	 */
	private synchronized void close() {
		log.i("close");
		// while started, the connect thread stays and connects again after reconnectTime (start() then has nothing to do)
		if (connectHandler != null && !isStart) {
			connectHandler.stopConnect();
			connectHandler = null;
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (Throwable e) {
			}
		}
		// Nulled even if close() threw, because null is the reconnect signal for ConnectHandler.
		socket = null;
		
		if (this.connectListener != null)
			try {
				// Listener exceptions are swallowed so teardown always finishes.
				this.connectListener.connect(false);
			} catch (Throwable e) {
			}
		
		if (isStart) {
			start();
		}
	}
	
	/**
	 * Returns true only when the frame was written and dbManager.updateMessagePush(statusId)
	 * reported success; a null argument returns false without touching the socket, and a null
	 * socket throws NullPointerException here, which is caught and triggers close().
	 */
	public boolean send(MessagePush message, DBManager dbManager){
		boolean sent = false;
		if (message != null && dbManager != null) {
			try {
				String msg = PushMessageProtocol.MESSAGE + gson.toJson(message);
	            OutputStream os = socket.getOutputStream();
	            // The length prefix counts encoded bytes, not characters.
	            byte[] data = msg.getBytes();
	            // Locking the stream keeps a heartbeat from another thread from landing between
	            // this length prefix and its payload.
	            synchronized (os) {
	            	writeInt(os , data.length);
	            	os.write(data);
	            	os.flush();
	            }
	            
	            sent = dbManager.updateMessagePush(message.statusId);
			} catch (Throwable e) {
				log.i("OUT [ERROR]: " +  e.getMessage());
				close();
			}
		}
		return sent;
	}

	/**
	 * One-shot heartbeat on the caller's thread; unlike HeartBeatHandler it also closes when the
	 * socket is in a bad state.
	 */
	public void sendHeartBeat() {
		if (isStart && !isStop && socket != null) {
			log.i("sendHeartBeat ...");
			try {
				// net work state
				NetUtil.NetWorkState state = NetUtil.getNetworkState(this.context);
				log.i("sendHeartBeat NetWorkState: " + state);
				if (state == NetUtil.NetWorkState.NONE) {
					close();
				}
				// send heartbeat
				else if (socket != null && socket.isBound() && socket.isConnected() && !socket.isClosed() && !socket.isInputShutdown() && !socket.isOutputShutdown()) {
					String msg = PushMessageProtocol.HeartBeat;
					OutputStream os = socket.getOutputStream();
					byte[] data = msg.getBytes();
					synchronized (os) {
						writeInt(os, data.length);
						os.write(data);
						os.flush();
					}
					
					log.i("sendHeartBeat OK");
				}
				else {
					close();
					
					log.i("sendHeartBeat BAD 1");
				}
			} catch (Throwable e) {
				close();
				log.i("sendHeartBeat BAD 2");
				log.e(e);
			}
		}
	}
	
	/**
	 * Listeners are read by worker threads, so set them before start().
	 */
	public void onMessage(MessageInListener inListener) {
		this.inListener = inListener;
	}
	
	public void onConnect(ConnectListener connectListener) {
		this.connectListener = connectListener;
	}
	
	/**
	 * Polls every reconnectTime ms; it does work only while the socket is null.
	 */
	private class ConnectHandler extends Thread{
		private HeartBeatHandler heartBeatHandler;
		private volatile boolean stopConnect = false;
		
		public ConnectHandler(String name) {
			super(name);
		}
		
		private void stopConnect() {
			log.i("stopConnect 1 ... " + this.getId());
			this.stopConnect = true;
			if (heartBeatHandler != null) {
				heartBeatHandler.stopHeartBeat();
			}
		}
		
		public void run() {
			
			while (!isStop && !this.stopConnect) {
				try {
					if (socket == null) {
						log.i("connecting ... " + host + ":" + port);
						if (isSSL) {
							SSLContext context = SSLContext.getInstance("SSL");
							context.init(null, null, null);

							context.createSSLEngine().setUseClientMode(false);

							SSLSocketFactory factory = context.getSocketFactory();
							
							socket = factory.createSocket(host, port);
							// A hostname mismatch throws, so the catch below closes the half-made
							// socket and the loop retries.
							if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ((SSLSocket) socket).getSession()))
								throw new SSLPeerUnverifiedException("certificate is not for " + host);
						}
						else {
							socket = new Socket(host, port);
						}
						
						socket.setKeepAlive(true);
						socket.setTcpNoDelay(true);
						// Zero means reads block with no timeout, so the reader wakes only on
						// data, end of stream or close.
						socket.setSoTimeout(0);
						
						log.i("connecting OK: " + socket );

						// First frame on every new connection: the CONN_CID prefix followed by the
						// client name.
						String msg = PushMessageProtocol.CONN_CID + clientName;
						OutputStream os = socket.getOutputStream();
						byte[] data = msg.getBytes();
						writeInt(os, data.length);
						os.write(data);
						os.flush();

						// onConnect
						if (connectListener != null)
							try {
								connectListener.connect(true);
							} catch (Throwable e) {
							}

						// Retires the previous connection's heartbeat thread so this handler runs
						// one per connection.
						if (heartBeatHandler != null) {
							heartBeatHandler.stopHeartBeat();
							heartBeatHandler.interrupt();
						}
						heartBeatHandler = new HeartBeatHandler("heartBeatHandler");
						heartBeatHandler.start();

						SocketInHandler socketInHandler = new SocketInHandler("SocketInHandler");
						socketInHandler.start();
					}
				} catch (Throwable e) {
					// A failed connect leaves socket null, so there is nothing to close and the
					// loop simply retries after the sleep.
					if (socket != null)
						close();
				}

				try {
					sleep(reconnectTime);
				} catch (Throwable e) {
				}
			}
			
			if (heartBeatHandler != null) {
				heartBeatHandler.stopHeartBeat();
			}
		}
	}
	
	/**
	 * Sends a heartbeat, then sleeps heartBeatTime. It ends itself after closing on no network or
	 * on a write error; a socket in a bad state is only logged.
	 */
	private class HeartBeatHandler extends Thread{
		
		private volatile boolean stopHeartBeat = false;
		
		private void stopHeartBeat() {
			this.stopHeartBeat = true;
			log.i("stopConnect 2 ... " + this.getId());
		}
		
		public HeartBeatHandler(String name) {
			super(name);
			log.i("HeartBeatHandler -> " +  this.getId());
		}
		
		public void run() {
			while (!stopHeartBeat) {
				// send heartbeat
				log.i("sendHeartBeat ..." + this.getId());
				try {
					// net work state
					NetUtil.NetWorkState state = NetUtil.getNetworkState(context);
					log.i("sendHeartBeat NetWorkState: " + state);
					if (state == NetUtil.NetWorkState.NONE) {
						close();
						
						// The thread ends here; ConnectHandler starts a new one after it
						// reconnects.
						return;
					}
					
					if (socket != null && socket.isBound() && socket.isConnected() && !socket.isClosed() && !socket.isInputShutdown() && !socket.isOutputShutdown()) {
						String msg = PushMessageProtocol.HeartBeat;
						OutputStream os = socket.getOutputStream();
						byte[] data = msg.getBytes();
						synchronized (os) {
							writeInt(os, data.length);
							os.write(data);
							os.flush();
						}
						
						log.i("sendHeartBeat OK");
					}
					else {
						log.i("sendHeartBeat BAD 1");
					}
				} catch (Throwable e) {
					log.i("sendHeartBeat BAD 2");
					log.e(e);
					
					close();
					
					return;
				}
				
				try {
					sleep(heartBeatTime);
				} catch (Throwable e) {
				}
			}
		}
	}
	
	/**
	 * Reads frames until stop() or until the socket is nulled, delivering each one on this thread.
	 */
	private class SocketInHandler extends Thread{

		private Gson gson = new Gson();
		public SocketInHandler(String name) {
			super(name);
		}
		
		public void run() {
			if (socket != null && !isStop) {
				try {
					while (!isStop && socket != null) {
						InputStream is = socket.getInputStream();
						int len = readInt(is);
						// A prefix with the high bit set, e.g. first byte 0x80 or above, decodes
						// as negative.
						if (len < 0)
							throw new IOException("invalid frame length: " + len);
						byte[] buf = new byte[8192];
						// Initial capacity is capped at 8192 so a large announced length is not
						// preallocated.
						ByteArrayOutputStream frame = new ByteArrayOutputStream(Math.min(len, buf.length));
						// a frame may arrive in several reads
						int off = 0;
						// Reads exactly len bytes in chunks of at most 8192; e.g. len 20000 needs
						// at least three reads (8192, 8192, 3616).
						while (off < len) {
							int n = is.read(buf, 0, Math.min(buf.length, len - off));
							if (n < 0)
								throw new EOFException();
							frame.write(buf, 0, n);
							off += n;
						}
						String line = new String(frame.toByteArray(), "UTF-8");
						log.i("IN [line]: " + line );
						
						try {
							// Only a frame exactly CMD_LEN characters long is treated as a
							// command; BAD calls unbind() and ends the reader without closing the
							// socket.
							if (line.length() == PushMessageProtocol.CMD_LEN) {
								String cmd = line.substring(0, PushMessageProtocol.CMD_LEN);
								if (PushMessageProtocol.BAD.equals(cmd)) {
									if (connectListener != null)
										connectListener.unbind();
									
									// break
									return;
								}
							}
							
							
							// Every other frame is parsed as a JSON MessagePush; parse or listener
							// errors are logged and reading goes on.
							MessagePush message = gson.fromJson(line, MessagePush.class);
							if (message != null && inListener != null) {
								inListener.inMessage(message);
							}
						} catch (Throwable e) {
							log.e(e);
						}
					}
				} catch (Throwable e) {
					// Stream errors, including EOF, tear the connection down so ConnectHandler
					// reconnects.
					log.i("IN [ERROR]: " +  e.getMessage());
					log.e(e);
					
					close();
				}
			}
		}
	}
	
	/**
	 * Writes an int to the output stream, high byte first.
	 * 
	 * @param out
	 *            output stream used for writing the int
	 * @param v
	 *            int to be written out to the output stream
	 * @throws IOException
	 *             if an error occurs
	 */
	private static final void writeInt(OutputStream out, int v) throws IOException {
		// E.g. 300 is written as bytes 00 00 01 2C.
		out.write((v >>> 24) & 0xFF);
		out.write((v >>> 16) & 0xFF);
		out.write((v >>> 8) & 0xFF);
		out.write((v >>> 0) & 0xFF);
	}

	/**
	 * Inverse of writeInt: bytes 00 00 01 2C give 300. Because read() returns -1 at end of stream,
	 * the OR of the four values is negative if any byte is missing.
	 */
	private static final int readInt(InputStream in) throws IOException {
		int ch1 = in.read();
		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
	}
	
	/**
	 * Called on the SocketInHandler thread for each parsed message.
	 */
	public interface MessageInListener{
		public void inMessage(MessagePush message);
	}
	
	/**
	 * connect(true) comes from the connect thread, connect(false) from whichever thread ran
	 * close(), and unbind() from the reader when BAD arrives.
	 */
	public interface ConnectListener{
		public void connect(boolean connect);
		public void unbind();
	}
}
