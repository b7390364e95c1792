/*
 * Pairs a login with a localization string and is built either empty, for the setters, or through
 * the two-argument constructor.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Expose;

public class LoginLocalizationDTO
{
   @Expose
   private String login;
   
   /**
    * This is a plain String, so nothing here limits it to Localization's keys or language codes.
    */
   @Expose
   private String localization;

   public LoginLocalizationDTO()
   {
   }

   public LoginLocalizationDTO(String login, String localization)
   {
      super();
      this.login = login;
      this.localization = localization;
   }

   public String getLocalization()
   {
      return localization;
   }

   public String getLogin()
   {
      return login;
   }

   public void setLocalization(String localization)
   {
      this.localization = localization;
   }

   public void setLogin(String login)
   {
      this.login = login;
   }
}
