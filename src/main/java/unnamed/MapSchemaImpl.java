/*
 * Implements MapSchema for map fields held as ImmutableLinkedMap. Opaque field objects are cast to
 * that type to create empty maps, merge maps with copy-on-write, and freeze them. Size computation
 * and metadata lookup throw NoSuchMethodError, so only empty maps can be sized.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

final class MapSchemaImpl implements MapSchema {
  @Override
  public final int getSerializedSize(int fieldNumber, Object mapField, Object metadataObj) {
    ImmutableLinkedMap map = (ImmutableLinkedMap) mapField;
    MapEntryLite metadata = (MapEntryLite) metadataObj;

    // An empty map is the only input for which a size is returned without throwing.
    if (map.isEmpty()) {
      return 0;
    }
    Iterator iterator = map.entrySet().iterator();
    if (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      entry.getKey();
      entry.getValue();
      // computing the size of map entries is not supported
      throw new NoSuchMethodError();
    }
    return 0;
  }

  @Override
  public final Map<?, ?> getMapData(Object mapField) {
    return (ImmutableLinkedMap) mapField;
  }

  @Override
  public final Object mergeFrom(Object mapField1Obj, Object mapField2Obj) {
    ImmutableLinkedMap map1 = (ImmutableLinkedMap) mapField1Obj;
    ImmutableLinkedMap map2 = (ImmutableLinkedMap) mapField2Obj;
    if (!map2.isEmpty()) {
      // A frozen map1 is copied before writing, so the frozen instance stays unchanged; callers
      // must keep the returned object. When map2 is empty, map1 is returned as is, even if frozen.
      if (!map1.isMutable()) {
        map1 = map1.copy();
      }
      map1.putAllFrom(map2);
    }
    return map1;
  }

  @Override
  public final Map<?, ?> getMutableMapData(Object mapField) {
    return (ImmutableLinkedMap) mapField;
  }

  @Override
  public final MapEntryLite<?, ?> getMapMetadata(Object metadata) {
    MapEntryLite mapMetadata = (MapEntryLite) metadata;
    throw new NoSuchMethodError();
  }

  @Override
  public final Object newMapField(Object mapDefaultEntry) {
    return ImmutableLinkedMap.empty().copy();
  }

  @Override
  public final Object toImmutable(Object mapField) {
    ((ImmutableLinkedMap) mapField).freeze();
    return mapField;
  }

  @Override
  public final boolean isImmutable(Object mapField) {
    return !((ImmutableLinkedMap) mapField).isMutable();
  }
}
