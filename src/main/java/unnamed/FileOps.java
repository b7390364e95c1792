package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File moves of finished downloads.
 */
public final class FileOps {

    private FileOps() {
    }

    /** Moves the file, replacing the target; across file systems it is copied and deleted. */
    public static void moveFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
