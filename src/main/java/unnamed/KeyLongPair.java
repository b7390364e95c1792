/*
 * Pairs a string key with a Long value, storing a boolean as 1 or 0; equality and hashing cover
 * both fields.
 */
package unnamed;

public class KeyLongPair {
    public String key;
    public Long value;

    public KeyLongPair(String key, long value) {
        this.key = key;
        this.value = Long.valueOf(value);
    }

    public KeyLongPair(String key, boolean flag) {
        this(key, flag ? 1L : 0L);
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KeyLongPair)) {
            return false;
        }
        KeyLongPair other = (KeyLongPair) obj;
        // key must be non-null here and in hashCode. A null value equals only another null value.
        if (!this.key.equals(other.key)) {
            return false;
        }
        Long value = this.value;
        Long otherValue = other.value;
        if (value != null) {
            return value.equals(otherValue);
        }
        return otherValue == null;
    }

    @Override // java.lang.Object
    public int hashCode() {
        int hashCode = this.key.hashCode() * 31;
        Long value = this.value;
        return hashCode + (value != null ? value.hashCode() : 0);
    }
}
