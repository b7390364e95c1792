/*
 * Holds one row linking a page to a position within a version, with a trial flag and free-form
 * info text. Each getter carries a @Field naming its column from the constants at the bottom. The
 * page id column is marked as indexed, and no field is marked primary.
 */
package com.cyvotra.mylbw.model;

import unnamed.StringFormat;

@Table(name="page_position")
public class PagePosition {
    private long                versionId;
    private long                pageId;
    private int		            position;
    /**
     * Starts false, so a position counts as non-trial until setTrial is called.
     */
    private boolean             trial = false;
    private String              info;
    
    @Field(name = INFO)
	public String getInfo() {
		return info;
	}
    @Field(name = PAGE_ID, index = true)
	public long getPageId() {
		return pageId;
	}
    @Field(name = POSITION)
	public int getPosition() {
		return position;
	}
    @Field(name = VERSION_ID)
	public long getVersionId() {
		return versionId;
	}
    @Field(name = TRIAL)
    public boolean isTrial() {
        return trial;
    }
	public void setInfo(String info) {
		this.info = info;
	}
	public void setPageId(long pageId) {
		this.pageId = pageId;
	}
	public void setPosition(int position) {
		this.position = position;
	}
    public void setTrial(boolean isTrial) {
        this.trial = isTrial;
    }
	public void setVersionId(long documentId) {
		this.versionId = documentId;
	}
	
    public static final String  VERSION_ID = "version_id";
	public static final String	PAGE_ID = "page_id";
    public static final String	POSITION = "position";
    public static final String  TRIAL = "trial";
    public static final String  INFO = "info";
	

    
    /**
     * Lists only versionId, pageId and position; trial and info are left out of the text.
     */
    public String toString(){
    	return StringFormat.format("PagePosition[versionId:{};pageId:{};position:{}]",versionId,pageId,position);
    	
    }
}
