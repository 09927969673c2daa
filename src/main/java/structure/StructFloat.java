/*
 * Holds a float sent as 4 bytes through TypeConverter; double inputs are narrowed to float, losing
 * any precision a float cannot hold.
 */
package structure;

public class StructFloat extends BaseStructure {

	private float def;
	private float value;
	
	public StructFloat(String name, double value){
		super(name);
		this.def = (float)value;
		this.value = (float)value;
	}
	
	public float getValue(){
		return value;
	}
	
	public void setValue(double value){
		this.value = (float)value;
	}
	
	public void setValue(byte[] value){
		this.value = TypeConverter.byteToFloat(value);
	}
	
	public byte[] toBytes(){
		return TypeConverter.floatToByte(value);
	}
	
}
