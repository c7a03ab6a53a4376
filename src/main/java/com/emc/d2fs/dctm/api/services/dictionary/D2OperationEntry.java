package com.emc.d2fs.dctm.api.services.dictionary;

import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryOperationProfile.Status;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryOperationProfile.Type;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One entry of a dictionary operation: the key (value name) it works on, and what the operation reads or writes
 * for it: its status (enabled/disabled), its labels by language or alias, the kind of name it checks (key, alias,
 * language; a key unless said) with that name, and its position.
 */
public class D2OperationEntry implements Serializable
{
   private static final long serialVersionUID = -2310412237560937466L;

   protected String m_key = null;
   protected Status m_status = null;
   protected Map<String, String> m_value = null;
   protected Type m_type = Type.KEY;
   protected String m_typeName = null;
   protected Integer m_position = null;

   /**
    * Entry on a key (an empty key is no key)
    *
    * @param key
    */
   public D2OperationEntry(String key)
   {
      this.m_key = (key == null || key.trim().length() == 0) ? null : key;
   }

   /**
    * Entry on a key, with its status and its labels (language or alias => label)
    *
    * @param key
    * @param status
    * @param labels
    */
   public D2OperationEntry(String key, Status status, HashMap<String, String> labels)
   {
      this(key);
      this.m_status = status;
      this.m_value = labels;
   }

   public String getKey()
   {
      return m_key;
   }

   public void setKey(String key)
   {
      this.m_key = key;
   }

   public Status getStatus()
   {
      return m_status;
   }

   public void setStatus(Status status)
   {
      this.m_status = status;
   }

   /**
    * @return the labels of the key: language or alias => label
    */
   public Map<String, String> getValue()
   {
      return m_value;
   }

   public void setValue(Map<String, String> value)
   {
      this.m_value = value;
   }

   /**
    * @return what the name checked or read is: a key, an alias or a language
    */
   public Type getType()
   {
      return m_type;
   }

   public void setType(Type type)
   {
      this.m_type = type;
   }

   /**
    * @return the alias or language name the entry reads
    */
   public String getTypeName()
   {
      return m_typeName;
   }

   public void setTypeName(String typeName)
   {
      this.m_typeName = typeName;
   }

   public Integer getPosition()
   {
      return m_position;
   }

   public void setPosition(Integer position)
   {
      this.m_position = position;
   }

   @Override
   public String toString()
   {
      return "D2OperationEntry[key=" + m_key + ", status=" + m_status + ", type=" + m_type + ", typeName=" + m_typeName
            + ", position=" + m_position + ", value=" + m_value + "]";
   }
}
