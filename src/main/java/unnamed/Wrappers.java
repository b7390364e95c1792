/*
 * Wraps providers so that an already wrapped provider is not wrapped again and a serializable
 * provider stays serializable.
 */
package unnamed;

import java.io.Serializable;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class Wrappers {

	public static <T> Provider<T> makeSerializable(
                Provider<T> provider) {
		if (provider instanceof WrappedSupplier
				|| provider instanceof SerializableWrappedSupplier) {
			return provider;
		}
		// A provider that implements Serializable gets the serializable wrapper; any other
		// provider gets the plain one.
		return provider instanceof Serializable ? new SerializableWrappedSupplier<T>(provider) : new WrappedSupplier<T>(provider);
	}

	public static <T> Provider<T> wrapNullable(@NullableDecl T t) {
		return new ConstantSupplier<T>(t);
	}

}
