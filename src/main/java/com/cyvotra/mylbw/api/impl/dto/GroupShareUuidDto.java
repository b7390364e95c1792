/*
 * Wraps a single share identifier string, which stays null until setShareUuid stores a value as
 * given.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Expose;

public class GroupShareUuidDto
{
   @Expose
   private String shareUuid;

   public String getShareUuid()
   {
      return shareUuid;
   }

   public void setShareUuid(String shareUuid)
   {
      this.shareUuid = shareUuid;
   }
}
