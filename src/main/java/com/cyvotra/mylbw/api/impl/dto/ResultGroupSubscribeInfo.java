/*
 * Response carrying one SubscribeInfo, a nested holder for a group name and a share name. The
 * outer getter returns null until setSubscribe is called.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class ResultGroupSubscribeInfo extends BaseResponse {
    @JsonField
    private SubscribeInfo subscribe;

    public SubscribeInfo getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(SubscribeInfo subscribe) {
        this.subscribe = subscribe;
    }

    /**
     * A static nested class, so it can be created without an enclosing ResultGroupSubscribeInfo
     * instance.
     */
    public static class SubscribeInfo {
        @JsonField
        private String groupName;
        @JsonField
        private String shareName;

        public String getGroupName() {
            return groupName;
        }

        public String getShareName() {
            return shareName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setShareName(String shareName) {
            this.shareName = shareName;
        }
    }
}
