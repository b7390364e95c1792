/*
 * BaseResponse subtype carrying one @ApiField String, shareLink, which is null until set.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class ResultShareGroup extends BaseResponse {

	@ApiField
	private String shareLink;

	public String getShareLink() {
		return shareLink;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

}
