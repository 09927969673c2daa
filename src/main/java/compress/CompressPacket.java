package compress;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib compression of packet payloads.
 */
public class CompressPacket {

	/** length of the array the last compress call returned */
	public int compressedDataLength;

	public byte[] compress(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (!deflater.finished()) {
			int count = deflater.deflate(buffer);
			out.write(buffer, 0, count);
		}
		deflater.end();
		byte[] compressed = out.toByteArray();
		compressedDataLength = compressed.length;
		return compressed;
	}

	/** inflates the first compressedLength bytes of data into at most uncompressedLength bytes */
	public byte[] decompress(byte[] data, int compressedLength, int uncompressedLength) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data, 0, compressedLength);
		byte[] result = new byte[uncompressedLength];
		int count = inflater.inflate(result);
		inflater.end();
		return Arrays.copyOf(result, count);
	}
}
