/*
 * Describes a changed place as a start and end page/word pair, a point flag, an identifier and an
 * update time. equals compares all seven fields, and toString writes them as JSON-like text using
 * the date format from AnnotationsUpdateChangesDto.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.Date;

import unnamed.Expose;

public class ModifiedPlaceDto
{
   @Expose
   private String uuid;

   @Expose
   private Date updateTime;

   /**
    * The page and word positions are plain ints that default to 0, and nothing here relates the
    * end position to the start.
    */
   @Expose
   private int startPage;

   @Expose
   private int startWord;

   @Expose
   private int endPage;

   @Expose
   private int endWord;

   @Expose
   private boolean point;

   @Override
   public boolean equals(Object other)
   {
      boolean eq = other instanceof ModifiedPlaceDto;
      if (eq)
      {
         ModifiedPlaceDto place = (ModifiedPlaceDto) other;
         // uuid and updateTime go through AnnotationsUpdateChangesDto.equals, while the four ints
         // and the point flag use ==; & keeps every comparison evaluated.
         eq = eq & AnnotationsUpdateChangesDto.equals(uuid, place.uuid) &
               AnnotationsUpdateChangesDto.equals(updateTime, place.updateTime) &
               this.startPage == place.startPage & this.startWord == place.startWord &
               this.endPage == place.endPage & this.endWord == place.endWord &
               this.point == place.point;
      }
      return eq;
   }

   public int getEndPage()
   {
      return endPage;
   }

   public int getEndWord()
   {
      return endWord;
   }

   public int getStartPage()
   {
      return startPage;
   }

   public int getStartWord()
   {
      return startWord;
   }

   public Date getUpdateTime()
   {
      return updateTime;
   }

   public String getUuid()
   {
      return uuid;
   }

   public boolean isPoint()
   {
      return point;
   }

   public void setEndPage(int endPage)
   {
      this.endPage = endPage;
   }

   public void setEndWord(int endWord)
   {
      this.endWord = endWord;
   }

   public void setPoint(boolean point)
   {
      this.point = point;
   }

   public void setStartPage(int startPage)
   {
      this.startPage = startPage;
   }

   public void setStartWord(int startWord)
   {
      this.startWord = startWord;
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
      // Keys come out in the order uuid, startPage, startWord, updateTime, endPage, endWord,
      // point, not in field order; for example, uuid u1, pages 2 to 3, words 5 to 9, no time and
      // point false gives
      // {"uuid":"u1","startPage":2,"startWord":5,"endPage":3,"endWord":9,"point":false}.
      repr += ",\"startPage\":" + this.startPage;
      repr += ",\"startWord\":" + this.startWord;
      if (this.updateTime != null)
         repr += ",\"updateTime\":\"" + AnnotationsUpdateChangesDto.DATE_FORMAT.format(this.updateTime) + "\"";
      repr += ",\"endPage\":" + this.endPage;
      repr += ",\"endWord\":" + this.endWord;
      repr += ",\"point\":" + this.point;
      
      repr += "}";
      
      return repr;
   }
}
