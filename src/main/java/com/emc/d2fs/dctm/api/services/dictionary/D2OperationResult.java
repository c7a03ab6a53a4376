package com.emc.d2fs.dctm.api.services.dictionary;

import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryOperationProfile.Operation;

import java.io.Serializable;
import java.util.List;

public class D2OperationResult implements Serializable
{
   private static final long serialVersionUID = -6898838490392534545L;

   protected String m_value = null;
   protected int m_count = -1;
   protected List<String> m_values = null;
   protected boolean m_result = false;
   protected Operation m_operation = null;
   protected D2OperationEntry m_entry = null;

   /**
    * Result
    * 
    * @param operation
    * @param result
    */
   public D2OperationResult(Operation operation, boolean result)
   {
      this.m_operation = operation;
      this.m_result = result;
   }

   /**
    * Result
    * 
    * @param operation
    * @param values
    */
   public D2OperationResult(Operation operation, List<String> values)
   {
      this.m_operation = operation;
      this.m_values = values;
   }

   /**
    * Result
    * 
    * @param operation
    * @param count
    */
   public D2OperationResult(Operation operation, int count)
   {
      this.m_operation = operation;
      this.m_count = count;
   }

   /**
    * Result
    * 
    * @param operation
    * @param value
    */
   public D2OperationResult(Operation operation, String value)
   {
      this.m_operation = operation;
      this.m_value = value;
   }

   /**
    * Result
    * 
    * @param operation
    * @param entry
    */
   public D2OperationResult(Operation operation, D2OperationEntry entry)
   {
      this.m_operation = operation;
      this.m_entry = entry;
   }

   /**
    * @return the value
    */
   public String getValue()
   {
      return m_value;
   }

   /**
    * @return the count
    */
   public int getCount()
   {
      return m_count;
   }

   /**
    * @return the values
    */
   public List<String> getValues()
   {
      return m_values;
   }

   /**
    * Deprecated, same as isValid
    * 
    * @return the result
    */
   @Deprecated
   public boolean isResult()
   {
      return this.m_result;
   }

   /**
    * @return boolean if valid
    */
   public boolean isValid()
   {
      return this.m_result;
   }

   /**
    * @return the operation
    */
   public Operation getOperation()
   {
      return m_operation;
   }

   /**
    * @return the entry
    */
   public D2OperationEntry getEntry()
   {
      return m_entry;
   }
}
