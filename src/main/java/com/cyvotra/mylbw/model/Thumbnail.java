/*
 * Records one page thumbnail of a version within a document, with a flag saying whether it has
 * been downloaded. The id is the primary, auto-incremented column. The remaining fields map to
 * columns named by the constants at the bottom.
 */
package com.cyvotra.mylbw.model;

import java.io.File;

import unnamed.Expose;

@Table(name="thumbnail")
public class Thumbnail {

    @Expose
	private long id;
    @Expose
	private long versionId;
    @Expose
    private long documentId;
    @Expose
	private int page;
    @Expose
	private boolean downloaded;
    
    private File file;
    
    @Field(name = DOCUMENT_ID)
	public long getDocumentId() {
		return documentId;
	}
	public File getFile() {
		return file;
	}
	@Field(name = ID, primary = true, autoIncrement = true)
	public long getId() {
		return id;
	}
	@Field(name = PAGE)
	public int getPage() {
		return page;
	}
	@Field(name = VERSION_ID)
	public long getVersionId() {
		return versionId;
	}
	@Field(name = DOWNLOADED)
	public boolean isDownloaded() {
		return downloaded;
	}
	public void setDocumentId(long documentId) {
		this.documentId = documentId;
	}
	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setVersionId(long versionId) {
		this.versionId = versionId;
	}
	
	public static final String ID = "id";
	public static final String VERSION_ID = "version_id";
	public static final String DOCUMENT_ID = "document_id";
	public static final String PAGE = "page";
	public static final String DOWNLOADED = "downloaded";
	
}
