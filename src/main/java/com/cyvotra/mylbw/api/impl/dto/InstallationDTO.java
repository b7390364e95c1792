/*
 * Holds three strings, bid, ifv and mac, filled through setters; each starts null and is returned
 * exactly as stored.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Expose;

public class InstallationDTO
{
   @Expose
   private String bid;

   @Expose
   private String ifv;
   
   /**
    * This is the only field missing from InstallationDTOv2, which otherwise has the same shape.
    */
   @Expose
   private String mac;

   public String getBid()
   {
      return bid;
   }

   public String getIfv()
   {
      return ifv;
   }

   public String getMac()
   {
      return mac;
   }

   public void setBid(String bid)
   {
      this.bid = bid;
   }

   public void setIfv(String ifv)
   {
      this.ifv = ifv;
   }

   public void setMac(String mac)
   {
      this.mac = mac;
   }

}
