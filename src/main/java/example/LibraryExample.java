/*
 * A standalone main that runs library parts and prints the results. It packs typed fields into a
 * message and unpacks the body into fresh fields. It builds a GetBytePacket and checks that its
 * compressed frame inflates back to the plain packet. It then fills the socket and IMEI registries
 * under upper-case codes and reads them back with lower-case ones.
 */
package example;

import java.util.Arrays;
import java.util.Date;

import org.apache.mina.core.session.DummySession;

import compress.CompressPacket;
import handler.ImeiHandler;
import handler.RCSocketHandler;
import handler.StructStoreMsg;
import structure.*;

/**
 * Shows the library parts that neither the app nor the server uses: struct packing, GetBytePacket,
 * and the session and IMEI registries.
 */
public class LibraryExample {

	/**
	 * throws Exception covers the DataFormatException that decompress may raise.
	 */
	public static void main(String[] args) throws Exception {
		// Pack several fields into a message with a 4-byte header (length, msg code).
		BaseStructure[] out = { new StructInt("Id", 42), new StructString("Name", 10, "Asha"),
				new StructDouble("Rate", 7.25), new StructMoney("Fee", 99.5f),
				new StructDate("On", new Date(120, 0, 1)), new StructBoolean("Active", true),
				new StructChar("Kind", 'K') };
		// Msg code 101 goes into the 4-byte header; the print reads bytes 0–1 as the length and
		// bytes 2–3 as the code.
		byte[] message = new StructValueSetter(out).getByteArr((short) 101);
		System.out.println("struct message: " + message.length + " bytes, header length "
				+ TypeConverter.byteToShort(message[0], message[1]) + ", msg code "
				+ TypeConverter.byteToShort(message[2], message[3]));

		// Unpack the body into fresh fields.
		StructInt id = new StructInt("Id", 0);
		// These are listed in the same order as the packed fields, with the same StructString size
		// of 10.
		StructString name = new StructString("Name", 10, "");
		StructDouble rate = new StructDouble("Rate", 0);
		StructMoney fee = new StructMoney("Fee", 0);
		StructDate on = new StructDate("On", 0);
		StructBoolean active = new StructBoolean("Active", false);
		StructChar kind = new StructChar("Kind", ' ');
		// The range skips the 4 header bytes, so only the body is unpacked.
		new StructValueSetter(new BaseStructure[] { id, name, rate, fee, on, active, kind },
				Arrays.copyOfRange(message, 4, message.length));
		System.out.println("unpacked: " + id.getValue() + ", '" + name.getValue() + "', " + rate.getValue()
				+ ", " + fee.getValue("0.00") + ", " + on.getValue() + ", " + active.getValue() + ", "
				+ kind.getValue());

		// GetBytePacket: the constructor takes the body length and writes the header itself.
		GetBytePacket packet = new GetBytePacket(4 + 10 + 8, (short) 102);
		// An int, a 10-byte string and a double fill the 4 + 10 + 8 body bytes given to the
		// constructor.
		packet.setData(Integer.valueOf(7));
		packet.setData("ABC", 10);
		packet.setData(Double.valueOf(2.5));
		byte[] plain = packet.getData();
		byte[] frame = packet.getCompressData();
		// The frame header holds the compressed length first and the plain length second, and
		// decompress needs both.
		int comprLen = TypeConverter.byteToShort(frame[0], frame[1]);
		int plainLen = TypeConverter.byteToShort(frame[2], frame[3]);
		// The compressed bytes start after the 4-byte frame header, and the result is compared
		// with the plain packet.
		byte[] back = new CompressPacket().decompress(Arrays.copyOfRange(frame, 4, frame.length), comprLen, plainLen);
		System.out.println("packet: " + plain.length + " bytes, compressed frame " + frame.length
				+ " bytes, decompresses to the packet: " + Arrays.equals(plain, back));

		// RCSocketHandler: client codes are trimmed and lower-cased.
		DummySession session = new DummySession();
		RCSocketHandler sockets = new RCSocketHandler();
		// The code is given with spaces and upper case, while the later lookups use "cl01".
		sockets.setClientSocket(" CL01 ", session);
		sockets.setClientLoginData("CL01", "login".getBytes());
		// The order is stored under "ORD-1" and read back below as "ord-1".
		sockets.storeOrderMsg("ORD-1", new StructStoreMsg("order".getBytes()));
		System.out.println("socket found: " + (sockets.getClientSocket("cl01") == session) + ", login data: "
				+ new String(sockets.getClientLoginData("cl01")) + ", stored order: "
				+ new String(sockets.restoreClientMsg("ord-1").data) + ", clients: "
				+ sockets.getNumberOfClientConnected());
		// The print shows what removing the session returns, the client count after it, and
		// whether the order is still kept.
		System.out.println("removed " + sockets.removeClientSocket(session) + ", clients: "
				+ sockets.getNumberOfClientConnected() + ", order still stored: " + sockets.containsOrderMsg("ORD-1"));

		// ImeiHandler: one IMEI per client code, looked up both ways.
		ImeiHandler imeis = new ImeiHandler();
		imeis.setClientImeiAddress("CL01", "IMEI-123");
		System.out.println("imei of cl01: " + imeis.getImeiNo("cl01") + ", client of imei-123: "
				+ imeis.getClientCode("IMEI-123"));
		// The entry is removed by client code, and both lookups are printed again.
		imeis.remove("cl01");
		System.out.println("after remove: " + imeis.getImeiNo("cl01") + ", " + imeis.getClientCode("imei-123"));
	}
}
