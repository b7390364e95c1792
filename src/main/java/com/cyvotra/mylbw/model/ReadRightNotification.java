/*
 * Describes a notice about a read right on a document: its end date, the days left, and which kind
 * of right it is, coded by the four int constants. The document id is marked as the primary
 * column. Equality compares every field but treats end dates within a day of each other as equal.
 * The JSON form from JsonParser serves as toString.
 */
package com.cyvotra.mylbw.model;

import java.util.Date;

import unnamed.Expose;
import unnamed.JsonParser;

@Table(name = "read_right_notifications")
public class ReadRightNotification {
    private static final String DOCUMENT_ID = "document_id";
    private static final String READ_RIGHT_END_DATE = "read_right_end_date";
    private static final String REMAINING_DAYS = "remaning_days";
    private static final String NOTIFICATION_TYPE = "notification_type";
    
    /**
     * Values meant for notificationType; nothing in this class checks that a value passed to the
     * setter is one of them.
     */
    public static final int VERSION_RENT = 0;
    public static final int AUTO_RENEWABLE_SUBSCRIPTION = 1;
    public static final int DOCUMENT_RENT = 2;
    public static final int NOT_AUTO_RENEWABLE_SUBSCRIPTION = 3;
    
    @Expose
    private long documentId;
    @Expose
    private Date readRightEndDate;
    @Expose
    private int remainingDays;
    @Expose
    private int notificationType;
    
    @Field(name=DOCUMENT_ID, primary=true)
    public long getDocumentId() {
        return documentId;
    }

    @Field(name=READ_RIGHT_END_DATE)
    public Date getReadRightEndDate() {
        return readRightEndDate;
    }

    @Field(name=REMAINING_DAYS)
    public int getRemainingDays() {
        return remainingDays;
    }

    @Field(name = NOTIFICATION_TYPE)
    public int getNotificationType(){
        return notificationType;
    }
    
    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }

    public void setReadRightEndDate(Date readRightEndDate) {
        this.readRightEndDate = readRightEndDate;
    }

    public void setRemainingDays(int remainingDays) {
        this.remainingDays = remainingDays;
    }
    public void setNotificationType(int notificationType){
        this.notificationType = notificationType;
    }
    
    @Override
    public String toString() {
        return JsonParser.toJson(this);
    }
    
    @Override
    public boolean equals(Object o){
        if(o instanceof ReadRightNotification){
            ReadRightNotification rrn = (ReadRightNotification) o;
            return this.documentId == rrn.documentId 
                    && this.remainingDays == rrn.remainingDays
                    && this.notificationType == rrn.notificationType
                    && equal(readRightEndDate, rrn.readRightEndDate);
        }
        return false;
    }

    // dates count as equal when they differ by less than one day
    private boolean equal(Date d1, Date d2){
        if(d1 == null){
            return d2 == null;
        }
        if(d2 == null){
            return false;
        }
        // Integer division by the 86400000 milliseconds in a day: dates 23 hours apart give
        // 82800000 / 86400000 = 0 and match, while dates 25 hours apart give 1 and differ.
        long d = Math.abs(d1.getTime() - d2.getTime())/86400000;
        return d == 0;
    }
    
    @Override
    public int hashCode() {
        // Shifts the document id left by remainingDays plus 8 and truncates to int, leaving the
        // date out since equals only matches it approximately; for documentId 3 and remainingDays
        // 0 this is 3 << 8 = 768.
        return (int)(this.documentId<<(remainingDays + 8));
    }
}
