/*
 * Holds a named double and turns it to and from eight little-endian bytes through TypeConverter's
 * raw bit conversions.
 */
package structure;

public class StructDouble extends BaseStructure {

	private double value;

	public StructDouble(String name, double value){
		super(name);
		this.value = value;
	}

	public double getValue(){
		return value;
	}

	public void setValue(double value){
		this.value = value;
	}

	public void setValue(byte[] value){
		this.value = TypeConverter.byteToDouble(value);
	}

	public byte[] toBytes(){
		return TypeConverter.doubleToByte(value);
	}

}
