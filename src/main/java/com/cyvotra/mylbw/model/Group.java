/*
 * Entity of the annotations_group table, keyed by uuid. The personal group is recognised only by
 * its fixed uuid, not by a column. Besides the descriptive data, each row stores a nullable server
 * version and the boolean state flags is_new, modified, deleted and need_update, each mapped
 * through @Field on its getter.
 */
package com.cyvotra.mylbw.model;

/**
 * An annotation group. Every reader has the personal group; groups the reader creates are
 * master groups and may be shared, subscribed groups are not.
 */
@Table(name = Group.TABLE_NAME)
public class Group {
    public static final String TABLE_NAME = "annotations_group";
    /**
     * Reserved uuid of the personal group. isPersonal compares against it, so the personal group's
     * row must carry exactly this string as its uuid.
     */
    public static final String PERSONAL = "personal";

    /**
     * Three of these columns carry an "is_" prefix (is_shared, is_master, is_new) that their
     * constant and accessor names lack; queries must use the constants, not the property names.
     */
    public static final String UUID = "uuid";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String SHARE_NAME = "share_name";
    public static final String SHARED = "is_shared";
    public static final String MASTER = "is_master";
    public static final String VERSION = "version";
    public static final String NEW = "is_new";
    public static final String MODIFIED = "modified";
    public static final String DELETED = "deleted";
    public static final String NEED_UPDATE = "need_update";

    private String uuid;
    private String name;
    private String description;
    private String shareName;
    private boolean shared;
    private boolean master;
    /**
     * Boxed, so unlike the boolean flags, which start as false, it can be null; GroupInfoDto
     * reports the server's version with the same Long type.
     */
    private Long version;
    /**
     * Named isNew because new is a Java keyword; its accessors are isNew/setNew and its column is
     * is_new.
     */
    private boolean isNew;
    private boolean modified;
    private boolean deleted;
    private boolean needUpdate;

    @Field(name = UUID, primary = true)
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isPersonal() {
        return PERSONAL.equals(uuid);
    }

    @Field(name = NAME)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Field(name = DESCRIPTION)
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Field(name = SHARE_NAME)
    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    @Field(name = SHARED)
    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    @Field(name = MASTER)
    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    @Field(name = VERSION)
    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    @Field(name = NEW)
    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Field(name = MODIFIED)
    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Field(name = DELETED)
    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Field(name = NEED_UPDATE)
    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }
}
