/*
 * Carries one group's name, description, identifier and share name with two flags, as plain state
 * that is read and written only through matching accessors, none of which check their input.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Expose;

/**
 * Plain data holder; every field carries the Expose marker, and the two flags default to false when
 * unset.
 */
public class GroupDto
{
   /**
    * String fields start as null, and each setter stores its argument as given, so null or empty
    * values pass through unchanged.
    */
   @Expose
   private String description;
   
   @Expose
   private String name;
   
   @Expose
   private String uuid;
   
   /**
    * No code here ties shareName to the shared flag, so the two can disagree.
    */
   @Expose
   private String shareName;
   
   @Expose
   private boolean shared;
   
   @Expose
   private boolean master;

   public String getDescription()
   {
      return description;
   }

   public String getName()
   {
      return name;
   }

   public String getShareName()
   {
      return shareName;
   }

   public String getUuid()
   {
      return uuid;
   }

   public boolean isMaster()
   {
      return master;
   }

   public boolean isShared()
   {
      return shared;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   public void setMaster(boolean master)
   {
      this.master = master;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public void setShareName(String shareName)
   {
      this.shareName = shareName;
   }

   public void setShared(boolean shared)
   {
      this.shared = shared;
   }

   public void setUuid(String uuid)
   {
      this.uuid = uuid;
   }
}
