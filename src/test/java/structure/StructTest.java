/*
 * Checks the byte layout of the structure package: every Struct field type written by
 * StructValueSetter and read back into fresh fields, TypeConverter's little-endian conversions,
 * ComprMsgPkt's stored versus compressed frames, and GetBytePacket's header and body. A message is
 * a four-byte header, total length then message code as little-endian shorts, followed by the
 * fields in the order given.
 */
package structure;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import compress.CompressPacket;

public class StructTest {

	@Test
	public void everyStructTypeRoundTripsThroughStructValueSetter() throws Exception {
		BaseStructure[] out = { new StructString("s", 6, "abc"), new StructByte("b", -5), new StructChar("c", 'Z'),
				new StructBoolean("o", true), new StructShort("h", -1234), new StructInt("i", 123456789),
				new StructDate("d", 86400), new StructFloat("f", 1.5), new StructLong("l", -9876543210L),
				new StructDouble("x", 3.25), new StructMoney("m", 12.34f), new StructBigMoney("g", 0.29) };
		byte[] msg = new StructValueSetter(out).getByteArr((short) 77);
		// Header 4, padded string 6, three one-byte fields (byte, char, boolean), short 2, four
		// four-byte fields (int, date, float, money) and three eight-byte ones (long, double, big
		// money): 6+3+2+16+24+4 = 55.
		assertEquals(6 + 3 + 2 + 4 * 4 + 8 * 3 + 4, msg.length);
		// The length in bytes 0 and 1 counts the whole message, header included; bytes 2 and 3
		// carry the code 77.
		assertEquals(msg.length, TypeConverter.byteToShort(msg[0], msg[1]));
		assertEquals(77, TypeConverter.byteToShort(msg[2], msg[3]));

		StructString s = new StructString("s", 6, "");
		StructByte b = new StructByte("b", 0);
		StructChar c = new StructChar("c", ' ');
		StructBoolean o = new StructBoolean("o", false);
		StructShort h = new StructShort("h", 0);
		StructInt i = new StructInt("i", 0);
		StructDate d = new StructDate("d", 0);
		StructFloat f = new StructFloat("f", 0);
		StructLong l = new StructLong("l", 0);
		StructDouble x = new StructDouble("x", 0);
		StructMoney m = new StructMoney("m", 0);
		StructBigMoney g = new StructBigMoney("g", 0);
		// This constructor fills the given fields from a body, so the header is cut off first and
		// the fields must come in the order they were written.
		new StructValueSetter(new BaseStructure[] { s, b, c, o, h, i, d, f, l, x, m, g },
				Arrays.copyOfRange(msg, 4, msg.length));
		assertEquals("abc", s.getValue());
		assertEquals(-5, b.getValue());
		assertEquals('Z', c.getValue());
		assertTrue(o.getValue());
		assertEquals(-1234, h.getValue());
		assertEquals(123456789, i.getValue());
		assertEquals(86400, d.getDateInNumber());
		assertEquals(1.5f, f.getValue(), 0);
		assertEquals(-9876543210L, l.getValue());
		assertEquals(3.25, x.getValue(), 0);
		assertEquals(12.34f, m.getValue(), 0);
		assertEquals(0.29, g.getValue(), 0);
		// The string is right-padded with spaces to its declared width of 6.
		assertArrayEquals("abc   ".getBytes(), s.toBytes());
		// With a pattern, getValue formats the amount; 987654.32 keeps both decimals.
		assertEquals("987654.32", new StructBigMoney("g", 987654.32).getValue("0.00"));
		// Three bytes are rejected as a header, while four are accepted below.
		assertThrows(IllegalArgumentException.class, () -> new ComprMsgPkt(new byte[3]));
	}

	@Test
	public void typeConverterIsLittleEndian() {
		assertArrayEquals(new byte[] { 4, 3, 2, 1 }, TypeConverter.intToByte(0x01020304));
		assertArrayEquals(new byte[] { 2, 1 }, TypeConverter.shortToByte((short) 0x0102));
		assertArrayEquals(new byte[] { 8, 7, 6, 5, 4, 3, 2, 1 }, TypeConverter.longToByte(0x0102030405060708L));
		// floatToByte writes the float's bit pattern, so 1f matches the int 0x3F800000.
		assertArrayEquals(TypeConverter.intToByte(0x3F800000), TypeConverter.floatToByte(1f));
		assertEquals(0x01020304, TypeConverter.byteToInt(new byte[] { 4, 3, 2, 1 }));
		// Shorts come back signed: bytes FF 48 give 0x48FF = 18687, and 00 80 give 0x8000 =
		// -32768.
		assertEquals(18687, TypeConverter.byteToShort((byte) 0xFF, (byte) 0x48));
		assertEquals(-32768, TypeConverter.byteToShort((byte) 0, (byte) 0x80));
	}

	@Test
	public void comprMsgPktStoresSmallAndCompressesLargeData() throws Exception {
		byte[] small = "hello".getBytes();
		// Five bytes are stored as they are: both outer lengths are 5, little-endian, then the
		// body unchanged.
		assertArrayEquals(new byte[] { 5, 0, 5, 0, 'h', 'e', 'l', 'l', 'o' }, new ComprMsgPkt().getBytes(small));

		byte[] large = new byte[300];
		Arrays.fill(large, (byte) 'a');
		byte[] frame = new ComprMsgPkt().getBytes(large);
		// The first four bytes parse as a header: the compressed length, then the original length.
		ComprMsgPkt header = new ComprMsgPkt(Arrays.copyOf(frame, 4));
		assertEquals(frame.length - 4, header.comprMsgLen.getValue());
		assertEquals(300, header.unComprMsgLen.getValue());
		assertTrue(frame.length - 4 < 300);
		// Decompressing needs both lengths taken from the header.
		assertArrayEquals(large, new CompressPacket().decompress(Arrays.copyOfRange(frame, 4, frame.length), frame.length - 4, 300));
	}

	@Test
	public void getBytePacketWritesHeaderAndBody() throws Exception {
		GetBytePacket p = new GetBytePacket(7, (short) 0x0203);
		p.setData(Integer.valueOf(1));
		p.setData("AB", 3);
		// Body: the Integer as four little-endian bytes, then "AB" padded with a space to width 3;
		// header length 11 = 4 + 4 + 3, code 0x0203 written as 3, 2.
		assertArrayEquals(new byte[] { 11, 0, 3, 2, 1, 0, 0, 0, 'A', 'B', ' ' }, p.getData());

		byte[] frame = p.getCompressData();
		// getCompressData adds an outer header: the compressed length in bytes 0 and 1, the
		// uncompressed 11 in bytes 2 and 3.
		assertEquals(frame.length - 4, TypeConverter.byteToShort(frame[0], frame[1]));
		assertEquals(11, TypeConverter.byteToShort(frame[2], frame[3]));
		assertArrayEquals(p.getData(), new CompressPacket().decompress(Arrays.copyOfRange(frame, 4, frame.length), frame.length - 4, 11));
	}
}
