/*
 * Common base for server replies, holding a severity name and a message.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Serialized;

/**
 * Basic representation of a server communication result.
 *
 */
public class BaseResponse {

    @Serialized
    private String severity;
    /**
     * Starts as an empty string, not null.
     */
    @Serialized
    private String message = "";

    public String getMessage() {
        return message;
    }

    public enum Severity {
        OK,WARNING,ERROR;

    }

    public Severity getSeverity() {
        // Null counts as OK; any other text must equal an enum name exactly, as valueOf throws
        // IllegalArgumentException otherwise, e.g. "warning" throws.
        if(severity==null) return Severity.OK;
        return Severity.valueOf(severity);
    }

    public boolean isOk(){
        return getSeverity()==Severity.OK;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

}
