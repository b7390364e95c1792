/*
 * Holds a device token and a firebase flag that starts as true; this class has no getter or setter
 * for the flag.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class PushNotificationDeviceDTO {
    @JsonField
    private String deviceToken;
    @JsonField
    private boolean firebase = true;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
