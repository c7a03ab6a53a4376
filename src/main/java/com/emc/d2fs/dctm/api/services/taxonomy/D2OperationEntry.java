package com.emc.d2fs.dctm.api.services.taxonomy;

import com.emc.d2fs.dctm.api.services.taxonomy.profile.D2TaxonomyOperationProfile.Status;
import com.emc.d2fs.dctm.api.services.taxonomy.profile.D2TaxonomyOperationProfile.Type;

import java.io.Serializable;

/**
 * One entry of a taxonomy operation: the path it works on (keys of the levels), and what the operation reads:
 * the kind of information (level, dictionary, path), the level, the status of the values (enabled, disabled, all)
 * and a name (a key, or the end of a path).
 */
public class D2OperationEntry implements Serializable
{
   private static final long serialVersionUID = 4526384561730372911L;

   protected String m_path = null;
   protected Status m_status = null;
   protected Type m_type = null;
   protected Integer m_level = null;
   protected String m_typeName = null;

   /**
    * Entry on a path (an empty path is no path)
    *
    * @param path
    */
   public D2OperationEntry(String path)
   {
      this.m_path = (path == null || path.trim().length() == 0) ? null : path;
   }

   /**
    * Entry on a path with a status
    *
    * @param path
    * @param status
    */
   public D2OperationEntry(String path, Status status)
   {
      this(path);
      this.m_status = status;
   }

   public String getPath()
   {
      return m_path;
   }

   public void setPath(String path)
   {
      this.m_path = path;
   }

   public Status getStatus()
   {
      return m_status;
   }

   public void setStatus(Status status)
   {
      this.m_status = status;
   }

   public Type getType()
   {
      return m_type;
   }

   public void setType(Type type)
   {
      this.m_type = type;
   }

   public Integer getLevel()
   {
      return m_level;
   }

   public void setLevel(Integer level)
   {
      this.m_level = level;
   }

   /**
    * @return the key name (parents of a key) or the end of the path (paths between the entry's path and it)
    */
   public String getTypeName()
   {
      return m_typeName;
   }

   public void setTypeName(String typeName)
   {
      this.m_typeName = typeName;
   }

   @Override
   public String toString()
   {
      return "D2OperationEntry[path=" + m_path + ", status=" + m_status + ", type=" + m_type + ", level=" + m_level
            + ", typeName=" + m_typeName + "]";
   }
}
