/*
 * Extends BaseResponse with a list of search results that starts as an immutable empty list, so
 * getResult is non-null until setResult stores null, and adding to the default list throws.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.Collections;
import java.util.List;

import unnamed.SearchResult;
import unnamed.Expose;

public class LibrarySearchResult extends BaseResponse
{
   @Expose
   private List<SearchResult> result = Collections.emptyList();

   public List<SearchResult> getResult()
   {
      return result;
   }

   public void setResult(List<SearchResult> result)
   {
      this.result = result;
   }

}
