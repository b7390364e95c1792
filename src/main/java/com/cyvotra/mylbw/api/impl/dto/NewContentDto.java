/*
 * Describes content to create for an annotation: identifier, owning annotation id, note text,
 * type, attachment index and update time. equals compares all six, and toString prints them as
 * JSON-like text with the date from AnnotationsUpdateChangesDto.DATE_FORMAT.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.Date;

import unnamed.Expose;

public class NewContentDto 
{
   @Expose
   private String uuid; 
   
   @Expose
   private String annotationId; 
   
   @Expose
   private String note;
   
   @Expose
   private int type;
   
   /**
    * Starts at -1, not 0, so an instance whose index was never set is unequal to one set to 0.
    */
   @Expose
   private int attachmentIndex = -1; 
   
   @Expose
   private Date updateTime;

   @Override
   public boolean equals(Object other)
   {
      boolean eq = other instanceof NewContentDto;
      if (eq)
      {
         NewContentDto content = (NewContentDto) other;
         // The strings and the date go through the shared helper, and type and attachmentIndex use
         // ==; eq is already true at this point, and & runs every term.
         eq = eq & AnnotationsUpdateChangesDto.equals(this.uuid, content.uuid) & 
               AnnotationsUpdateChangesDto.equals(this.updateTime, content.updateTime) & 
               AnnotationsUpdateChangesDto.equals(this.annotationId, content.annotationId) &
               AnnotationsUpdateChangesDto.equals(this.note, content.note) & 
               this.type == content.type & this.attachmentIndex == content.attachmentIndex;
      }
      return eq;
   }

   public String getAnnotationId()
   {
      return annotationId;
   }

   public int getAttachmentIndex()
   {
      return attachmentIndex;
   }

   public String getNote()
   {
      return note;
   }

   public int getType()
   {
      return type;
   }

   public Date getUpdateTime()
   {
      return updateTime;
   }

   public String getUuid()
   {
      return uuid;
   }

   public void setAnnotationId(String annotationId)
   {
      this.annotationId = annotationId;
   }

   public void setAttachmentIndex(int attachmentIndex)
   {
      this.attachmentIndex = attachmentIndex;
   }

   public void setNote(String note)
   {
      this.note = note;
   }

   public void setType(int type)
   {
      this.type = type;
   }

   public void setUpdateTime(Date updateTime)
   {
      this.updateTime = updateTime;
   }

   public void setUuid(String uuid)
   {
      this.uuid = uuid;
   }

   @Override
   public String toString()
   {
      String repr = "{";
      
      // String fields print quoted or as bare null; for example, uuid null, note "hi",
      // annotationId null, type 1, index -1 and no time gives
      // {"uuid":null,"note":"hi","annotationId":null,"type":1,"attachmentIndex":-1}.
      repr += "\"uuid\":" + (this.uuid != null ? "\"" + this.uuid + "\"" : null);
      repr += ",\"note\":" + (this.note != null ? "\"" + this.note + "\"" : null);
      repr += ",\"annotationId\":" + (this.annotationId != null ? "\"" + this.annotationId + "\"" : null);
      repr += ",\"type\":" + this.type;
      repr += ",\"attachmentIndex\":" + this.attachmentIndex;
      if (this.updateTime != null)
         repr += ",\"updateTime\":\"" + AnnotationsUpdateChangesDto.DATE_FORMAT.format(this.updateTime) + "\"";
      
      repr += "}";
      
      return repr;
   }
   
}
