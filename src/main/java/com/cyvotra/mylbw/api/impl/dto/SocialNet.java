package com.cyvotra.mylbw.api.impl.dto;

/**
 * All possible Social Nets
 */
public enum SocialNet {
    /**
     * The ordinal order is fixed by declaration; inserting or reordering entries changes any
     * ordinal-based encoding. XAM stays for compatibility but is deprecated.
     */
    NONE, FACEBOOK, GOOGLEPLUS, TWITTER, OPEN_ID, @Deprecated XAM, RABRS
}
