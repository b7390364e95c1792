package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The SerializedName marker names field ver as "listId"; doc has no Expose marker, unlike ver.
 */
public class ListInformationDoc
{
   @Expose
   @SerializedName(value = "listId")
   private Long[] ver;
   
   private Long doc;
   
   public ListInformationDoc()
   {
   }
   
   /**
    * The array is stored by reference, not copied.
    */
   public ListInformationDoc(Long[] versionId, Long documentId)
   {
      super();
      this.ver = versionId;
      this.doc = documentId;
   }

   public Long getDoc()
   {
      return doc;
   }

   public Long[] getVer()
   {
      return ver;
   }

   public void setDoc(Long doc)
   {
      this.doc = doc;
   }

   public void setVer(Long[] ver)
   {
      this.ver = ver;
   }

}
