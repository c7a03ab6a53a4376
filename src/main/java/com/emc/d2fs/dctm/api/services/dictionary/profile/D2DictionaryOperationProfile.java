/*
 * Builds a batch of dictionary operations as two parallel lists held through the inherited bean
 * accessors: the entries, and the operation to apply to each, matched by index. addEntry and
 * getEntry each create any missing list, append one entry and one operation together, and return
 * the shared index. modifyEntry and removeEntry append in the same way and then overwrite that
 * slot's operation, so every call adds exactly one pair.
 */
package com.emc.d2fs.dctm.api.services.dictionary.profile;

import com.emc.d2fs.dctm.api.services.dictionary.D2DictionaryProfile;
import com.emc.d2fs.dctm.api.services.dictionary.D2OperationEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2DictionaryOperationProfile", namespace = "http://dictionary.services.api.dctm.d2fs.emc.com/")
public class D2DictionaryOperationProfile extends D2DictionaryProfile
{
   private static final long serialVersionUID = -6636467997769443402L;

   public enum Operation
   {
      ADD(true), REMOVE(true), MODIFY(true), EXIST(false), COUNT(false), GET(false), TOSTRING(false), KEYS(false), VALUES(
         false), ALIASES(false), LANGUAGES(false);

      private final boolean m_value;

      Operation(boolean writeOp)
      {
         this.m_value = writeOp;
      }

      /**
       * True for the eight query operations EXIST through LANGUAGES and false for ADD, REMOVE and
       * MODIFY, because the stored flag records whether an operation writes.
       */
      public boolean isReadOnly()
      {
         return !m_value;
      }
   }

   public enum Type
   {
      KEY, ALIAS, LANGUAGE
   }

   public enum Status
   {
      ENABLED(true), DISABLED(false), ALL;

      /**
       * Boxed so that ALL, built by the no-argument constructor, can hold null.
       */
      private final Boolean m_value;

      Status()
      {
         this.m_value = null;
      }

      Status(boolean enabled)
      {
         m_value = enabled;
      }

      public boolean isEnabled()
      {
         return m_value;
      }

      public boolean isDisabled()
      {
         return (!m_value);
      }

   };

   public void setOperations(List<Operation> operations)
   {
      setBean(operations);
   }

   @SuppressWarnings("unchecked")
   public List<Operation> getOperations()
   {
      return (List<Operation>) getBean(null);
   }

   public void setEntries(List<D2OperationEntry> entries)
   {
      setBean(entries);
   }

   @SuppressWarnings("unchecked")
   public List<D2OperationEntry> getEntries()
   {
      return (List<D2OperationEntry>) getBean(null);
   }

   /**
    * When the new entry reports a non-null key, appends it together with ADD and returns their
    * index; for example, with two pairs already queued the new pair gets index 2. When the key
    * comes back null, nothing is queued and -1 is returned.
    */
   public int addEntry(String key, Status status, HashMap<String, String> labels)
   {
      D2OperationEntry entry = new D2OperationEntry(key, status, labels);
      if (entry.getKey() != null)
      {
         List<D2OperationEntry> entries = getEntries();
         if (entries == null)
         {
            entries = new ArrayList<D2OperationEntry>();
            setEntries(entries);
         }
         List<Operation> operations = getOperations();
         if (operations == null)
         {
            operations = new ArrayList<Operation>();
            setOperations(operations);
         }
         entries.add(entry);
         operations.add(Operation.ADD);
         return operations.size() - 1;
      }
      return -1;
   }

   /**
    * Nothing is deleted here: getEntry queues a key-only GET pair, and that new slot is then
    * switched to REMOVE.
    */
   public void removeEntry(String key)
   {
      List<Operation> operations = getOperations();
      int index = getEntry(key);
      operations.set(index, Operation.REMOVE);
   }

   /**
    * Queues the entry with its status and labels through addEntry, then rewrites that slot's ADD
    * as MODIFY.
    */
   public void modifyEntry(String key, Status status, HashMap<String, String> labels)
   {
      List<Operation> operations = getOperations();
      int index = addEntry(key, status, labels);
      operations.set(index, Operation.MODIFY);
   }

   /**
    * Queues rather than searches: appends a key-only entry with GET under the same rules as
    * addEntry and returns its index, or -1.
    */
   public int getEntry(String key)
   {
      D2OperationEntry entry = new D2OperationEntry(key);
      if (entry.getKey() != null)
      {
         List<D2OperationEntry> entries = getEntries();
         if (entries == null)
         {
            entries = new ArrayList<D2OperationEntry>();
            setEntries(entries);
         }
         List<Operation> operations = getOperations();
         if (operations == null)
         {
            operations = new ArrayList<Operation>();
            setOperations(operations);
         }
         entries.add(entry);
         operations.add(Operation.GET);
         return operations.size() - 1;
      }
      return -1;
   }

}
