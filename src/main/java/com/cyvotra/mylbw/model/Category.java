/*
 * Represents a named, ordered category with a local id and a remote id. A remote id of -1 marks a
 * category created locally, which isCustom reports. equals and hashCode look only at id and name,
 * so order and remoteId never affect equality or hashing.
 */
package com.cyvotra.mylbw.model;

import unnamed.Column;
import unnamed.JsonParser;
import unnamed.ObjectUtils;

@Table(name = "categories")
public class Category {

    public static final String ID = "id";
    /**
     * The order property is stored under the column name "orderliness", not "order".
     */
    public static final String ORDER = "orderliness";
    public static final String NAME = "name";
    public static final String REMOTE_ID = "remote_id";
    public static final int REMOTE_ID_UNDEFINED = -1;
    @Column
    private long id;
    @Column
    private String name;
    @Column
    private long remoteId = REMOTE_ID_UNDEFINED;
    @Column
    private int order;

    public Category() {}

    public Category(int order, String name) {
        remoteId = REMOTE_ID_UNDEFINED;
        this.order = order;
        this.name = name;
    }

    /**
     * Passing REMOTE_ID_UNDEFINED here produces a category whose isCustom() is true. No
     * constructor sets id, so it starts at 0, and two fresh categories with the same name are
     * equal until setId gives them different ids.
     */
    public Category(long remoteId, int order, String name) {
        super();
        this.remoteId = remoteId;
        this.order = order;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Compares id and name, the same fields that hashCode uses, so equal objects hash
        // alike.
        boolean result = (o instanceof Category);
        if (result) {
            Category other = (Category) o;
            result = ((id == other.id) & ObjectUtils.equal(name, other.name));
        }
        return result;
    }

    /**
     * This id is the only one in these classes that is flagged autoIncrement as well as primary.
     */
    @Field(primary = true, autoIncrement = true, name = ID)
    public long getId() {
        return id;
    }

    @Field(name = NAME)
    public String getName() {
        return name;
    }

    @Field(name = ORDER)
    public int getOrder() {
        return order;
    }

    /**
     * @return the remoteId
     */
    @Field(name = REMOTE_ID)
    public long getRemoteId() {
        return remoteId;
    }

    @Override
    public int hashCode() {
        // Hashes id and name, matching equals: high and low 32 bits of id are XORed into 497,
        // then the name's hash is mixed in.
        int result = 497;

        result = result + (int) (id ^ (id >>> 32));
        result = 31 * result + (name == null ? 0 : name.hashCode());
        return result;
    }

    public boolean isCustom() {
        // For example, new Category(3, "Work") is custom and new Category(42L, 3, "Work") is not.
        return remoteId == REMOTE_ID_UNDEFINED;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * @param remoteId the remoteId to set
     */
    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    @Override
    public String toString() {
        // Delegates to JsonParser.toJson, so the text depends on that library's serialisation of
        // this object.
        return JsonParser.toJson(this);
    }

}
