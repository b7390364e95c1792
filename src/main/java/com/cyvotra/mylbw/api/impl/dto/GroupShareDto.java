/*
 * Pairs a share name with an identifier as two nullable strings that are set and read through
 * plain accessors, with no validation and no defaults.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Expose;

public class GroupShareDto
{
   @Expose
   private String shareName;
   
   @Expose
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
