/*
 * Every method except byteToShort(low, high) wraps toBytes or fromBytes with a width of 2, 4 or 8
 * bytes; floats and doubles travel as their IEEE bit patterns.
 */
package structure;

/**
 * Little-endian conversions: the low byte comes first.
 */
public class TypeConverter {

	public static byte[] intToByte(int value) {
		return toBytes(value, 4);
	}

	public static byte[] shortToByte(short value) {
		return toBytes(value, 2);
	}

	public static byte[] longToByte(long value) {
		return toBytes(value, 8);
	}

	public static byte[] floatToByte(float value) {
		return intToByte(Float.floatToIntBits(value));
	}

	public static byte[] doubleToByte(double value) {
		return longToByte(Double.doubleToLongBits(value));
	}

	public static int byteToInt(byte[] bytes) {
		return (int) fromBytes(bytes, 4);
	}

	public static short byteToShort(byte[] bytes) {
		return (short) fromBytes(bytes, 2);
	}

	public static short byteToShort(byte low, byte high) {
		// low is masked so its sign bits don't spill into the high byte, and the short cast cuts
		// off high's sign extension; low 0x34 with high 0x12 gives 0x1234.
		return (short) ((low & 0xFF) | (high << 8));
	}

	public static long byteToLong(byte[] bytes) {
		return fromBytes(bytes, 8);
	}

	public static float byteToFloat(byte[] bytes) {
		return Float.intBitsToFloat(byteToInt(bytes));
	}

	public static double byteToDouble(byte[] bytes) {
		return Double.longBitsToDouble(byteToLong(bytes));
	}

	private static byte[] toBytes(long value, int size) {
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte) (value >> (8 * i));
		}
		return bytes;
	}

	private static long fromBytes(byte[] bytes, int size) {
		long value = 0;
		for (int i = 0; i < size; i++) {
			// Masking with 0xFFL keeps a negative byte from sign-extending; the int and short
			// casts then restore the sign, so FF FF FF FF gives -1.
			value |= (bytes[i] & 0xFFL) << (8 * i);
		}
		return value;
	}
}
