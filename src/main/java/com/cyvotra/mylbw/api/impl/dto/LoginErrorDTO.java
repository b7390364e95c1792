/*
 * Pairs an error string with the login it refers to; both are null until set and are returned
 * unchanged.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Expose;

public class LoginErrorDTO
{
   @Expose
   private String error;

   @Expose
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
