package com.cyvotra.mylbw.api.impl.dto;

import unnamed.b30;

/**
 * Wraps a single uuid, which stays null until set.
 */
public class GroupUuidDto
{
   @b30
   private String uuid;

   public String getUuid()
   {
      return uuid;
   }

   public void setUuid(String uuid)
   {
      this.uuid = uuid;
   }
}
