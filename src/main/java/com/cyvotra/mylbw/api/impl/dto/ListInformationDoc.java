package com.cyvotra.mylbw.api.impl.dto;

import unnamed.b30;
import unnamed.d30;

/**
 * The d30 marker names field ver as "listId"; doc has no b30 marker, unlike ver.
 */
public class ListInformationDoc
{
   @b30
   @d30(value = "listId")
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
