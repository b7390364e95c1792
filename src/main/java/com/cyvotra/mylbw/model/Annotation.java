/*
 * Holds one annotation record: its highlight colour, its kind, an update time, a uuid key, a
 * record version and five flags (deleted, forceSync, modified, needUpdate, isNew). The string
 * constants name the table and columns. Each getter carries a @Field with one of those names,
 * while the setters carry no annotation. The two nested enums turn their constants into stored
 * integers through getDbValue. Their find methods turn an integer back into a constant.
 */
package com.cyvotra.mylbw.model;

import java.util.Date;

import unnamed.Column;

@Table(name = Annotation.TABLE_NAME)
public class Annotation {
    public static final String TABLE_NAME = "annotation";
    public static final String CFI = "cfi";
    public static final String COLOR = "color";
    public static final String DELETED = "deleted";
    public static final String FORCE_SYNC = "force_sync";
    public static final String MODIFIED = "modified";
    public static final String NEED_UPDATE = "need_update";
    public static final String NEW = "is_new";
    public static final String RECORD_VERSION = "record_version";
    public static final String TYPE = "type";
    public static final String UPDATE_TIME = "update_time";
    public static final String UUID = "uuid";

    @Column
    private AnnotationColor color = AnnotationColor.Yellow;
    @Column
    private boolean deleted;
    @Column
    private boolean forceSync;
    @Column
    private boolean modified;
    @Column
    private boolean needUpdate;
    @Column
    private boolean isNew;
    @Column
    private int recordVersion;
    @Column
    private AnnotationType type = AnnotationType.AnnotTypeBookmark;
    @Column
    private Date updateTime;
    @Column
    private String uuid;

    /**
     * @return the color
     */
    @Field(name = COLOR)
    public AnnotationColor getColor() {
        return color;
    }

    /**
     * @return the recordVersion
     */
    @Field(name = RECORD_VERSION)
    public int getRecordVersion() {
        return recordVersion;
    }

    /**
     * @return the type
     */
    @Field(name = TYPE)
    public AnnotationType getType() {
        return type;
    }

    /**
     * @return the updateTime
     */
    @Field(name = UPDATE_TIME)
    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * @return the uuid
     */
    @Field(name = UUID, primary = true)
    public String getUuid() {
        // getUuid is the only getter here marked primary = true. uuid has no default and stays
        // null until setUuid is called.
        return uuid;
    }

    /**
     * @return the deleted
     */
    @Field(name = DELETED)
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * @return the forceSync
     */
    @Field(name = FORCE_SYNC)
    public boolean isForceSync() {
        return forceSync;
    }

    /**
     * @return the modified
     */
    @Field(name = MODIFIED)
    public boolean isModified() {
        return modified;
    }

    /**
     * @return the needUpdate
     */
    @Field(name = NEED_UPDATE)
    public boolean isNeedUpdate() {
        return needUpdate;
    }

    @Field(name = NEW)
    public boolean isNew() {
        // The field is named isNew, but the getter is isNew() and its column constant NEW is
        // "is_new", not "new".
        return isNew;
    }

    /**
     * @param color the color to set
     */
    public void setColor(AnnotationColor color) {
        this.color = color;
    }

    /**
     * @param deleted the deleted to set
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * @param forceSync the forceSync to set
     */
    public void setForceSync(boolean forceSync) {
        this.forceSync = forceSync;
    }

    /**
     * @param modified the modified to set
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * @param needUpdate the needUpdate to set
     */
    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * @param recordVersion the recordVersion to set
     */
    public void setRecordVersion(int recordVersion) {
        this.recordVersion = recordVersion;
    }

    /**
     * @param type the type to set
     */
    public void setType(AnnotationType type) {
        this.type = type;
    }

    /**
     * @param updateTime the updateTime to set
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * @param uuid the uuid to set
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Each constant carries an integer dbValue from 0 to 8 and a reserved flag. The one-argument
     * constructor passes reserved = false, so only RESERVED_5 to RESERVED_8 report isReserved() as
     * true.
     */
    public static enum AnnotationType implements IDBEnum {
        Mark(0), Underline(1), Crossed(2), AnnotTypeBookmark(3), GRAPHICAL(4), RESERVED_5(5, true), RESERVED_6(6,
                true), RESERVED_7(7, true), RESERVED_8(8, true);
        private int dbValue;
        private boolean reserved;

        private AnnotationType(int dbValue, boolean reserved) {
            this.dbValue = dbValue;
            this.reserved = reserved;
        }

        private AnnotationType(int dbValue) {
            this(dbValue, false);
        }

        /**
         * Scans values() in declaration order and returns the first constant whose dbValue equals
         * the argument, otherwise null. For example, find(3) gives AnnotTypeBookmark, find(7)
         * gives the reserved RESERVED_7, and find(9) or find(-1) gives null, so callers must
         * handle a null result.
         */
        public static AnnotationType find(int type) {
            for (AnnotationType t : AnnotationType.values()) {
                if (type == t.dbValue) {
                    return t;
                }
            }
            return null;
        }

        @Override
        public int getDbValue() {
            return dbValue;
        }

        public boolean isReserved() {
            return reserved;
        }
    }

    /**
     * Follows the same pattern as AnnotationType: Yellow to Gray hold 0 to 4, and the reserved
     * constants hold 5 to 8. Their names count from 1, so RESERVED_1 has dbValue 5, not 1.
     */
    public static enum AnnotationColor implements IDBEnum {
        Yellow(0), Green(1), Red(2), Blue(3), Gray(4), RESERVED_1(5, true), RESERVED_2(6, true), RESERVED_3(7, true), RESERVED_4(
                8, true);
        private int dbValue;
        private boolean reserved;

        private AnnotationColor(int dbValue, boolean reserved) {
            this.dbValue = dbValue;
            this.reserved = reserved;
        }

        private AnnotationColor(int dbValue) {
            this(dbValue, false);
        }

        /**
         * find(2) returns Red, find(5) returns RESERVED_1, and any value outside 0 to 8 returns
         * null.
         */
        public static AnnotationColor find(int color) {
            for (AnnotationColor c : AnnotationColor.values()) {
                if (color == c.dbValue)
                    return c;
            }
            return null;
        }

        @Override
        public int getDbValue() {
            return dbValue;
        }

        public boolean isReserved() {
            return reserved;
        }
    }

}
