/*
 * Detects a file's type from its first bytes, reads streams fully as UTF-8 text, and unpacks zip
 * archives into a directory, either plain or deciphered. Both public unzip methods feed one
 * private routine. That routine creates the directory, checks each entry's resolved path against
 * it, and writes the entry's folders and files.
 */
package unnamed;

import com.cyvotra.mylbw.model.MimeType;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Content helpers for downloaded files: type detection, text and zip reading.
 */
public final class MimeTypes {

    /**
     * Holds only static helpers; the private constructor prevents instances.
     */
    private MimeTypes() {
    }

    /** Recognises JPEG, PNG, GIF, PDF, MP3 and MP4 by their first bytes; anything else is OCTET_STREAM. */
    public static MimeType detect(File file) throws IOException {
        byte[] head = new byte[12];
        int n;
        try (InputStream in = new FileInputStream(file)) {
            // readNBytes keeps reading until the buffer is full or the stream ends, so n is the
            // true count; an empty file gives 0 and falls through to OCTET_STREAM.
            n = in.readNBytes(head, 0, head.length);
        }
        // Checks run in this order and the first match wins. Each needs a minimum number of bytes
        // actually read, so a short file cannot match on the zero-filled rest of head.
        if (n >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
            return MimeType.JPEG;
        }
        if (n >= 8 && (head[0] & 0xff) == 0x89 && startsWith(head, 1, "PNG")) {
            return MimeType.PNG;
        }
        if (n >= 6 && startsWith(head, 0, "GIF8")) {
            return MimeType.GIF;
        }
        if (n >= 5 && startsWith(head, 0, "%PDF-")) {
            return MimeType.PDF;
        }
        if (n >= 3 && (startsWith(head, 0, "ID3") || ((head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0))) {
            return MimeType.MP3;
        }
        if (n >= 8 && startsWith(head, 4, "ftyp")) {
            return MimeType.MP4;
        }
        return MimeType.OCTET_STREAM;
    }

    private static boolean startsWith(byte[] data, int offset, String ascii) {
        for (int i = 0; i < ascii.length(); i++) {
            // Bytes are signed and compared with chars, so only ASCII text can match; running past
            // the end of data returns false rather than throwing.
            if (offset + i >= data.length || data[offset + i] != ascii.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String decode(InputStream in) {
        // The try closes the caller's stream even on failure, and an IOException is rethrown
        // unchecked, so callers see no checked exception.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole content is buffered in memory before decoding.
            input.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ZipInputStream openArchive(InputStream in) {
        // Adds no buffering; closing the returned stream also closes in.
        return new ZipInputStream(in);
    }

    /** Unpacks the zip file into the directory. */
    public static void unzip(File archive, File targetDir) throws IOException {
        // The file stream is closed when the private unzip closes its ZipInputStream, which closes
        // the streams it wraps.
        unzip(new BufferedInputStream(new FileInputStream(archive)), targetDir);
    }

    /** Unpacks a zip file that is enciphered with the parameters' format, key and id. */
    public static void unzip(File archive, File targetDir, UnpackParams params) throws IOException {
        // Uses the same unpacking, applied to the stream that StreamCipher.decrypt returns.
        unzip(StreamCipher.decrypt(new BufferedInputStream(new FileInputStream(archive)),
                params.getFormat(), params.getKey(), params.getId()), targetDir);
    }

    private static void unzip(InputStream in, File targetDir) throws IOException {
        // Creates the directory before any entry is written; an existing one is reused.
        targetDir.mkdirs();
        // The trailing separator stops a sibling such as out2 from passing the prefix test for
        // out.
        String root = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(targetDir, entry.getName());
                // A name such as ../x resolves outside root and aborts the unpack with
                // IOException; entries already written stay on disk.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are created because an archive may list a file without a
                    // directory entry before it.
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        // Copies only the current entry's bytes; a file already at that path is
                        // overwritten.
                        zip.transferTo(out);
                    }
                }
            }
        }
    }
}
