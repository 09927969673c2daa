/*
 * Drives ProcessReceivedData.processBytesRecd with frames built through ComprMsgPkt, cut and
 * joined in various ways, and records each delivered message as "type:body". Each call returns the
 * bytes of any incomplete frame, which the caller has to put in front of its next read. The tests
 * cover a split frame, a stored and a compressed frame in one read, an echoed ping, per-session
 * leftovers in WorkerSocket, and a bad length that reports one error and discards the rest.
 */
package lib;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.junit.Test;

import Extasys.Network.TCP.Client.Connectors.TCPConnector;
import structure.ComprMsgPkt;

public class ProcessReceivedDataTest {

	/**
	 * events holds what the callbacks saw, in order; sent holds the buffers the session's handler
	 * is told were written.
	 */
	private final List<String> events = new ArrayList<String>();
	private final List<byte[]> sent = new ArrayList<byte[]>();
	private final DummySession session = new DummySession();
	/**
	 * Only the IoSession overload of onDataReceived records anything; the TCPConnector one stays
	 * empty here.
	 */
	private final ProcessReceivedData prd = new ProcessReceivedData(new ProcessRecdDataEvents() {
		public void onDataReceived(TCPConnector c, byte[] data, int msgType) {}
		public void onDataReceived(IoSession s, byte[] data, int msgType) { events.add(msgType + ":" + new String(data)); }
		public void onError(String info, Exception e) { events.add("error"); }
		public void createLog(String data) {}
	});

	/** a frame as the peers send it: outer lengths, then inner length (counting its header), type, body */
	private static byte[] frame(int type, String body) throws Exception {
		byte[] b = body.getBytes();
		byte[] inner = new byte[b.length + 4];
		// Inner header: its length, counting its own four bytes, as a little-endian short in bytes
		// 0 and 1, the type in byte 2, byte 3 left zero; for "hello" the length is 9.
		inner[0] = (byte) inner.length; inner[1] = (byte) (inner.length >> 8); inner[2] = (byte) type;
		System.arraycopy(b, 0, inner, 4, b.length);
		return new ComprMsgPkt().getBytes(inner);
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	@Test
	public void splitFrameReturnsTailThenCompletes() throws Exception {
		byte[] f = frame(1, "hello");
		// Six bytes are fewer than the frame holds, so nothing is delivered and all six come back
		// as the tail.
		byte[] tail = prd.processBytesRecd(session, Arrays.copyOf(f, 6));
		assertArrayEquals(Arrays.copyOf(f, 6), tail);
		assertTrue(events.isEmpty());
		// Once the tail is joined to the rest, the whole frame yields one event and no leftover.
		assertEquals(0, prd.processBytesRecd(session, concat(tail, Arrays.copyOfRange(f, 6, f.length))).length);
		assertEquals(Arrays.asList("1:hello"), events);
	}

	@Test
	public void storedAndCompressedFramesInOneRead() throws Exception {
		String big = new String(new char[200]).replace('\0', 'x');
		byte[] compressed = frame(2, big);
		// Outer bytes 0 and 2 are the low bytes of the sent and original lengths; their differing
		// shows this 204-byte body went out compressed.
		assertNotEquals(compressed[0], compressed[2]);
		assertEquals(0, prd.processBytesRecd(session, concat(frame(1, "hi"), compressed)).length);
		assertEquals(Arrays.asList("1:hi", "2:" + big), events);
	}

	@Test
	public void pingIsEchoedAndParsingContinues() throws Exception {
		session.setHandler(new IoHandlerAdapter() {
			public void messageSent(IoSession s, Object m) { sent.add(((IoBuffer) m).array()); }
		});
		// The parser must echo these six bytes back unchanged and then go on with the frame after
		// them.
		byte[] ping = { (byte) 0xFF, 0x48, 0x74, 0x42, 0x74, 0x00 };
		assertEquals(0, prd.processBytesRecd(session, concat(ping, frame(3, "after"))).length);
		assertArrayEquals(ping, sent.get(0));
		assertEquals(Arrays.asList("3:after"), events);

		// a ping cut after 4 and then 5 bytes waits for the rest
		byte[] tail = prd.processBytesRecd(session, Arrays.copyOf(ping, 4));
		// The tail keeps every byte of the unfinished ping, so after the fifth byte it holds five,
		// not just the new one.
		tail = prd.processBytesRecd(session, concat(tail, new byte[] { ping[4] }));
		assertArrayEquals(Arrays.copyOf(ping, 5), tail);
		assertEquals(0, prd.processBytesRecd(session, concat(concat(tail, new byte[] { ping[5] }), frame(3, "again"))).length);
		assertArrayEquals(ping, sent.get(1));
		assertEquals(Arrays.asList("3:after", "3:again"), events);
	}

	/** WorkerSocket keeps each session's partial frame apart from the others'. */
	@Test
	public void workerKeepsLeftoversPerSession() throws Exception {
		// WorkerSocket reports through TCPServerProcess with the session, so events here are
		// tagged by session id.
		WorkerSocket worker = new WorkerSocket(new TCPServerProcess() {
			public void onDataReceived(IoSession s, byte[] data, int msgCode) { events.add(s.getId() + ":" + new String(data)); }
			public void onError(String info, Exception e) { events.add("error"); }
			public void createLog(IoSession s, String data) {}
		});
		DummySession other = new DummySession();
		byte[] f = frame(1, "first");
		worker.processData(session, Arrays.copyOf(f, 7));
		worker.processData(other, frame(1, "second"));
		// session's first seven bytes were held back while other's whole frame went through; only
		// now does "first" complete, so it comes after "second".
		worker.processData(session, Arrays.copyOfRange(f, 7, f.length));
		assertEquals(Arrays.asList(other.getId() + ":second", session.getId() + ":first"), events);
	}

	@Test
	public void badLengthReportsErrorAndDropsRest() throws Exception {
		// Bytes 0 and 1 read as a short give -32768 (see typeConverterIsLittleEndian), a length no
		// frame can have.
		byte[] bad = { 0, (byte) 0x80, 4, 0 };
		// One error is reported and the valid frame behind the bad header is dropped too, with
		// nothing returned for later.
		assertEquals(0, prd.processBytesRecd(session, concat(bad, frame(1, "lost"))).length);
		assertEquals(Arrays.asList("error"), events);
	}
}
