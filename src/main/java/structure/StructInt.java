/*
 * Holds an int sent as 4 bytes. toBytes encodes and setValue(byte[]) decodes through
 * TypeConverter, which lets StructValueSetter write and read it at a fixed 4-byte width.
 */
package structure;

public class StructInt extends BaseStructure {
	
	private int def;
	private int value;

	public StructInt(String name, int value){
		super(name);
		this.def = value;
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}

	public void setValue(int value){
		this.value = value;
	}
	
	public void setValue(byte[] value){
		this.value = TypeConverter.byteToInt(value);
	}
	
	public byte[] toBytes(){
		return TypeConverter.intToByte(value);
	}

}
