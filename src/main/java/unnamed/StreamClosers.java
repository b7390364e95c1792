/*
 * Static helper that closes an InputStream, skipping null and logging, rather than throwing, any
 * IOException raised by close.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class StreamClosers {

	private static final Logger logger = Logger.getLogger(StreamClosers.class.getName());

	private StreamClosers() {
	}

	public static void closeQuietly(@NullableDecl InputStream inputStream) {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
			// The failure is logged at WARNING with the Closeables class name as source; runtime
			// exceptions from close are not caught and still propagate.
			logger.logp(Level.WARNING, "com.google.common.io.Closeables", "close",
					"IOException thrown while closing Closeable.", e);
		}
	}
}
