/*
 * Holds a time as whole seconds since a fixed anchor instant, sent as a 4-byte int. Date values
 * are converted on the way in and out, while the int and byte setters store the count directly.
 */
package structure;

import java.util.Date;

public class StructDate extends BaseStructure {
	private int def;
	private int value;
	
	public StructDate(String name, Date date){
		super(name);
		this.def = dt2secs(date);
		this.value = dt2secs(date);
	}
	
	public StructDate(String name, int number){
		super(name);
		this.def = number;
		this.value = number;
	}
	
	public Date getValue(){
		return secs2dt(value);
	}
	
	public int getDateInNumber(){
		return value;
	}
	
	public void setValue(Date date){
		this.value = dt2secs(date);
	}
	
	public void setValue(byte[] value){
		this.value = TypeConverter.byteToInt(value);
	}

	public void setValue(int value){
		this.value = value;
	}
	
	public byte[] toBytes(){
		return TypeConverter.intToByte(value);
	}
	
	/**
	 * The anchor is built in the local time zone by the deprecated Date constructor. Dividing by
	 * 1000 drops milliseconds, so an instant 90.7 s after the anchor gives 90.
	 */
	private int dt2secs(Date date) {
		Date anchor = new Date(80, 0, 1, 0, 0, 0);
		int secs = (int) ((date.getTime() - anchor.getTime()) / 1000);
		return secs;
	}

	private Date secs2dt(int secs) {
		Date anchor = new Date(80, 0, 1, 0, 0, 0);
		long millis = anchor.getTime() + (secs * 1000L);
		Date dt = new Date(millis);
		return dt;
	}
}
