package unnamed;

import java.io.File;
import java.io.IOException;

public class FileRotator {

	/**
	 * Rotation starts once a file exceeds 1 MiB (1,048,576 bytes).
	 */
	private long maxFileSize = 1L << 20;
	private int maxBackups = 5;

	/**
	 * Recursively shifts the numbered backups and moves the source into the
	 * slot with the given number; beyond the last backup the source is deleted.
	 */
	private void rotateFiles(File source, String name, int num) throws IOException {
		// With maxBackups 5, a file that would become ".6" is deleted, so at most five backups
		// remain.
		if (num > maxBackups) {
			FileUtils.delete(source);
		} else {
			File newLog = new File(name + "." + num);
			// Shifts the occupied slot up first so the move below never overwrites an existing
			// backup.
			if (newLog.exists())
				rotateFiles(newLog, name, num + 1);
			FileUtils.moveFile(source, newLog);
		}
	}

	private boolean needsRotation(File file) {
		return file.exists() && file.length() > maxFileSize;
	}

	public void rotateIfNeeded(File file) {
		if (needsRotation(file)) {
			String path = file.getAbsolutePath();
			try {
				rotateFiles(file, path, 1);
			} catch (IOException e) {
				System.err.println("fail to rotate " + file);
				e.printStackTrace(System.err);
			}
		}
	}
}
