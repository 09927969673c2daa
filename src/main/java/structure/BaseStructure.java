/*
 * Holds the name that StructDouble and StructString are constructed with.
 */
package structure;

public class BaseStructure {
	protected String name;

	public BaseStructure(String name) {
		this.name = name;
	}
}
