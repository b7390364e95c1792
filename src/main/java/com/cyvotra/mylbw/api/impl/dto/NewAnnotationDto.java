/*
 * Describes an annotation to create, with identifier, color, type, update time and groups,
 * matching ModifiedAnnotationDto field for field. equals and toString use
 * AnnotationsUpdateChangesDto helpers and its date format.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.Expose;

public class NewAnnotationDto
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

   public NewAnnotationDto()
   {
   }
   
   /**
    * Sets only uuid and color; type stays 0, and updateTime and groups stay null until set.
    */
   public NewAnnotationDto(String uuid, int color)
   {
      super();
      this.uuid = uuid;
      this.color = color;
   }

   @Override
   public boolean equals(Object other)
   {
      // null and any other class, ModifiedAnnotationDto included, fail instanceof, so the result
      // is false.
      boolean eq = other instanceof NewAnnotationDto;
      if (eq)
      {
         NewAnnotationDto annotation = (NewAnnotationDto) other;
         // color is boxed so the object helper can compare it, & runs every term, and groups are
         // compared by containsSameElements.
         eq = AnnotationsUpdateChangesDto.equals(uuid, annotation.uuid) & 
               AnnotationsUpdateChangesDto.equals(Integer.valueOf(color), Integer.valueOf(annotation.color)) & 
               AnnotationsUpdateChangesDto.equals(updateTime, annotation.updateTime) &
               this.type == annotation.type &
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
      
      // A null uuid prints as bare null, not in quotes.
      repr += "\"uuid\":" + (this.uuid != null ? "\"" + this.uuid + "\"" : null);
      repr += ",\"color\":" + this.color;
      repr += ",\"type\":" + this.type;
      if (this.updateTime != null)
         repr += ",\"updateTime\":\"" + AnnotationsUpdateChangesDto.DATE_FORMAT.format(this.updateTime) + "\"";
      // Unlike ModifiedAnnotationDto, this uses the key "groups"; a set list is quoted whole, so
      // [a] gives "groups":"[a]", and a null list gives [].
      repr += ",\"groups\":" + (this.groups != null ? "\"" + Arrays.toString(this.groups.toArray()) + "\"" : "[]");
      
      repr += "}";
      
      return repr;
   }
   
}
