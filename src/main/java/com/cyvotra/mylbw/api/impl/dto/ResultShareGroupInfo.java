/*
 * BaseResponse subtype with a nested payload: the @ApiField share holds a ShareInfo, and the
 * ShareInfo carries shareLink and shareName.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class ResultShareGroupInfo extends BaseResponse {

	@ApiField
	private ShareInfo share;

	/**
	 * Static nested holder, so it can be built without a ResultShareGroupInfo instance; both its
	 * String fields start null and are returned exactly as stored.
	 */
	public static class ShareInfo {

		@ApiField
		private String shareLink;

		@ApiField
		private String shareName;

		public String getShareLink() {
			return shareLink;
		}

		public String getShareName() {
			return shareName;
		}

		public void setShareLink(String shareLink) {
			this.shareLink = shareLink;
		}

		public void setShareName(String shareName) {
			this.shareName = shareName;
		}

	}

	public ShareInfo getShare() {
		return share;
	}

	public void setShare(ShareInfo share) {
		this.share = share;
	}

}
