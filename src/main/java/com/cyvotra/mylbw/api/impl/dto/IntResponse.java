/*
 * Adds one int value to BaseResponse; it defaults to 0 and is public, so it can be reached
 * directly as well as through the accessors.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Expose;

public class IntResponse extends BaseResponse
{
   @Expose
   public int value;

   public int getValue()
   {
      return value;
   }

   public void setValue(int value)
   {
      this.value = value;
   }
}
