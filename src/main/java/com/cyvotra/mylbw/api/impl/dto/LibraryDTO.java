/*
 * Holds a library's settings: an optional reader-pak flag, document formats and pak logins, all
 * stored and returned by reference.
 */
package com.cyvotra.mylbw.api.impl.dto;

import com.cyvotra.mylbw.model.Document;

import java.util.List;

import unnamed.Expose;

public class LibraryDTO
{
   /**
    * This is a boxed Boolean, so it has three states; unboxing a null value into a boolean throws
    * NullPointerException.
    */
   @Expose
   private Boolean useReaderPaks;
   
   @Expose
   private Document.DocumentFormat[] formats;
   
   @Expose
   private List<PakLogin> pakLogins;

   /**
    * Returns the stored array itself, so writing to its elements changes this object.
    */
   public Document.DocumentFormat[] getFormats()
   {
      return formats;
   }

   public List<PakLogin> getPakLogins()
   {
      return pakLogins;
   }

   public Boolean getUseReaderPaks()
   {
      return useReaderPaks;
   }

   public void setFormats(Document.DocumentFormat[] formats)
   {
      this.formats = formats;
   }

   public void setPakLogins(List<PakLogin> pakLogins)
   {
      this.pakLogins = pakLogins;
   }

   public void setUseReaderPaks(Boolean useReaderPaks)
   {
      this.useReaderPaks = useReaderPaks;
   }

}
