/*
 * Heavy-HTTP task that copies a response stream into a cache file and passes it through
 * processFile. It then replaces outputFile with the result and calls onDownloaded. setOutputFile
 * must be called before saveStream runs.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileDownloadTask extends ServiceTask {

    private File outputFile;


    public FileDownloadTask( ApiContext context) {
        super( context, TaskType.HEAVY_HTTP);
    }

    @Override
    protected void saveStream( InputStream in) throws IOException, ApiException {
        // The parent directories are created first, so that the final move has a destination
        // folder.
        outputFile.getParentFile().mkdirs();
        File file = createCacheFile();

        FileUtils.copy( in, file);
        log.debug( "download content");
        file = processFile( file);
        log.debug( "process file");

        // An existing file at the destination is deleted first, so that the move replaces it.
        if (outputFile.exists()) {
            outputFile.delete();
        }
        FileUtils.moveFile( file, outputFile);
        log.debug( "move to destination:{}", outputFile);
        onDownloaded(outputFile);
    }
    protected void onDownloaded( File file){
    }

    /**
     * Hook for subclasses to transform the download. The returned file is the one moved to the
     * destination, and by default it is the input unchanged.
     */
    protected File processFile( File file) throws IOException, ApiException {
        return file;
    }


    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }


}
