/*
 * Keeps a flag as one byte, 1 for true. setValue(byte) stores the raw byte, and getValue is true
 * only for exactly 1, so 2 reads false.
 */
package structure;

public class StructBoolean extends BaseStructure {
	private byte def;
	private byte value;

	public StructBoolean(String name, boolean value) {
		super(name);
		this.def = (byte)(value ? 1 : 0);
		this.value = (byte)(value ? 1 : 0);
	}
	
	public boolean getValue(){
		return value == 1;
	}
	
	public void setValue(boolean value) {
		this.value = (byte)(value ? 1 : 0);
	}
	
	public void setValue(byte value){
		this.value = value;
	}
	
	public byte toBytes(){
		return value;
	}
}
