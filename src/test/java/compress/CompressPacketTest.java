/*
 * Checks that CompressPacket shrinks a repetitive 1000-byte buffer, reports the packed size in
 * compressedDataLength, and that a separate instance restores the bytes.
 */
package compress;

import static org.junit.Assert.*;

import org.junit.Test;

public class CompressPacketTest {

	@Test
	public void compressThenDecompressGivesBackTheData() throws Exception {
		byte[] data = new byte[1000];
		for (int i = 0; i < data.length; i++) {
			// Bytes cycle through 0 to 9, so the data repeats enough that packing it must give
			// fewer than 1000 bytes.
			data[i] = (byte) (i % 10);
		}
		CompressPacket cp = new CompressPacket();
		byte[] packed = cp.compress(data);
		assertEquals(packed.length, cp.compressedDataLength);
		assertTrue(packed.length < data.length);
		assertArrayEquals(data, new CompressPacket().decompress(packed, packed.length, data.length));
	}
}
