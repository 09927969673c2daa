/*
 * Builds an outgoing message in a fixed-size byte array. The constructor writes a 4-byte header,
 * each setData call appends a field at the cursor aCount, and getData returns the array. The
 * getCompressData methods wrap a compressed copy of a buffer behind a header holding the
 * compressed and uncompressed lengths. The no-argument constructor leaves the buffer unset, so on
 * such an instance only getCompressData(byte[]) avoids touching it.
 */
package structure;

import compress.CompressPacket;

//takes boxed primitive values as objects and appends their bytes
public class GetBytePacket {
	private byte[] byteData;
	public int aCount;
	private int totalLength;
	private int msgCode;

	public GetBytePacket() {}
	
	public GetBytePacket(int totalLength, short msgCode) {
		// The length written includes the 4 header bytes, and each 16-bit value goes low byte
		// first. For example, totalLength 300 becomes 304, written as 48 then 1.
		this.totalLength = totalLength + 4;
		this.msgCode = msgCode;

		// prepare the header
		byteData = new byte[this.totalLength];
		aCount = 0;
		byteData[aCount++] = (byte) this.totalLength;
		byteData[aCount++] = (byte) (this.totalLength / 256);
		byteData[aCount++] = (byte) msgCode;
		byteData[aCount++] = (byte) (msgCode / 256);
	}

	/**
	 * Picks the encoding by the exact boxed class; any other class writes nothing and leaves
	 * aCount unchanged. Byte and Character take one byte each, and a Character keeps only the low
	 * 8 bits of its code. The caller must not write past the length given to the constructor.
	 */
	public void setData(Object obj) {
		// Integer, Short, Long, Float, Double, Byte, Character
		if (obj.getClass().equals(Integer.class)) {
			byte[] bytes = TypeConverter.intToByte(Integer.parseInt(obj
					.toString()));
			System.arraycopy(bytes, 0, byteData, aCount, bytes.length);
			aCount = aCount + bytes.length;
		} else if (obj.getClass().equals(Short.class)) {
			byte[] bytes = TypeConverter.shortToByte(Short.parseShort(obj
					.toString()));
			System.arraycopy(bytes, 0, byteData, aCount, bytes.length);
			aCount = aCount + bytes.length;
		} else if (obj.getClass().equals(Long.class)) {
			byte[] bytes = TypeConverter.longToByte(Long.parseLong(obj
					.toString()));
			System.arraycopy(bytes, 0, byteData, aCount, bytes.length);
			aCount = aCount + bytes.length;
		} else if (obj.getClass().equals(Float.class)) {
			byte[] bytes = TypeConverter.floatToByte(Float.parseFloat(obj
					.toString()));
			System.arraycopy(bytes, 0, byteData, aCount, bytes.length);
			aCount = aCount + bytes.length;
		} else if (obj.getClass().equals(Double.class)) {
			byte[] bytes = TypeConverter.doubleToByte(Double.parseDouble(obj
					.toString()));
			System.arraycopy(bytes, 0, byteData, aCount, bytes.length);
			aCount = aCount + bytes.length;
		} else if (obj.getClass().equals(Byte.class)) {
			byte bytes = Byte.parseByte(obj.toString());
			byteData[aCount] = bytes;
			aCount += 1;
		} else if (obj.getClass().equals(Character.class)) {
			byte bytes = (byte) obj.toString().charAt(0);
			byteData[aCount] = bytes;
			aCount += 1;
		}
	}

	/**
	 * Writes exactly numberOfByte bytes of the trimmed text, cutting it or padding it with spaces:
	 * "  AB " with 4 writes A, B, space, space.
	 */
	public void setData(String data, int numberOfByte) {
		char[] content = data.trim().toCharArray();
		for (int i = 0; i < numberOfByte; i++) {
			if (i < content.length) {
				byteData[aCount++] = (byte) content[i];
			} else {
				byteData[aCount++] = (byte) ' ';
			}
		}
	}

	public byte[] getData() {
		return byteData;
	}

	/**
	 * Reads compressedDataLength from the same CompressPacket after compress, copies only that
	 * many output bytes, and puts both lengths in the header low byte first.
	 */
	public byte[] getCompressData(byte[] byteData) {
		CompressPacket compressPacket = new CompressPacket();
		byte[] compByteData = compressPacket.compress(byteData);
		int compressedDataLength = compressPacket.compressedDataLength;

		byte[] compData = new byte[compressedDataLength + 4];
		compData[0] = (byte) (compressedDataLength);
		compData[1] = (byte) (compressedDataLength / 256);
		compData[2] = (byte) (byteData.length);
		compData[3] = (byte) (byteData.length / 256);
		// The first four bytes hold the compressed data length (first 2 bytes) and
		// the uncompressed data length (second 2 bytes)
		System.arraycopy(compByteData, 0, compData, 4, compressedDataLength);

		return compData;
	}

	public byte[] getCompressData() {
		CompressPacket compressPacket = new CompressPacket();
		byte[] compByteData = compressPacket.compress(this.byteData);
		int compressedDataLength = compressPacket.compressedDataLength;

		byte[] compData = new byte[compressedDataLength + 4];
		compData[0] = (byte) (compressedDataLength);
		compData[1] = (byte) (compressedDataLength / 256);
		compData[2] = (byte) (byteData.length);
		compData[3] = (byte) (byteData.length / 256);
		// The first four bytes hold the compressed data length (first 2 bytes) and
		// the uncompressed data length (second 2 bytes)
		System.arraycopy(compByteData, 0, compData, 4, compressedDataLength);

		return compData;
	}
}
