/*
 * Bundles an identity token, an access token and an oauth key as three strings. An instance is
 * built either empty, to be filled field by field, or all at once through the three-argument
 * constructor.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Expose;

public class IdentityTokenDTO
{
   @Expose
   private String identityToken;
   
   @Expose
   private String accessToken;
   
   @Expose
   private String oauthKey;

   public IdentityTokenDTO()
   {
   }

   /**
    * Arguments are stored in the order identity token, access token, oauth key; all three are
    * String, so passing them in the wrong order still compiles.
    */
   public IdentityTokenDTO(String identityToken, String accessToken, String oauthKey)
   {
      super();
      this.identityToken = identityToken;
      this.accessToken = accessToken;
      this.oauthKey = oauthKey;
   }

   public String getAccessToken()
   {
      return accessToken;
   }

   public String getIdentityToken()
   {
      return identityToken;
   }

   public String getOauthKey()
   {
      return oauthKey;
   }

   public void setAccessToken(String accessToken)
   {
      this.accessToken = accessToken;
   }

   public void setIdentityToken(String identityToken)
   {
      this.identityToken = identityToken;
   }

   public void setOauthKey(String oauthKey)
   {
      this.oauthKey = oauthKey;
   }

}
