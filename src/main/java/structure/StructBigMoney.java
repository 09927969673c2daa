/*
 * Holds a money amount as a whole number of hundredths in a long, which is sent as 8 bytes. For
 * example, 12.34 is stored as 1234 and read back as 1234/100.0.
 */
package structure;

import java.text.DecimalFormat;

public class StructBigMoney extends BaseStructure {

	private long def;
	private long value;
	
	public StructBigMoney(String name, double value) {
		super(name);
		this.def = Math.round(value*100);
		this.value = Math.round(value*100);
	}
	
	public double getValue(){
		return value/100.0;
	}
	
	public void setValue(double value) {
		this.value = Math.round(value*100);
	}
	
	public void setValue(byte[] value){
		this.value = TypeConverter.byteToLong(value);
	}
	
	public byte[] toBytes(){
		return TypeConverter.longToByte(value);
	}
	
	/**
	 * Formats the amount with the given DecimalFormat pattern, showing at most two fraction
	 * digits.
	 */
	public String getValue(String pattern){
		return parse(value/100.0, pattern);
	}

	private String parse(double value, String pattern){
		DecimalFormat df = new DecimalFormat(pattern);
		df.setMaximumFractionDigits(2);
		return df.format(value);
	}
}
