/*
 * Carries a login and password together with account status flags and an error message. Only login
 * and password are marked @Expose in both directions; activated, valid, blocked, reader and error
 * are marked with serialize and deserialize false. Getters map each field to a column named by the
 * constants, with login as the primary key. Equality and hashing depend on login alone.
 */
package com.cyvotra.mylbw.model;

import unnamed.Expose;
import unnamed.HashUtil;

@Table(name="paks")
public class Pak {
	public static final String LOGIN = "login";
    public static final String PASSWORD = "password";
    public static final String ERROR = "error";
    public static final String ACTIVATED = "activated";
    public static final String IS_VALID = "is_valid";
    public static final String BLOCKED = "blocked";
    public static final String READER = "reader";
    
    
    @Expose
    private String login;
    @Expose
    private String password;
    
    @Expose(serialize = false, deserialize = false)
    private boolean activated = false;
    @Expose(serialize = false, deserialize = false)
    private boolean valid = false;
    @Expose(serialize = false, deserialize = false)
    private boolean blocked = false;
    @Expose(serialize = false, deserialize = false)
    private boolean reader = false;
    @Expose(serialize = false, deserialize = false)
    private String error = null;


    public Pak() {
    }
    
    /**
     * Leaves the password null by passing it through to the two-argument constructor.
     */
    public Pak(String login) {
    	this(login, null);
    }
    
    
    public Pak(String login, String password) {
    	this.login = login;
    	this.password = password;
    }
    
    @Field(name = LOGIN, primary = true)
	public String getLogin() {
		return login;
	}
    @Field(name = PASSWORD)
	public String getPassword() {
		return password;
	}

    @Field(name = ACTIVATED)
    public boolean isActivated() {
        return activated;
    }

    @Field(name = IS_VALID)
    public boolean isValid() {
        return valid;
    }

    @Field(name = ERROR)
    public String getError() {
        return error;
    }

    @Field(name = BLOCKED)
    public boolean isBlocked() {
        return blocked;
    }

    @Field(name = READER)
    public boolean isReader() {
        return reader;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReader(boolean reader) {
        this.reader = reader;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
    
    /**
     * Two instances are equal when their logins match, with null matching null, so password and
     * status flags play no part; any argument that is not a Pak gives false.
     */
    public boolean equals(Object o){
    	if(o instanceof Pak){
    		Pak pak = (Pak) o;
    		
    		boolean b = HashUtil.equalsNullSafe(this.login, pak.login);
    		return b;
    	}
    	
    	return false;
    }
    
    /**
     * Hashes login alone to stay consistent with equals; a null login hashes to 0, matching the
     * null-safe comparison there.
     */
    public int hashCode(){
    	return login == null ? 0 : login.hashCode();
    }
    
    public String toString(){
    	return HashUtil.toSafeString(this);
    }

}
