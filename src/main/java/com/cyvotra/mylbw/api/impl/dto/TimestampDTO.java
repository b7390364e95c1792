package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

/**
 * A request body with the time of the local state, e.g. of the user categories.
 */
public class TimestampDTO {
    /**
     * Primitive, so an unset timestamp is 0; the no-argument constructor leaves it so.
     */
    @JsonField
    private long timestamp;

    public TimestampDTO() {
    }

    public TimestampDTO(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
