/*
 * Wraps a map entry whose value is a LazyMessageValue and exposes it as a plain Object entry.
 * Reading the value forces parsing, while getLazyField returns the unparsed holder so a caller can
 * work with the value without parsing it.
 */
package unnamed;

import java.util.Map;

/**
 * Map entry whose value is a lazily parsed message-set extension.
 */
final class LazyField<K> implements Map.Entry<K,Object> {
    LazyField(Map.Entry<K, LazyMessageValue> entry) {
        this.entry = entry;
    }
    private Map.Entry<K, LazyMessageValue> entry;
    public final LazyMessageValue getLazyField() {return this.entry.getValue();}

    @Override
    public final K getKey() {return this.entry.getKey();}

    @Override
    public final Object getValue() {
        LazyMessageValue f = this.entry.getValue();
        // A missing holder yields null without any parse.
        if (f != null) {
            f.ensureParsed();
            return f.value;
        }
        return null;
    }

    @Override
    public final Object setValue(Object value) {
        // Non-message values are rejected before the entry is touched; accepted ones are stored in
        // the lazy holder, and the holder's own return value is passed back.
        if (!(value instanceof MessageLite))
            throw new IllegalArgumentException(
                    "LazyField now only used for MessageSet, "
                            + "and the value of MessageSet must be an instance of MessageLite");
        return entry.getValue().setValue((MessageLite) value);
    }
}
