package unnamed;

import java.io.File;

/**
 * Local files of annotation media.
 */
public interface MediaStorage {

    /**
     * The recorded audio of an annotation content.
     */
    File getAudioFile(long contentId);
}
