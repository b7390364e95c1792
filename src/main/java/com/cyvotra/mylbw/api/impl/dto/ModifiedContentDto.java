/*
 * Describes a changed note by identifier, text and update time; it is compared field by field in
 * equals and printed as JSON-like text in toString, both through AnnotationsUpdateChangesDto.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.Date;

import unnamed.Expose;

public class ModifiedContentDto
{
   @Expose
   private String uuid;

   @Expose
   private String note;

   @Expose
   private Date updateTime;

   @Override
   public boolean equals(Object other)
   {
      boolean eq = other instanceof ModifiedContentDto;
      if (eq)
      {
         ModifiedContentDto content = (ModifiedContentDto) other;
         // eq is already true here, so the leading eq & does not change the result, and & still
         // runs all three helper calls.
         eq = eq & AnnotationsUpdateChangesDto.equals(this.uuid, content.uuid) & 
               AnnotationsUpdateChangesDto.equals(this.updateTime, content.updateTime) & 
               AnnotationsUpdateChangesDto.equals(this.note, content.note);
      }
      return eq;
   }

   public String getNote()
   {
      return note;
   }

   public Date getUpdateTime()
   {
      return updateTime;
   }

   public String getUuid()
   {
      return uuid;
   }

   public void setNote(String note)
   {
      this.note = note;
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
      
      repr += "\"uuid\":" + (this.uuid != null ? "\"" + this.uuid + "\"" : null);
      // The note text is quoted exactly as stored, and a null note becomes bare null.
      repr += ",\"note\":" + (this.note != null ? "\"" + this.note + "\"" : null);
      // No updateTime key appears when the time is null.
      if (this.updateTime != null)
         repr += ",\"updateTime\":\"" + AnnotationsUpdateChangesDto.DATE_FORMAT.format(this.updateTime) + "\"";
      
      repr += "}";
      
      return repr;
   }
}
