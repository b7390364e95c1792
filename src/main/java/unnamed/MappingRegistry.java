/*
 * Holds per-task configuration. It keeps RecordFinders keyed by class with their key attribute
 * names, and TaskRelations linking one class to another. It also keeps an ordered list of
 * LaneConfig entries that are matched against a query target's attributes. The constructor fills
 * all three with fixed defaults. Config and relation lookups use the target's "class" attribute.
 * findEntry returns the first entry whose attribute equals its value, or a default entry with a
 * null name and Integer.MAX_VALUE priority.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MappingRegistry {
    private final DefaultEntry defaultEntry = new DefaultEntry();
    private final Map<Class<? extends CacheStore>, RecordFinder> configs = new HashMap<>();
    private final Map<Class<? extends CacheStore>, List<TaskRelation>> relations = new HashMap<>();
    private final List<LaneConfig> entries = new ArrayList<>();

    public MappingRegistry() {
        registerDefaults();
    }

    private LaneConfig addEntry( String name, Object value, int priority){
        LaneConfig entry = new LaneConfig(name, value, priority);
        entries.add( entry);
        return entry;
    }

    private void registerDefaults(){
        addConfig( StatisticsUploadTask.class);
        addConfig( LicenseRightsRequest.class);
        addConfig( SavePasswordTask.class);
        addConfig(AnnotationSyncTask2.class);
        addConfig(RegistrationTask.class);
        addConfig( NewsSyncTask.class);
        addConfig( ReaderLoginCredentials.class);
        addConfig(SyncIdleTask.class);
        // The varargs keys name the attributes that identify a record, such as versionId. Classes
        // registered without keys get an empty array.
        addConfig(ShopProductListRequest.class, "versionId");
        addConfig(CoverDownloadTask.class, "versionId");
        addConfig(PageDownloadRequest.class, "pageId");
        addConfig( EmbeddedMediaItemDownloadTask.class, "mediaId");
        addConfig(VersionOpenTask.class, "versionId");
        addConfig(DeleteDocumentsTask.class, "documentId");
        addConfig(VersionTransferTask.class, "versionId");
        addConfig(ReaderTaskList.class);
        addConfig(CategorySyncRequest.class);
        addConfig( ChainedPostprocessor.class);

        // Links VersionCleanupTask to VersionOpenTask through the shared versionId attribute.
        addRelation( VersionCleanupTask.class, VersionOpenTask.class, "versionId");

        // Order matters, because findEntry stops at the first match. A target whose type is
        // HEAVY_HTTP gets this priority-5 entry even if its class is listed further down.
        addEntry( "type", TaskType.HEAVY_HTTP, 5);
        addEntry("class", PageSyncTask.class, 1).setSecondaryPriority(2);
        addEntry("class", VersionOpenTask.class, 1);
        addEntry("class", ReconnectReaderPaksRequest.class, 1).setSecondaryPriority(2);
        addEntry("class", PakActivationTask.class, 1);
        addEntry("conflict-class", "sync-trnasfer-annotations", 1);
    }

    /**
     * Creates the relation list for a store type on first use and then appends to it, so one type
     * can hold several relations.
     */
    private void addRelation( Class<? extends CacheStore> storeType, Class<? extends CacheStore> relType, String... keys){
        List<TaskRelation> l = relations.get( storeType);
        if( l == null){
            l = new ArrayList<>();
            relations.put(storeType, l);
        }
        TaskRelation rel = new TaskRelation( storeType, relType, keys);
        l.add( rel);
    }

    private void addConfig(Class<? extends CacheStore> type, String... key){
        configs.put( type, new RecordFinder(type, key));
    }

    /**
     * Two nulls count as equal. A null and a non-null value never do.
     */
    public static boolean equalsNullable( Object obj1, Object obj2){
        return  (obj1 != null) ? obj1.equals( obj2): (obj2 == null);
    }

    public List<TaskRelation> getRelations(CacheStore value){
        List<TaskRelation> l = relations.get(value.getAttribute("class"));
        // Unregistered classes get the raw empty list rather than null, so callers can iterate
        // without a check.
        return (l != null) ? l :Collections.EMPTY_LIST;
    }

    /**
     * The default entry is not in the entries list, so it is only ever returned as the fallback.
     */
    public LaneConfig findEntry(Query2 key){
        LaneConfig ret = defaultEntry;
        CacheStore value = key.getTarget();
        for( LaneConfig e: entries){
            if( equalsNullable( value.getAttribute(e.getAttributeName()), e.getValue())){
                ret = e;
                break;
            }
        }
        return ret;
    }

    public RecordFinder getConfig( CacheStore value){
        // Returns null when the target's class was never registered with addConfig.
        return configs.get(value.getAttribute("class"));
    }

    private final class DefaultEntry extends LaneConfig {
        public DefaultEntry() {
            super( null, null, Integer.MAX_VALUE);
        }
    }
}
