/*
 * Android service that, once created, binds a UDP socket on LISTEN_PORT in a background thread and
 * hands each received text payload, paired with the sender's address, to the static consumer, so
 * setConsumer must be called before packets arrive. UDP and TCP share one framing: a 4-byte
 * little-endian length, then the text bytes. sendUDP sends through the shared listening socket,
 * while sendTCP opens a new connection to TCP_PORT per call and reads one framed reply.
 */
package com.velredor.android.api.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.velredor.android.api.BaApi;
import com.velredor.android.api.util.Closer;
import com.velredor.android.api.util.Consumer;
import com.velredor.app.utils.DebugUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Socket连接
 */
public class SocketService extends Service {

	public static final int TCP_PORT = 20090;
	public static final int LISTEN_PORT = 18090;
	public static final int SEND_PORT = 18090;
	private static final String TAG = "SocketService";
	public static final String BROADCAST_PROPERTY = "ba.broadcast.address";

	/**
	 * Shared by the receive thread and sendUDP; null until the first bind, and closed after a
	 * receive failure.
	 */
	private static DatagramSocket mSocket;
	private static Consumer<Pair<String, String>> mConsumer;

	public static void setConsumer(Consumer<Pair<String, String>> consumer) {
		mConsumer = consumer;
	}

	public SocketService() {
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
		DebugUtil.log("进入SocketService...");
		listenUDP();
	}

	/**
	 * Runs the UDP host search on a new thread so the network work stays off the caller's thread,
	 * printing any failure.
	 */
	private void searchHost() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BaApi.getInstance().searchHostUDP();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}


	public static void sendUDP(String json) {
		try {
			DebugUtil.logNone("jsonStr = " + json);
			// Sent to every host on the local network, or to the address the setting names. If the
			// listening socket is not bound yet, the packet is silently not sent.
			InetAddress loc = InetAddress.getByName(System.getProperty(BROADCAST_PROPERTY, "255.255.255.255"));
			byte[] data = json.getBytes();
			byte[] head = intToByte(data.length);
			data = byteMerger(head, data);
			DatagramPacket packet = new DatagramPacket(data, data.length, loc, SEND_PORT);
			if (mSocket != null)
				mSocket.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void listenUDP() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Retries once a second; bindUDP returns only after an exception, because its
				// receive loop never ends.
				while (!bindUDP()) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private boolean bindUDP() {
		DebugUtil.log("进入SocketService"+ "-"+ "bindUDP...");
		// 100 KiB buffer: longer datagrams are cut to this size.
		byte[] buf = new byte[1024 * 100];
		try {
			mSocket = new DatagramSocket(LISTEN_PORT);

			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			while (true) {
				mSocket.receive(packet);
				// skip packets too short to carry the 4-byte length header and a payload
				if (packet.getLength() < 5)
					continue;
				// Skips the 4-byte length header and decodes the rest with the platform charset;
				// the header value itself is not checked.
				String pcmd = new String(packet.getData(), 4, packet.getLength() - 4);
				DebugUtil.logNone("bindUDP accept\n" + pcmd);
				if (!TextUtils.isEmpty(pcmd)) {
					mConsumer.accept(new Pair<String, String>(pcmd, packet.getAddress().getHostAddress()));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Closing the socket frees the port for the next bind attempt.
			Closer.close(mSocket);
			return false;
		}
	}

	public static String sendTCP(final String ip, final String json, int timeout) {
		DebugUtil.logNone("sendTCP request to " + ip + "\njson:\n " + json);
		Socket socket = null;
		DataOutputStream os = null;
		try {
			socket = new Socket(ip, TCP_PORT);
			// A zero or negative timeout falls back to 20 seconds.
			if (timeout < 1)
				timeout = 20000;
			socket.setSoTimeout(timeout);
			os = new DataOutputStream(socket.getOutputStream());
			// A 300-byte body gets the header bytes 0x2C 0x01 0x00 0x00 before it.
			byte[] head = intToByte(json.getBytes().length);
			byte[] data = byteMerger(head, json.getBytes());
			os.write(data, 0, data.length);
			InputStream socketInputStream = socket.getInputStream();
			// Blocks until the framed reply is complete, the stream ends or the read timeout
			// throws; any exception makes this method return null.
			byte[] rawData = readStream(socketInputStream);
			String response = new String(rawData, 0, rawData.length);
			os.flush();
			DebugUtil.logNone("sendTCP request to " + ip + "\nresponse:\n " + response);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			Closer.close(socket);
			Closer.close(os);
		}
	}

	/**
	 * 读取流数据
	 * 
	 * @param instr
	 * @return
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream instr) throws Exception {
		// Reads the 4-byte length, then copies up to that many bytes through a buffer of at most
		// 8192 bytes, stopping early at end of stream; it closes the input stream before
		// returning.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte data[] = new byte[4];
		instr.read(data);
		int structLen = byteToInt(data);
		if (structLen < 0)
			throw new IOException("invalid length: " + structLen);
		data = new byte[Math.min(structLen, 8192)];
		int len = 0;
		int totalReadNum = 0;
		while (true) {
			// Never requests more than the bytes still owed, so data after the frame stays unread.
			len = instr.read(data, 0, Math.min(data.length, structLen - totalReadNum));
			if (len == -1)
				break;
			totalReadNum += len;
			outStream.write(data, 0, len);
			if (totalReadNum >= structLen)
				break;
		}
		outStream.close();
		instr.close();
		return outStream.toByteArray();
	}

	/**
	 * int转byte[],小端模式
	 * 
	 * @param n
	 * @return
	 */
	public static byte[] intToByte(int n) {
		// Puts the lowest byte first: 258 becomes {2, 1, 0, 0}.
		byte[] b = new byte[4];
		b[3] = (byte) ((n >> 24) & 0xff);
		b[2] = (byte) ((n >> 16) & 0xff);
		b[1] = (byte) ((n >> 8) & 0xff);
		b[0] = (byte) (n & 0xff);
		return b;
	}

	static public int byteToInt(byte[] bRefArr) {
		int iOutcome = 0;
		byte bLoop;
		for (int i = 0; i < bRefArr.length; i++) {
			bLoop = bRefArr[i];
			// Each byte is masked to 0..255 and shifted 8 bits per position, so {2, 1, 0, 0} gives
			// 258; a set top bit in the fourth byte makes the result negative.
			iOutcome += (bLoop & 0xFF) << (8 * i);
		}
		return iOutcome;
	}

	/**
	 * Returns a new array holding bytes1 followed by bytes2.
	 */
	public static byte[] byteMerger(byte[] bytes1, byte[] bytes2) {
		byte[] bt3 = new byte[bytes1.length + bytes2.length];
		System.arraycopy(bytes1, 0, bt3, 0, bytes1.length);
		System.arraycopy(bytes2, 0, bt3, bytes1.length, bytes2.length);
		return bt3;
	}
}
