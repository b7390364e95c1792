/*
 * Stores a search: its text, date, target scope, search type and the versions searched. The
 * version ids live in two forms: an array kept in memory, and its JSON text in versionIdString,
 * which the @Field getter maps to the column. setVersionIds writes both forms, and getVersionIds
 * rebuilds the array from the text on first use. Equality and hashing rest on the query text, and
 * equals also compares version ids and search type.
 */
package com.cyvotra.mylbw.model;

import java.util.Arrays;
import java.util.Date;

import unnamed.Expose;
import unnamed.JsonParser;

@Table(name="search_query")
public class SearchQuery {
    
    @Expose
    private long id;
    @Expose 
    private Date date;
    @Expose
    private String queryString;
    /**
     * Defaults to VERSION, the only target for which isMultiversion is false.
     */
    @Expose
    private Target target = Target.VERSION;
    @Expose
    private SearchType searchType = SearchType.EXPRESSION;
    
    /**
     * Not exposed or mapped; filled lazily from versionIdString or directly by setVersionIds.
     */
    private Long[] versionIds;
    @Expose
    private String versionIdString;
    
    @Override
    public boolean equals(Object o){
        if(o instanceof SearchQuery){
            SearchQuery q = (SearchQuery) o;
            // Compares version ids through getVersionIds, so a query loaded with only the JSON
            // text still matches one built from an array; target, date and id are ignored.
            return queryString.equals(q.queryString) 
                    && Arrays.equals(getVersionIds(), q.getVersionIds())
                    && searchType.equals(q.searchType);
        }
        return false;
    }

    @Field(name = DATE)
    public Date getDate() {
        return date;
    }

    @Field(name = ID, primary = true, autoIncrement = true)
    public long getId() {
        return id;
    }

    @Field(name = QUERY_STRING)
    public String getQueryString() {
        return queryString;
    }

    @Field(name = SEARCH_TYPE)
    public SearchType getSearchType() {
        return searchType;
    }

    @Field(name = TARGET)
    public Target getTarget() {
        return target;
    }

    @Field(name = VERSION_IDS)
    public String getVersionIdString() {
		return versionIdString;
	}
    
    public Long[] getVersionIds(){
        // Parses only while the cached array is empty; if the string is also null, null is
        // returned and the next call tries again.
        if(versionIds == null){
            String s = getVersionIdString(); 
            if(s != null){
                versionIds = JsonParser.fromJson(s, Long[].class);
            }
        }
        return versionIds;
    }
    
    @Override
    public int hashCode(){
        return queryString == null ? 0 : queryString.hashCode();
    }
    
    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }


    public void setQueryString(String query) {
        this.queryString = query;
    }

    public void setSearchType(SearchType searchType) {
        // A null type is replaced by EXPRESSION, so searchType keeps a value after any call to
        // this setter.
        this.searchType = searchType == null ? SearchType.EXPRESSION : searchType;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public void setVersionIdString(String versionIds) {
		this.versionIdString = versionIds;
	}

	public void setVersionIds(Long[] versionIds) {
        this.versionIds = versionIds;
        setVersionIdString(JsonParser.toJson(versionIds));
    }

    public String toString(){
        return super.toString();
    }
    
    /**
     * getDbValue returns the integer given to each constant, here 0 to 2.
     */
    public static enum Target implements IDBEnum {
        VERSION(0),
        DESKTOP(1),
        LIBRARY(2);
        
        private final int dbValue;
        @Override
        public int getDbValue() {
            return dbValue;
        }
        
        private Target(int dbValue){
            this.dbValue = dbValue;
        }
        
        /**
         * True for DESKTOP and LIBRARY.
         */
        public boolean isMultiversion(){
            return this != VERSION;
        }
    }
    
    public static enum SearchType implements IDBEnum {
        EXPRESSION(0),
        SUBSTRING(1);
        
        private final int dbValue;
        @Override
        public int getDbValue() {
            return dbValue;
        }
        
        private SearchType(int dbValue){
            this.dbValue = dbValue;
        }
    }
    
    public static final String NAME = "name";

    public static final String ID = "query_id";
    public static final String QUERY_STRING = "query_string";
    public static final String VERSION_IDS = "version_ids";
    public static final String SEARCH_TYPE = "search_type";
    public static final String DATE = "date";
    public static final String TARGET = "target";
   
}
