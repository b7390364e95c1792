package unnamed;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Singleton for different hashing. A subclass may replace the instance by
 * {@link #setInstance(HashUtil)}.
 */
public class HashUtil {
	
	private static HashUtil instance;
	
	protected final static Logger3 LOG = TagLogger.getLogger(HashUtil.class);
	
	protected HashUtil() {
	}
	
	public static HashUtil getInstance() {
		// Lazy creation is not synchronized, so concurrent first calls may create separate
		// instances.
		if (instance == null) {
			instance  = new HashUtil();
		}
		return instance;
	}
	
	
	/**
	 * Return string representation of object or report exception message
	 */
	public static String toSafeString(Object v) {
		try {
			if (v == null) return "null";
			return (new ObjectFormatter()).format(v);
		} catch (Throwable e) {
			// If formatting throws, the class name and exception message are returned instead.
			return v.getClass().getName() + "[" + e.getMessage() + "]";
		}
	}
	
	/**
	 * Extract first cause of given type in chain of errors
	 */
	public static <T extends Throwable> T findCause(Throwable error, Class<T> type) {
		// Walks the cause chain and returns the first match, or null when none matches.
		while (error != null) {
			if (type.isInstance(error)) {
				return (T)error;
			}
			error = error.getCause();
		}
		return null;
	}

	/** Set new implementation of instance */
	public static void setInstance(HashUtil u) {
		instance = u;
	}

	/**
	 * Check that two values are equals with respect of null values (null value
	 * considered to be equal)
	 */
	public static <T> boolean equalsNullSafe(T a, T b) {
		if (a == null) {
			return (b == null);
		} else if (b == null) {
			return false;
		} else {
			return a.equals(b);
		}
	}



    public  String md5(String password) {
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        	LOG.warn("Exception while encrypting to md5", e);
            throw new RuntimeException("can not find md5 algorith", e);
        }
        // Uses the platform default charset, so non-ASCII input can hash differently across
        // platforms.
        m.update(password.getBytes());
        // Signum 1 keeps the digest positive; e.g. a leading zero byte drops hex digits, hence the
        // padding.
        BigInteger bigInt = new BigInteger(1,m.digest());
        String hashtext = bigInt.toString(16);
        // Zero pad to the full 32 chars.
        while(hashtext.length() < (128 >> 2)) {
            hashtext = "0" + hashtext;
        }
        return hashtext;
    }
    
	/**
	 * Delegated to {@link HexCodec#toHex(byte[])}
	 */
	public String bytesToHex(byte[] bytes) {
		return HexCodec.toHex(bytes);
	}
	
	public static byte[] hexToBytes(String hexString) {
	    // Odd length input throws when the last pair is read; invalid digits give -1 from
	    // Character.digit.
	    if(hexString.startsWith("0x")) hexString = hexString.substring(2);
	    int l = hexString.length();
		byte[] data = new byte[l / 2];
	    for (int i = 0; i < l; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
	                             + Character.digit(hexString.charAt(i+1), 16));
	    }
	    return data;
	}
	
}
