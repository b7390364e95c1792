/*
 * Declares generic operations on map fields held as plain Objects: merging, reading, checking and
 * forcing immutability, creating a field from a default entry, and sizing a field for its field
 * number.
 */
package unnamed;

import java.util.Map;

/**
 * Performs operations on map fields of messages generically.
 */
interface MapSchema {

    Object mergeFrom(Object target, Object source);

    Map<?, ?> getMapData(Object object);

    boolean isImmutable(Object object);

    Map<?, ?> getMutableMapData(Object object);

    MapEntryLite<?, ?> getMapMetadata(Object mapDefaultEntry);

    Object toImmutable(Object mapField);

    Object newMapField(Object mapDefaultEntry);

    int getSerializedSize(int fieldNumber, Object mapDefaultEntry, Object mapField);
}
