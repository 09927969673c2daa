/*
 * Holds a long sent as 8 bytes. toBytes encodes and setValue(byte[]) decodes through
 * TypeConverter, and StructValueSetter gives it a fixed 8-byte slot.
 */
package structure;

public class StructLong extends BaseStructure {

	private long def;
	private long value;
	
	public StructLong(String name, long value){
		super(name);
		this.def = value;
		this.value = value;
	}
	
	public long getValue(){
		return value;
	}
	
	public void setValue(long value){
		this.value = value;
	}
	
	public void setValue(byte[] value){
		this.value = TypeConverter.byteToLong(value);
	}
	
	public byte[] toBytes(){
		return TypeConverter.longToByte(value);
	}
	
}
