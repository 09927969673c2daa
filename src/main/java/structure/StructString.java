/*
 * Holds a named text field of fixed byte length, read from and written to ISO-8859-1 bytes at one
 * byte per character.
 */
package structure;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class StructString extends BaseStructure {

	private int length;
	private String value;

	public StructString(String name, int length, String value){
		super(name);
		this.length = length;
		this.value = value;
	}

	public int getLength(){
		return length;
	}

	public String getValue(){
		// Trimmed because toBytes pads with spaces, so a value read back from such bytes carries
		// them.
		return value.trim();
	}

	public void setValue(byte[] value){
		this.value = new String(value, StandardCharsets.ISO_8859_1);
	}

	/** exactly getLength() bytes: cut or padded with spaces */
	public byte[] toBytes(){
		byte[] bytes = new byte[length];
		Arrays.fill(bytes, (byte) ' ');
		byte[] chars = value.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(chars, 0, bytes, 0, Math.min(chars.length, length));
		return bytes;
	}
}
