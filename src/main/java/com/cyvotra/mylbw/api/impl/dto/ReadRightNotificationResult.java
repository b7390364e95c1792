/*
 * Response wrapper, built on BaseResponse, that carries a list of ReadRightNotification models.
 * The list is stored as given, and getReadRightNotificationList returns null until it is set.
 */
package com.cyvotra.mylbw.api.impl.dto;

import com.cyvotra.mylbw.model.ReadRightNotification;

import java.util.List;

import unnamed.JsonField;

public class ReadRightNotificationResult extends BaseResponse {
    @JsonField
    private List<ReadRightNotification> readRightNotificationList;

    public List<ReadRightNotification> getReadRightNotificationList() {
        return readRightNotificationList;
    }

    public void setReadRightNotificationList(List<ReadRightNotification> readRightNotificationList) {
        this.readRightNotificationList = readRightNotificationList;
    }
}
