package com.cyvotra.mylbw.api.impl.dto;

import unnamed.b30;

/**
 * Wraps a single share uuid, which stays null until set.
 */
public class GroupShareUuidDto
{
   @b30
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
