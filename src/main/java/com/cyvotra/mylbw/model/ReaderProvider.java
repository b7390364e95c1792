/*
 * Describes a provider of readers by id, name and hint, with a flag telling whether its icon has
 * been downloaded. These four fields are marked @Expose and mapped to columns, with id as the
 * primary key and the icon flag indexed. The icon path is neither exposed nor mapped, so it exists
 * only on the instance.
 */
package com.cyvotra.mylbw.model;

import unnamed.Expose;
import unnamed.JsonParser;

@Table(name="reader_provider")
public class ReaderProvider {
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String HINT = "hint";
    public static final String ICON_DOWNLOADED = "icon_downloaded";

    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String hint;
    /**
     * Stays false under the no-argument constructor; the four-argument constructor sets it
     * explicitly.
     */
    @Expose
    private boolean iconDownloaded = false;
    
    
    public ReaderProvider(){
    }
    public ReaderProvider(String id, String name, String hint, boolean iconDownloaded){
        this.id = id;
        this.name = name;
        this.hint = hint;
        this.iconDownloaded = iconDownloaded;
    }

    @Field(name = HINT)
	public String getHint() {
		return hint;
	}

    private String iconPath;
    public String getIconPath(){
        return iconPath;
    }
    
    @Field(name = ID, primary = true)
	public String getId() {
		return id;
	}
    
    @Field(name = NAME)
	public String getName() {
		return name;
	}

    @Field(name = ICON_DOWNLOADED, index = true)
    public boolean isIconDownloaded() {
        return iconDownloaded;
    }

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setIconDownloaded(boolean iconDownloaded) {
        this.iconDownloaded = iconDownloaded;
    }

    public void setIconPath(String path){
        this.iconPath = path;
    }
    
	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String toString(){
	    return JsonParser.toJson(this);
	}

}
