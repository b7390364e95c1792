/*
 * Describes a changed annotation by identifier, color, type, update time and group list. equals
 * and toString rely on helpers and a date format from AnnotationsUpdateChangesDto.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.Expose;

public class ModifiedAnnotationDto
{
   @Expose
   private String uuid; 

   @Expose
   private int color; 

   @Expose
   private int type; 

   @Expose
   private Date updateTime;

   @Expose
   private List<String> groups;

   public ModifiedAnnotationDto()
   {
   }

   public ModifiedAnnotationDto(String uuid, int color)
   {
      super();
      this.uuid = uuid;
      this.color = color;
   }

   @Override
   public boolean equals(Object other)
   {
      // null and any other class fail instanceof, so eq starts false and the field checks are
      // skipped.
      boolean eq = other instanceof ModifiedAnnotationDto;
      if (eq)
      {
         ModifiedAnnotationDto annotation = (ModifiedAnnotationDto) other;
         // The non-short-circuit & runs every helper call even after a mismatch; color is boxed to
         // Integer so it goes through the same object helper, and groups go through
         // containsSameElements.
         eq = AnnotationsUpdateChangesDto.equals(uuid, annotation.uuid) &
               this.type == annotation.type & AnnotationsUpdateChangesDto.equals(updateTime, annotation.updateTime) &
               AnnotationsUpdateChangesDto.equals(Integer.valueOf(color), Integer.valueOf(annotation.color)) &
               AnnotationsUpdateChangesDto.containsSameElements(this.groups, annotation.groups);
      }
      return eq;
   }

   public int getColor()
   {
      return color;
   }

   public List<String> getGroups()
   {
      return groups;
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

   public void setColor(int color)
   {
      this.color = color;
   }

   public void setGroups(List<String> groups)
   {
      this.groups = groups;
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
      
      // A null uuid is written as bare null and a set one in quotes, so "a1" gives "uuid":"a1".
      repr += "\"uuid\":" + (this.uuid != null ? "\"" + this.uuid + "\"" : null);
      repr += ",\"color\":" + this.color;
      repr += ",\"type\":" + this.type;
      // updateTime is left out entirely when it is null, rather than being written as null.
      if (this.updateTime != null)
         repr += ",\"updateTime\":\"" + AnnotationsUpdateChangesDto.DATE_FORMAT.format(this.updateTime) + "\"";
      // Groups appear under the key "group", quoted as one string, so [x, y] yields "group":"[x,
      // y]", while a null list is written as [].
      repr += ",\"group\":" + (this.groups != null ? "\"" + Arrays.toString(this.groups.toArray()) + "\"" : "[]");
      
      repr += "}";
      
      return repr;
   }
}
