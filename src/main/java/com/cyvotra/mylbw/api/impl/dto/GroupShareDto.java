package com.cyvotra.mylbw.api.impl.dto;

import unnamed.b30;

/**
 * Pairs a share name with a uuid; both fields may be null until set.
 */
public class GroupShareDto
{
   @b30
   private String shareName;
   
   @b30
   private String uuid;

   public String getShareName()
   {
      return shareName;
   }

   public String getUuid()
   {
      return uuid;
   }

   public void setShareName(String shareName)
   {
      this.shareName = shareName;
   }

   public void setUuid(String uuid)
   {
      this.uuid = uuid;
   }
}
