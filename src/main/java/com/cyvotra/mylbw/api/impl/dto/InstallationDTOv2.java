package com.cyvotra.mylbw.api.impl.dto;

import unnamed.b30;

/**
 * Same as InstallationDTO without the mac field.
 */
public class InstallationDTOv2
{
   @b30
   private String bid;

   @b30
   private String ifv;

   public String getBid()
   {
      return bid;
   }

   public String getIfv()
   {
      return ifv;
   }

   public void setBid(String bid)
   {
      this.bid = bid;
   }

   public void setIfv(String ifv)
   {
      this.ifv = ifv;
   }


}
