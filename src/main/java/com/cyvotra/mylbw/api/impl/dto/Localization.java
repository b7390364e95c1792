/*
 * Maps four locales to an upper-case remote key and a lower-case language code taken from Locale;
 * for example, DE gives remoteKey "DE" and language "de".
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.Locale;

public enum Localization
{
   EN("EN", Locale.ENGLISH.getLanguage()),
   DE("DE", Locale.GERMAN.getLanguage()),
   FR("FR", Locale.FRENCH.getLanguage()),
   IT("IT", Locale.ITALIAN.getLanguage());
   
   Localization(String remoteKey, String language)
   {
      this.remoteKey = remoteKey;
      this.language = language;
   }

   public final String remoteKey;
   
   public final String language;
}
