/*
 * Holds a reader's contact details as eight public string fields, all marked @Expose, with getters
 * and setters over the same fields. copy builds a separate instance through the private copying
 * constructor. equals compares all eight fields with a null-safe helper, while hashCode uses only
 * the email.
 */
package com.cyvotra.mylbw.model;

import unnamed.Expose;
import unnamed.JsonParser;

public class ReaderInfo {
    
    @Expose
    public String email;

    @Expose
    public String city;
    @Expose
    public String home;
    @Expose
    public String street;
    @Expose
    public String zip;

    @Expose
    public String telephone;
    @Expose
    public String name;
    @Expose
    public String forname;
    
    
    /**
     * Leaves every field null.
     */
    public ReaderInfo(){
        
    }
    /**
     * Copies each field reference; strings are immutable, so the copy and the source can be
     * changed independently afterwards.
     */
    private ReaderInfo(ReaderInfo src){
        this.email = src.email;
        this.city = src.city;
        this.home = src.home;
        this.street = src.street;
        this.zip = src.zip;
        this.telephone = src.telephone;
        this.name = src.name;
        this.forname = src.forname;
    }
    public ReaderInfo copy(){
        return new ReaderInfo(this);
    }
    
    public String getCity() {
        return city;
    } 
    public String getEmail() {
        return email;
    }

    public String getForname() {
        return forname;
    }

    public String getHome() {
        return home;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getZip() {
        return zip;
    }
    
    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setForname(String forname) {
        this.forname = forname;
    }


    public void setHome(String home) {
        this.home = home;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStreet(String street) {
        this.street = street;
    }
    
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
    
    public void setZip(String zip) {
        this.zip = zip;
    }

    @Override
    public String toString(){
        return JsonParser.toJson(this);
    }
    
    @Override
    public boolean equals(Object o){
        // Uses &= rather than &&, so all eight comparisons run even after one fails; the result is
        // true only when every field matches.
        if(o instanceof ReaderInfo){
            ReaderInfo ri = (ReaderInfo) o;
            boolean res = true;
            res &= equal(email, ri.email);
            res &= equal(city, ri.city);
            res &= equal(home, ri.home);
            res &= equal(street, ri.street);
            res &= equal(zip,ri.zip);
            res &= equal(telephone, ri.telephone);
            res &= equal(name, ri.name);
            res &= equal(forname, ri.forname);
            
            return res;
        }
        return false;
    }
    
    /**
     * Null equals only null; otherwise the strings are compared by content.
     */
    private static boolean equal(String s1, String s2){
        if(s1 == null){
            return s2 == null;
        }
        if(s2 == null){
            return false;
        }
        return s1.equals(s2);
    }
    
    @Override
    public int hashCode(){
        // Relies on email alone, which equal objects always share, so the contract with equals
        // holds; a null email gives 55.
        return 55 + (email != null ? email.hashCode(): 0);
    }
}
