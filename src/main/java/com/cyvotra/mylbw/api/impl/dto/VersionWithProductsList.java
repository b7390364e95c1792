/*
 * BaseResponse subtype carrying ListInformationDoc entries in docs, which starts as an empty array
 * rather than null.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class VersionWithProductsList extends BaseResponse
{
	@ApiField
	private ListInformationDoc[] docs = new ListInformationDoc[0];

	public ListInformationDoc[] getDocs()
	{
		return docs;
	}

	public void setDocs(ListInformationDoc[] docs)
	{
		this.docs = docs;
	}
}
