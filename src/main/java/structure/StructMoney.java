/*
 * Holds a money amount as a whole number of hundredths in an int, sent as 4 bytes. For example,
 * setValue(2.5f) stores 250 and getValue returns 250/100f.
 */
package structure;

import java.text.DecimalFormat;

public class StructMoney extends BaseStructure {

	private int def;
	private int value;
	
	public StructMoney(String name, float value) {
		super(name);
		this.def = Math.round(value*100);
		this.value = Math.round(value*100);
	}
	
	public float getValue(){
		return value/100f;
	}
	
	public void setValue(float value){
		this.value = Math.round(value*100);
	}
	
	public void setValue(byte[] value){
		this.value = TypeConverter.byteToInt(value);
	}
	
	public byte[] toBytes(){
		return TypeConverter.intToByte(value);
	}
	
	/**
	 * Formats the amount with the given DecimalFormat pattern, never showing more than two
	 * fraction digits.
	 */
	public String getValue(String pattern){
		return parse(value/100f, pattern);
	}

	private String parse(float value, String pattern){
		DecimalFormat df = new DecimalFormat(pattern);
		df.setMaximumFractionDigits(2);
		return df.format(value);
	}
}
