/*
 * Carries only the bid and ifv strings, the same pair as InstallationDTO without its mac field;
 * each is null until set.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Expose;

public class InstallationDTOv2
{
   @Expose
   private String bid;

   @Expose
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
