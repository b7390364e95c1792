package com.cyvotra.mylbw.api.impl.dto;

import unnamed.b30;

/**
 * Error and login strings, each null until set.
 */
public class LoginErrorDTO
{
   @b30
   private String error;

   @b30
   private String login;

   public String getError()
   {
      return error;
   }

   public String getLogin()
   {
      return login;
   }

   public void setError(String error)
   {
      this.error = error;
   }

   public void setLogin(String login)
   {
      this.login = login;
   }
}
