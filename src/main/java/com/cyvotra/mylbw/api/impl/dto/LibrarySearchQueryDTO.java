/*
 * Pairs a query string with a list of version ids; the only constructor takes both, so an instance
 * is never built empty.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.List;

import unnamed.Expose;

public class LibrarySearchQueryDTO
{
   @Expose
   private String query;
   
   @Expose
   private List<Long> versionList;

   public LibrarySearchQueryDTO(String query, List<Long> versionList)
   {
      super();
      this.query = query;
      this.versionList = versionList;
   }

   public String getQuery()
   {
      return query;
   }

   public List<Long> getVersionList()
   {
      return versionList;
   }

   public void setQuery(String query)
   {
      this.query = query;
   }

   /**
    * Stores the caller's list itself, so later changes to that list show through getVersionList.
    */
   public void setVersionList(List<Long> versionList)
   {
      this.versionList = versionList;
   }
}
