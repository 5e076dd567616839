/*
 * Opens a connection with netConnect, or with halfLogin, which also logs in, before SendData or
 * recvPush are used. Each connection gets its own reader thread that checks it is still the
 * current socket, so a reconnect leaves the old reader to end quietly. netClose, or the reader
 * losing the stream, puts the CLOSED marker into both queues, which wakes any request or recvPush
 * call waiting on them.
 */
package com.lantevik.LogiQ;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One TCP connection to the server. A reader thread receives the packets and hands replies (102, 104) to the
 * waiting request, and other packets (sent first by the server) to recvPush. Requests are sent one at a time.
 */
public class QSocket {
	/**
	 * Volatile because the reader thread compares it with its own socket to learn whether it has
	 * been replaced.
	 */
	public volatile Socket socket;

	private InputStream m_in;	// used by the reader thread only
	private OutputStream m_out;
	private Thread m_reader;
	private volatile boolean bConnect = false;
	private final Object m_sendLock = new Object();
	/**
	 * Replies (102, 104) and server-first packets go to separate queues, so a waiting request
	 * never takes a push.
	 */
	private final LinkedBlockingQueue<QPACKET> m_replies = new LinkedBlockingQueue<QPACKET>();
	private final LinkedBlockingQueue<QPACKET> m_pushes = new LinkedBlockingQueue<QPACKET>();
	// marks that the connection was lost
	private static final QPACKET CLOSED = new QPACKET();

	public QSocket() {
	}

	public boolean isConnected() {
		return bConnect;
	}

	public boolean netConnect(String host, int port) {
		// Closing first ends the previous reader; the CLOSED markers this leaves in the queues are
		// removed by the clears below.
		netClose();
		try {
			final Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), 10000);
			// The 10-second read timeout also bounds how long SendData waits for a reply.
			s.setSoTimeout(10000);
			// Disables Nagle's algorithm, so small request packets go out at once.
			s.setTcpNoDelay(true);
			socket = s;
			m_in = s.getInputStream();
			m_out = s.getOutputStream();
			m_replies.clear();
			m_pushes.clear();
			bConnect = true;
			// The reader gets this socket and stream as locals, so after a reconnect it keeps
			// reading its own connection.
			final InputStream in = m_in;
			m_reader = new Thread(new Runnable() {
				public void run() {
					readLoop(s, in);
				}
			}, "QSocket-reader");
			m_reader.setDaemon(true);
			m_reader.start();
			return true;
		} catch (IOException e) {
			Resource.DebugLog("QSocket", "connect " + host + ":" + port + " " + e.getMessage());
			bConnect = false;
			return false;
		}
	}

	/** Connects with the server setting and does a light login (queries only). */
	public boolean halfLogin() {
		if (!netConnect(Resource.getServerHost(), Resource.getServerPort()))
			return false;
		try {
			byte[] data = (Resource.m_si.szUserID + Q_DEFINE.REC).getBytes("euc-kr");
			QPACKET[] reply = new QPACKET[1];
			if (SendData(Q_DEFINE.PT_REQUEST, Q_DEFINE.PST_HALF_LOGIN, data, reply) && reply[0] != null
					&& reply[0].nType == Q_DEFINE.PT_OK)
				return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		netClose();
		return false;
	}

	public void netClose() {
		bConnect = false;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		m_replies.offer(CLOSED);
		m_pushes.offer(CLOSED);
	}

	public boolean SendCommand(short nType, short nSubType, QPACKET[] reply) {
		return SendData(nType, nSubType, new byte[0], reply);
	}

	/**
	 * Sends a packet and puts the reply in reply[0] (null if no reply comes within the socket timeout).
	 * False if it could not be sent.
	 */
	public boolean SendData(short nType, short nSubType, byte[] data, QPACKET[] reply) {
		// One request at a time: replies carry no request id and are matched to the request only
		// by arriving next.
		synchronized (m_sendLock) {
			if (reply != null && reply.length > 0)
				reply[0] = null;
			if (!bConnect)
				return false;
			try {
				QPACKET p = new QPACKET();
				p.MAKE_STX();
				p.nType = nType;
				p.nSubType = nSubType;
				p.data = (data == null) ? new byte[0] : data;
				p.nPacketSize = (short) (p.data.length + 8);
				// Drops a late reply to an earlier timed-out request so it is not taken as this
				// one's.
				m_replies.clear();
				synchronized (m_out) {
					m_out.write(p.toByteArray());
					m_out.flush();
				}
				// A timeout of 0 would mean wait forever, so take() is used then.
				int nTimeout = socket.getSoTimeout();
				QPACKET r = (nTimeout > 0) ? m_replies.poll(nTimeout, TimeUnit.MILLISECONDS) : m_replies.take();
				if (r == CLOSED) {
					// The marker goes back in the queue so the next request, or another waiter,
					// sees the lost connection too.
					m_replies.offer(CLOSED);
					r = null;
				}
				if (reply != null && reply.length > 0)
					reply[0] = r;
				// True also when r is null: the packet was sent but no reply came in time.
				return true;
			} catch (Exception e) {
				Resource.DebugLog("QSocket", "SendData " + e.getMessage());
				return false;
			}
		}
	}

	/** Waits up to timeout (ms) for a packet the server sends first; null if none comes or the connection is lost. */
	public QPACKET recvPush(long timeout) {
		try {
			QPACKET p = m_pushes.poll(timeout, TimeUnit.MILLISECONDS);
			if (p == null)
				return null;
			if (p == CLOSED) {
				m_pushes.offer(CLOSED);
				return null;
			}
			return p;
		} catch (InterruptedException e) {
			return null;
		}
	}

	private void readLoop(Socket s, InputStream in) {
		byte[] head = new byte[8];
		try {
			// Ends when this socket is closed or replaced by a newer connection.
			while (bConnect && socket == s) {
				readFully(in, head, 0, 8);
				// Bytes 2–3 are the big-endian total size read unsigned; 0x00 0x14 gives 20, so 12
				// content bytes follow the head.
				int nSize = ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
				// A size below 8 cannot even hold the head, so the stream is treated as broken.
				if (nSize < 8)
					throw new IOException("bad packet size " + nSize);
				byte[] buf = new byte[nSize];
				System.arraycopy(head, 0, buf, 0, 8);
				readFully(in, buf, 8, nSize - 8);
				QPACKET p = new QPACKET();
				p.fromByteArray(buf);
				if (p.nType == Q_DEFINE.PT_OK || p.nType == Q_DEFINE.PT_ERROR)
					m_replies.offer(p);
				else
					m_pushes.offer(p);
			}
		} catch (IOException e) {
			Resource.DebugLog("QSocket", "reader end " + e.getMessage());
		}
		// Only the current connection is marked closed; an old reader must not tear down a newer
		// one.
		if (socket == s) {
			bConnect = false;
			m_replies.offer(CLOSED);
			m_pushes.offer(CLOSED);
		}
	}

	private void readFully(InputStream in, byte[] b, int off, int len) throws IOException {
		while (len > 0) {
			int n;
			try {
				n = in.read(b, off, len);
			} catch (SocketTimeoutException e) {
				if (!bConnect)
					throw e;
				continue;
			}
			if (n < 0)
				throw new EOFException("closed");
			off += n;
			len -= n;
		}
	}
}
