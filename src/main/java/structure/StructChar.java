/*
 * Holds a character sent as one byte. toBytes keeps only the low 8 bits, and setValue(byte)
 * sign-extends, so byte -1 becomes char 0xFFFF.
 */
package structure;

public class StructChar extends BaseStructure {
	
	private char def;
	private char value;
	
	public StructChar(String name, char value){
		super(name);
		this.def = value;
		this.value = value;
	}
	
	public char getValue(){
		return value;
	}
	
	public void setValue(char value){
		this.value = value;
	}
	
	public void setValue(byte value){
		this.value = (char)value;
	}
	
	public byte toBytes(){
		return (byte)value;
	}
}
