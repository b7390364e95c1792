/*
 * Describes a place to create for an annotation: identifier, annotation id, version id, update
 * time and a start and end page/word pair. Unlike ModifiedPlaceDto it has a version id and no
 * point flag. equals compares all eight fields, and toString writes them as JSON-like text.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.Date;

import unnamed.Expose;

public class NewPlaceDto
{
   @Expose
   private String uuid;

   @Expose
   private String annotationId;

   /**
    * This is a primitive long, so it is 0 until set and never null; equals compares it with ==.
    */
   @Expose
   private long versionId;

   @Expose
   private Date updateTime;

   @Expose
   private int startPage;

   @Expose
   private int startWord;

   @Expose
   private int endPage;

   @Expose
   private int endWord;

   @Override
   public boolean equals(Object other)
   {
      boolean eq = other instanceof NewPlaceDto;
      if (eq)
      {
         NewPlaceDto place = (NewPlaceDto) other;
         // The three object fields go through AnnotationsUpdateChangesDto.equals and the five
         // primitives through ==; & runs every comparison, and eq is already true on entry.
         eq = eq & AnnotationsUpdateChangesDto.equals(this.uuid, place.uuid) & 
               AnnotationsUpdateChangesDto.equals(this.annotationId, place.annotationId) &
               AnnotationsUpdateChangesDto.equals(this.updateTime, place.updateTime) &
               this.versionId == place.versionId &
               this.startPage == place.startPage & this.startWord == place.startWord &
               this.endPage == place.endPage & this.endWord == place.endWord;
      }
      return eq;
   }

   public String getAnnotationId()
   {
      return annotationId;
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

   public long getVersionId()
   {
      return versionId;
   }

   public void setAnnotationId(String annotationId)
   {
      this.annotationId = annotationId;
   }

   public void setEndPage(int endPage)
   {
      this.endPage = endPage;
   }

   public void setEndWord(int endWord)
   {
      this.endWord = endWord;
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

   public void setVersionId(long versionId)
   {
      this.versionId = versionId;
   }

   @Override
   public String toString()
   {
      String repr = "{";
      
      // Fields print in declaration order except updateTime; for example, uuid p, annotationId a,
      // version 7, pages 1 to 1, words 0 to 4 and no time gives
      // {"uuid":"p","annotationId":"a","versionId":7,"startPage":1,"startWord":0,"endPage":1,"endWord":4}.
      repr += "\"uuid\":" + (this.uuid != null ? "\"" + this.uuid + "\"" : null);
      repr += ",\"annotationId\":" + (this.annotationId != null ? "\"" + this.annotationId + "\"" : null);
      repr += ",\"versionId\":" + this.versionId;
      repr += ",\"startPage\":" + this.startPage;
      repr += ",\"startWord\":" + this.startWord;
      repr += ",\"endPage\":" + this.endPage;
      repr += ",\"endWord\":" + this.endWord;
      // updateTime is appended after the word range and skipped entirely when null, so the output
      // never holds an updateTime of null.
      if (this.updateTime != null)
         repr += ",\"updateTime\":\"" + AnnotationsUpdateChangesDto.DATE_FORMAT.format(this.updateTime) + "\"";
      
      repr += "}";
      
      return repr;
   }
   
}
