package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The content cipher of downloaded files (document data, pages, search index). A file is
 * <pre>
 * byte      format (the caller's version number, e.g. 2)
 * byte[16]  random initial counter block
 * ...       the content in AES-256/CTR
 * </pre>
 * The AES key is SHA-256 of "content/{format}/{key}/{id}" in UTF-8, so each (key, id) pair, e.g. a
 * page id or version id, has its own key. Encrypting and decrypting with the same format, key and
 * id are inverse.
 */
public final class StreamCipher {

    /**
     * CTR needs no padding, so the enciphered part is as long as the content and a file is 17
     * bytes longer.
     */
    private static final String TRANSFORMATION = "AES/CTR/NoPadding";
    private static final int IV_LENGTH = 16;
    /**
     * One generator serves all calls; SecureRandom may be shared by threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private StreamCipher() {
    }

    /**
     * Returns a stream of the plain content. The header is read at the first read, so a wrong
     * format shows up there as an IOException.
     */
    public static InputStream decrypt(InputStream in, int format, String key, long id) {
        return new DecryptingStream(in, format, key, id);
    }

    /** Reads the whole stream and returns it enciphered, header included. */
    public static byte[] encrypt(InputStream in, int format, String key, long id) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh counter block on every call, so enciphering the same content twice gives
        // different bytes.
        RANDOM.nextBytes(iv);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the low eight bits are written, so a format must lie in 0 to 255 to read back.
        out.write(format);
        out.write(iv);
        // Closing the cipher stream finishes the cipher; closing the byte stream does nothing, so
        // its bytes stay readable.
        try (OutputStream cipherOut = new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, format, key, id, iv))) {
            in.transferTo(cipherOut);
        }
        return out.toByteArray();
    }

    private static Cipher cipher(int mode, int format, String key, long id, byte[] iv) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // e.g. format 2 and id 17 hash "content/2/{key}/17"; a new format also gives a new
            // key.
            byte[] secret = digest.digest(("content/" + format + "/" + key + "/" + id).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(secret, "AES"), new IvParameterSpec(iv));
            return cipher;
        } catch (GeneralSecurityException e) {
            // Callers handle one exception type for cipher setup and I/O.
            throw new IOException("content cipher not available", e);
        }
    }

    private static final class DecryptingStream extends InputStream {
        private final InputStream source;
        private final int format;
        private final String key;
        private final long id;
        private InputStream plain;

        DecryptingStream(InputStream source, int format, String key, long id) {
            this.source = source;
            this.format = format;
            this.key = key;
            this.id = id;
        }

        private InputStream plain() throws IOException {
            if (plain == null) {
                int found = source.read();
                // Empty input reads -1 and fails here too.
                if (found != format) {
                    throw new IOException("content format " + found + " where " + format + " was expected");
                }
                // readNBytes returns fewer bytes only at the end of the input.
                byte[] iv = source.readNBytes(IV_LENGTH);
                if (iv.length != IV_LENGTH) {
                    throw new IOException("content header is cut short");
                }
                plain = new CipherInputStream(source, cipher(Cipher.DECRYPT_MODE, format, key, id, iv));
            }
            return plain;
        }

        @Override
        public int read() throws IOException {
            return plain().read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return plain().read(b, off, len);
        }

        @Override
        public void close() throws IOException {
            // The cipher stream closes its source too; while nothing has been read, only the
            // source is open.
            if (plain != null) {
                plain.close();
            } else {
                source.close();
            }
        }
    }
}
