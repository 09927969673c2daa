/*
 * Maps an ordered array of field objects to and from one flat byte array with no separators. The
 * two-argument constructor reads bytes into the fields in order, getByteArr writes them back in
 * the same order, sizeOf adds up their widths, and getByteArr(short) puts a length-and-code header
 * in front. The caller's field array is kept by reference, so values set on those fields later
 * show up in the next getByteArr. All three type chains must give each type the same width, or the
 * offsets stop matching.
 */
package structure;

public class StructValueSetter {

	/**
	 * Widths: a string takes its getLength; byte, char and boolean take 1; short takes 2; int,
	 * date, float and money take 4; long, double and big money take 8. A field of any other type
	 * takes no bytes.
	 */
	private BaseStructure[] fields;
	
	public StructValueSetter(BaseStructure[] fields) {
		this(fields, null);
	}
	
	/** if value is null then the fields keep their default values,
	* else the values associated with the field instances
	* are overwritten */	
	
	public StructValueSetter(BaseStructure[] fields, byte[] value) {
		// Any failure while reading, such as the bytes running out before the last field, becomes
		// an IllegalArgumentException. Fields read before the failure keep their new values, and
		// bytes past the last field are ignored.
		try{
			this.fields = fields;
			if(value!=null){
				int max = fields.length;
				int pos = 0;
				// pos is the read offset. For a short then an int in 6 bytes, the short takes
				// bytes 0-1, the int takes 2-5, and pos ends at 6; with only 5 bytes, the int copy
				// throws.
				for (int i = 0; i < max; i++) {
					BaseStructure field = fields[i];
					if (field instanceof StructString) {
						StructString s = (StructString) field;
						int len = s.getLength();
						byte[] sval = new byte[len];
						System.arraycopy(value, pos, sval, 0, len);
						pos = pos + len;
						s.setValue(sval);
					} else if (field instanceof StructByte) {
						StructByte b = (StructByte) field;
						// The byte goes through StructByte.setValue(int), which stores it
						// unchanged.
						b.setValue(value[pos++]);
					} else if (field instanceof StructChar) {
						StructChar c = (StructChar) field;
						c.setValue(value[pos++]);
					} else if (field instanceof StructBoolean) {
						StructBoolean b = (StructBoolean) field;
						b.setValue(value[pos++]);
					} else if (field instanceof StructShort) {
						StructShort s = (StructShort) field;
						int len = 2;
						byte[] sval = new byte[len];
						System.arraycopy(value, pos, sval, 0, len);
						pos = pos + len;
						s.setValue(sval);
					} else if (field instanceof StructInt) {
						StructInt it = (StructInt) field;
						int len = 4;
						byte[] sval = new byte[len];
						System.arraycopy(value, pos, sval, 0, len);
						pos = pos + len;
						it.setValue(sval);
					} else if (field instanceof StructDate) {
						StructDate d = (StructDate) field;
						int len = 4;
						byte[] sval = new byte[len];
						System.arraycopy(value, pos, sval, 0, len);
						pos = pos + len;
						d.setValue(sval);
					} else if (field instanceof StructFloat) {
						StructFloat f = (StructFloat) field;
						int len = 4;
						byte[] sval = new byte[len];
						System.arraycopy(value, pos, sval, 0, len);
						pos = pos + len;
						f.setValue(sval);
					} else if (field instanceof StructLong) {
						StructLong l = (StructLong) field;
						int len = 8;
						byte[] sval = new byte[len];
						System.arraycopy(value, pos, sval, 0, len);
						pos = pos + len;
						l.setValue(sval);
					} else if (field instanceof StructDouble) {
						StructDouble d = (StructDouble) field;
						int len = 8;
						byte[] sval = new byte[len];
						System.arraycopy(value, pos, sval, 0, len);
						pos = pos + len;
						d.setValue(sval);
					} else if (field instanceof StructMoney) {
						StructMoney m = (StructMoney) field;
						int len = 4;
						byte[] sval = new byte[len];
						System.arraycopy(value, pos, sval, 0, len);
						pos = pos + len;
						m.setValue(sval);
					} else if (field instanceof StructBigMoney) {
						StructBigMoney m = (StructBigMoney) field;
						int len = 8;
						byte[] sval = new byte[len];
						System.arraycopy(value, pos, sval, 0, len);
						pos = pos + len;
						m.setValue(sval);
					} 
				}
			}
		}catch(Exception e){
			throw new IllegalArgumentException("The bytes do not fill the fields", e);
		}
	}

	/**
	 * Allocates sizeOf() bytes and copies each field's encoding at a running offset. It takes
	 * exactly getLength bytes from a string and the fixed width from the other types; for
	 * ComprMsgPkt's two shorts this gives 4 bytes.
	 */
	public byte[] getByteArr() throws Exception {
		byte[] bytes = new byte[sizeOf()];
		int pos = 0;
		for (BaseStructure field : fields) {
			if (field instanceof StructString) {
				StructString s = (StructString) field;
				System.arraycopy(s.toBytes(), 0, bytes, pos, s.getLength());
				pos = pos + s.getLength();
			} else if (field instanceof StructByte) {
				StructByte b = (StructByte) field;
				bytes[pos++] = b.toBytes();
			} else if (field instanceof StructChar) {
				StructChar c = (StructChar) field;
				bytes[pos++] = c.toBytes();
			} else if (field instanceof StructBoolean) {
				StructBoolean b = (StructBoolean) field;
				bytes[pos++] = b.toBytes();
			} else if (field instanceof StructShort) {
				StructShort s = (StructShort) field;
				System.arraycopy(s.toBytes(), 0, bytes, pos, 2);
				pos = pos + 2;
			} else if (field instanceof StructInt) {
				StructInt i = (StructInt) field;
				System.arraycopy(i.toBytes(), 0, bytes, pos, 4);
				pos = pos + 4;
			} else if (field instanceof StructDate) {
				StructDate d = (StructDate) field;
				System.arraycopy(d.toBytes(), 0, bytes, pos, 4);
				pos = pos + 4;
			} else if (field instanceof StructFloat) {
				StructFloat f = (StructFloat) field;
				System.arraycopy(f.toBytes(), 0, bytes, pos, 4);
				pos = pos + 4;
			} else if (field instanceof StructLong) {
				StructLong l = (StructLong) field;
				System.arraycopy(l.toBytes(), 0, bytes, pos, 8);
				pos = pos + 8;
			} else if (field instanceof StructDouble) {
				StructDouble d = (StructDouble) field;
				System.arraycopy(d.toBytes(), 0, bytes, pos, 8);
				pos = pos + 8;
			} else if (field instanceof StructMoney) {
				StructMoney m = (StructMoney) field;
				System.arraycopy(m.toBytes(), 0, bytes, pos, 4);
				pos = pos + 4;
			} else if (field instanceof StructBigMoney) {
				StructBigMoney m = (StructBigMoney) field;
				System.arraycopy(m.toBytes(), 0, bytes, pos, 8);
				pos = pos + 8;
			}
		}
		return bytes;
	}

	/**
	 * The length written is the body size plus the 4 header bytes, followed by the code, both via
	 * TypeConverter.shortToByte. A 10-byte body gives msgLen 14 and a 14-byte result.
	 */
	public byte[] getByteArr(short msgCode) throws Exception{
		byte[] hed = new byte[4];
		short msgLen = (short) (sizeOf() + 4);
		System.arraycopy(TypeConverter.shortToByte(msgLen), 0, hed, 0, 2);
		System.arraycopy(TypeConverter.shortToByte(msgCode), 0, hed, 2, 2);
		byte[] bytes = new byte[msgLen];
		System.arraycopy(hed, 0, bytes, 0, 4);
		System.arraycopy(getByteArr(), 0, bytes, 4, msgLen - 4);
		return bytes;
	}
	
	/**
	 * Adds the per-type widths without reading any value, so it must list the same types and
	 * widths as the constructor and getByteArr.
	 */
	public int sizeOf() {
		int bytes = 0;
		for (BaseStructure field : fields) {
			if (field instanceof StructString) {
				StructString s = (StructString) field;
				bytes = bytes + s.getLength();
			} else if (field instanceof StructByte) {
				bytes++;
			} else if (field instanceof StructChar) {
				bytes++;
			} else if (field instanceof StructBoolean) {
				bytes++;
			} else if (field instanceof StructShort) {
				bytes = bytes + 2;
			} else if (field instanceof StructInt) {
				bytes = bytes + 4;
			} else if (field instanceof StructDate) {
				bytes = bytes + 4;
			} else if (field instanceof StructFloat) {
				bytes = bytes + 4;
			} else if (field instanceof StructLong) {
				bytes = bytes + 8;
			} else if (field instanceof StructDouble) {
				bytes = bytes + 8;
			} else if (field instanceof StructMoney) {
				bytes = bytes + 4;
			} else if (field instanceof StructBigMoney) {
				bytes = bytes + 8;
			}
		}
		return bytes;
	}
}
