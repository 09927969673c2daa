/*
 * Holds one byte; int inputs keep only their low 8 bits, so 300 is stored as 44.
 */
package structure;

public class StructByte extends BaseStructure {
	private byte def;
	private byte value;
	
	public StructByte(String name, int value){
		super(name);
		this.def = (byte)value;
		this.value = (byte)value;
	}
	
	public byte getValue(){
		return value;
	}
	
	public void setValue(int value){
		this.value = (byte)value;
	}
	
	public byte toBytes(){
		return value;
	}

}
