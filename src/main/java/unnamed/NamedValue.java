/*
 * Pairs a fixed name with a serializable value that subclasses produce on demand in compute.
 */
package unnamed;

import java.io.Serializable;

public abstract class NamedValue<T extends Serializable> {

	private final String name;

	public NamedValue(String name) {
		this.name = name;
	}

	public abstract T compute();

	public String getName() {
		return name;
	}
}
