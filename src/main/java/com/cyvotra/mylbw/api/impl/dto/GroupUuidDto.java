/*
 * Wraps one identifier string, which is null until set and has no check on its form.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Expose;

public class GroupUuidDto
{
   @Expose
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
