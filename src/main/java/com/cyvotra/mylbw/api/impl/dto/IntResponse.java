package com.cyvotra.mylbw.api.impl.dto;

import unnamed.b30;

/**
 * Adds one int to BaseResponse; an unset value reads as 0. The field is public, so it can be read
 * or written without the accessors.
 */
public class IntResponse extends BaseResponse
{
   @b30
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
