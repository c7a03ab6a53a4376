/*
 * Routes a dictionary service request by profile subtype to export, import or a batch of per-key
 * operations on a dictionary looked up by name. Export asks the dictionary for a CSV, Excel or XML
 * file and wraps it in the result, and import finds or creates the dictionary before loading one
 * supplied file. The operation path pairs entries with operations by index and collects one
 * D2OperationResult per pair. If any operation is not read-only, it then saves, queues a docbase
 * update request and, for versioned dictionaries, runs a create-version archive request through
 * the local ID2Service.
 */
package com.emc.d2fs.dctm.api.services.dictionary;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoIterator;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoLabel;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoMap;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoValue;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryValue;
import com.emc.d2.api.methods.D2DocbaseUpdateMethod;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.api.services.archive.D2ArchiveProfile;
import com.emc.d2fs.dctm.api.services.archive.D2ArchiveProfile.ArchiveAction;
import com.emc.d2fs.dctm.api.services.archive.D2ArchiveProfile.ArchiveType;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryExportProfile;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryImportProfile;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryOperationProfile;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryOperationProfile.Operation;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryOperationProfile.Status;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryOperationProfile.Type;
import com.emc.documentum.fs.datamodel.core.content.FileContent;
import com.emc.documentum.fs.rt.context.IServiceContext;
import com.emc.documentum.fs.rt.context.ServiceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * Declares no fields of its own, so each call works only from the profile it receives and the
 * dictionary fetched from that profile's session.
 */
public class D2DictionaryService extends D2AbstractService implements ID2ServiceMethod<D2DictionaryProfile>
{
   @Override
   public D2ServiceResult execute(D2DictionaryProfile serviceProfile) throws Exception
   {
      // The subtypes are tested in the order import, export, operation; a profile that is none of
      // them leaves this null, and null is returned.
      D2ServiceResult result = null;

      if (serviceProfile instanceof D2DictionaryImportProfile)
      {
         result = importAction((D2DictionaryImportProfile) serviceProfile);
      }
      else if (serviceProfile instanceof D2DictionaryExportProfile)
      {
         result = exportAction((D2DictionaryExportProfile) serviceProfile);
      }
      else if (serviceProfile instanceof D2DictionaryOperationProfile)
      {
         result = operationAction((D2DictionaryOperationProfile) serviceProfile);
      }

      return result;
   }

   /**
    * Perform service: Export
    * 
    * @param exportProfile
    * @return Result of this action
    * @throws Exception
    */
   private D2DictionaryResult exportAction(D2DictionaryExportProfile exportProfile) throws Exception
   {
      // Starts with no file content and keeps none if the format matches no case below.
      D2DictionaryResult result = new D2DictionaryResult();

      // Import catches C6ObjectNotFoundByNameException from this same lookup, but here it is not
      // caught and propagates to the caller.
      ID2Dictionary dictionary = D2Dictionary.getInstanceByName(exportProfile.getSession(),
            exportProfile.getDictionaryName());

      File file = null;
      D2DictionaryExportProfile.DictionaryFormat dictionaryFormat = exportProfile.getFormat();
      // Switching on the enum means a null format throws NullPointerException before any export is
      // attempted.
      switch (dictionaryFormat)
      {
         case CSV:
            // Only the CSV export takes a separator, read from the profile.
            file = dictionary.exportCsv(exportProfile.getCsvSeparator());
            break;
         case EXCEL:
            file = dictionary.exportExcel();
            break;
         case XML:
            file = dictionary.exportXml();
            break;
         default:
            break;
      }

      // Wraps only a produced file, passing its path string with null as the second FileContent
      // argument.
      if (file != null)
         result.setFileContent(new FileContent(file.toString(), null));

      return result;
   }

   /**
    * Perform service: Import
    * 
    * @param importProfile
    * @return Result of this action
    * @throws Exception
    */
   private D2DictionaryResult importAction(D2DictionaryImportProfile importProfile) throws Exception
   {
      ID2Dictionary dictionary = null;
      try
      {
         // Find-or-create: an existing dictionary is reused, and a missing name falls through to
         // the catch below.
         dictionary = D2Dictionary.getInstanceByName(importProfile.getSession(), importProfile.getDictionaryName());
      }
      catch (C6ObjectNotFoundByNameException e)
      {
         // Creates a dictionary under the requested name so the import below always has a target.
         dictionary = D2Dictionary.newObject(importProfile.getSession(), importProfile.getDictionaryName());
      }

      // When several files are set, CSV wins over Excel, which wins over XML; with none set, a
      // D2DictionaryInvalidFileException built with the session locale is thrown.
      if (importProfile.getImportCsvFile() != null)
         dictionary.importCsv(importProfile.getImportCsvFile(), importProfile.getSeparator(),
               importProfile.isOverwrite());
      else if (importProfile.getImportExcelFile() != null)
         dictionary.importExcel(importProfile.getImportExcelFile(), importProfile.isOverwrite());
      else if (importProfile.getImportXmlFile() != null)
         dictionary.importXml(importProfile.getImportXmlFile(), false, importProfile.isOverwrite());
      else
         throw new D2DictionaryInvalidFileException(DfSessionUtil.getLocale(importProfile.getSession()));

      // Returns an empty result, so callers learn of success only by the absence of an exception.
      return new D2DictionaryResult();
   }

   /**
    * Perform service: Operation
    * 
    * @param operationProfile
    * @return Result of this action
    * @throws Exception
    */
   private D2DictionaryResult operationAction(D2DictionaryOperationProfile operationProfile) throws Exception
   {
      D2DictionaryResult result = new D2DictionaryResult();

      ID2Dictionary dictionary = D2Dictionary.getInstanceByName(operationProfile.getSession(),
            operationProfile.getDictionaryName());
      // If the dictionary is null or DQL-based, the result is returned with no operation results
      // set.
      if (dictionary != null)
      {
         // DQL dictionaries are left untouched
         if (!dictionary.isDql())
         {
            List<D2OperationEntry> entries = operationProfile.getEntries();
            List<Operation> operations = operationProfile.getOperations();

            List<D2OperationResult> returnValues = new ArrayList<D2OperationResult>();
            boolean refreshNeeded = false;

            // Entries and operations are paired by position and the loop stops at the shorter
            // list, e.g. 3 entries with 2 operations run only the first 2 pairs.
            for (int i = 0; i < entries.size() && i < operations.size(); i++)
            {
               D2OperationEntry entry = entries.get(i);
               Operation operator = operations.get(i);
               // Stays null for an operator with no case below, and that null is still added so
               // result i keeps matching operation i.
               D2OperationResult returnResult = null;

               // A null operator throws NullPointerException here, aborting the batch before the
               // save below.
               switch (operator)
               {
                  case ADD:
                     // addValue always reports true.
                     returnResult = new D2OperationResult(Operation.ADD, addValue(dictionary, entry));
                     break;
                  case REMOVE:
                     returnResult = new D2OperationResult(Operation.REMOVE, removeValue(dictionary, entry));
                     break;
                  case MODIFY:
                     returnResult = new D2OperationResult(Operation.MODIFY, modifyValue(dictionary, entry));
                     break;
                  case GET:
                     returnResult = new D2OperationResult(Operation.GET, getValue(dictionary, entry));
                     break;
                  case KEYS:
                     // KEYS, VALUES and COUNT filter by the entry's status; LANGUAGES and ALIASES
                     // ignore the entry.
                     returnResult = new D2OperationResult(Operation.KEYS, listKeys(dictionary, entry));
                     break;
                  case LANGUAGES:
                     returnResult = new D2OperationResult(Operation.LANGUAGES, listLanguages(dictionary));
                     break;
                  case ALIASES:
                     returnResult = new D2OperationResult(Operation.ALIASES, listAliases(dictionary));
                     break;
                  case VALUES:
                     returnResult = new D2OperationResult(Operation.VALUES, listValues(dictionary, entry));
                     break;
                  case COUNT:
                     returnResult = new D2OperationResult(Operation.COUNT, countValues(dictionary, entry));
                     break;
                  case EXIST:
                     returnResult = new D2OperationResult(Operation.EXIST, check(dictionary, entry));
                     break;
                  case TOSTRING:
                     returnResult = new D2OperationResult(Operation.TOSTRING, toString(dictionary, entry));
                     break;
                  default:
                     break;
               }
               // Any operation that is not read-only marks the batch for saving, even one that
               // reported false, such as removing a missing key.
               if (operator.isReadOnly() == false)
                  refreshNeeded = true;
               returnValues.add(returnResult);
            }
            // Results are attached before saving, but an exception from save or versioning still
            // replaces the returned result.
            result.setOperationResults(returnValues);

            // Saving happens once after the whole batch, not per operation; an exception thrown by
            // any operation skips the save, the update request and versioning.
            if (refreshNeeded)
            {
               // Save changes
               dictionary.save();

               // Request to update document base
               requestDocbaseUpdate(dictionary);

               // Version information if possible
               if (dictionary.isVersioned())
               {
                  // The archive request is flagged automatic, asks for a new version of type
                  // DICTIONARY and names the target by the dictionary's object name.
                  D2ArchiveProfile archiveProfile = new D2ArchiveProfile();
                  archiveProfile.setArchiveType(ArchiveType.DICTIONARY);
                  archiveProfile.setAction(ArchiveAction.CREATE_VERSION);
                  archiveProfile.setAuto(true);
                  archiveProfile.setArchiveName(dictionary.getObjectName());

                  // The local service runs with a service context derived from the same session
                  // the operations used.
                  IServiceContext serviceContext = D2DfsUtil.getServiceContext(operationProfile.getSession());
                  ID2Service service = ServiceFactory.getInstance().getLocalService(ID2Service.class, serviceContext);
                  service.execute(archiveProfile);
               }
            }

         }
      }

      return result;
   }

   /**
    * Action: Add a new key value
    * 
    * @param dictionary
    * @param entry
    * @return true in case of updated
    * @throws DfException
    */
   private boolean addValue(ID2Dictionary dictionary, D2OperationEntry entry) throws DfException
   {
      // Unlike the lookups in the other helpers, this one passes true as a second argument.
      ID2DictionaryValue dictValue = dictionary.getValueByName(entry.getKey(), true);

      // A null status leaves the value's enabled flag as it was.
      if (entry.getStatus() != null)
         dictValue.setEnabled(entry.getStatus().isEnabled());

      // Each map key is an alias or locale name and each map value its label, e.g.
      // {"en"="Yes","fr"="Oui"} sets two labels on the same key.
      Iterator<Entry<String, String>> iterator = entry.getValue().entrySet().iterator();
      while (iterator.hasNext())
      {
         Entry<String, String> e = iterator.next();
         String aliasLocale = e.getKey();
         String sLabel = e.getValue();
         dictValue.setLabelValue(aliasLocale, sLabel);
      }

      // Returns true regardless of how many labels were set.
      return true;
   }

   /**
    * Action: Remove a key
    * 
    * @param dictionary
    * @param entry
    * @return true in case of updated
    * @throws DfException
    */
   private boolean removeValue(ID2Dictionary dictionary, D2OperationEntry entry) throws DfException
   {
      // A key that is not found yields false and leaves the dictionary unchanged.
      ID2DictionaryValue dictValue = dictionary.getValueByName(entry.getKey());
      if (dictValue != null)
      {
         ((IDfPersistentObject) dictValue).destroy();
         return true;
      }

      return false;
   }

   /**
    * Action: Modify a value
    * 
    * @param dictionary
    * @param entry
    * @return true in case of updated
    * @throws DfException
    */
   private boolean modifyValue(ID2Dictionary dictionary, D2OperationEntry entry) throws DfException
   {
      ID2DictionaryValue dictValue = dictionary.getValueByName(entry.getKey());
      // Becomes true when a status or a value map is supplied, even if the map is empty or the
      // labels are unchanged.
      boolean updated = false;

      if (entry.getStatus() != null)
      {
         updated = true;
         dictValue.setEnabled(entry.getStatus().isEnabled());
      }

      if (entry.getValue() != null)
      {
         updated = true;

         Iterator<Entry<String, String>> iterator = entry.getValue().entrySet().iterator();
         while (iterator.hasNext())
         {
            Entry<String, String> e = iterator.next();
            String aliasLocale = e.getKey();
            String sLabel = e.getValue();
            dictValue.setLabelValue(aliasLocale, sLabel);
         }
      }

      return updated;
   }

   /**
    * Action: Return value information
    * 
    * @param dictionary
    * @param entry
    * @return entry
    * @throws DfException
    */
   private D2OperationEntry getValue(ID2Dictionary dictionary, D2OperationEntry entry) throws DfException
   {
      // A missing key returns null, so the GET result carries a null entry.
      ID2DictionaryValue dictValue = dictionary.getValueByName(entry.getKey());
      if (dictValue == null)
         return null;

      // The caller's entry object is filled in and returned, not a copy.
      entry.setStatus(dictValue.isEnabled() ? Status.ENABLED : Status.DISABLED);

      // Locales are added first and aliases second into one map, so an alias sharing a locale's
      // name overwrites that locale's label.
      HashMap<String, String> values = new HashMap<String, String>();

      // Process all languages first
      int iCount = dictionary.getLocaleCount();
      // Positions run from 0 to count-1, mirroring listLanguages.
      for (int pos = 0; pos < iCount; pos++)
      {
         String locale = dictionary.getLocaleName(pos);
         String value = dictValue.getLocaleValue(locale);
         values.put(locale, value);
      }

      // Process all aliases
      iCount = dictionary.getAliasCount();
      for (int pos = 0; pos < iCount; pos++)
      {
         String alias = dictionary.getAliasName(pos);
         String value = dictValue.getAliasValue(alias);
         values.put(alias, value);
      }

      // Replaces any value map the request entry carried.
      entry.setValue(values);

      return entry;
   }

   /**
    * Action: Return the string of a value for an alias or a language
    * 
    * @param dictionary
    * @param entry
    * @return the string
    * @throws DfException
    */
   private String toString(ID2Dictionary dictionary, D2OperationEntry entry) throws DfException
   {
      ID2DictionaryValue dictValue = dictionary.getValueByName(entry.getKey());

      String valueToString = null;

      // Only ALIAS and LANGUAGE types produce a string; any other type returns null.
      Type type = entry.getType();
      String typeName = entry.getTypeName();
      List<String> list = null;

      switch (type)
      {
         case ALIAS:
            list = listAliases(dictionary);
            // A name not among the dictionary's aliases returns null instead of reading a label.
            if (list.contains(typeName))
               valueToString = dictValue.getAliasValue(typeName);
            break;
         case LANGUAGE:
            list = listLanguages(dictionary);
            // Likewise, an unknown locale name returns null.
            if (list.contains(typeName))
               valueToString = dictValue.getLocaleValue(typeName);
            break;
         default:
            break;
      }

      return valueToString;
   }

   /**
    * Action: List keys (value name from dictionary)
    * 
    * @param dictionary
    * @param entry
    * @return List of keys
    * @throws DfException
    */
   private List<String> listKeys(ID2Dictionary dictionary, D2OperationEntry entry) throws DfException
   {
      List<String> result = new ArrayList<String>();

      // Rows come from the dictionary's value collection, which is closed in the finally block
      // even if a read throws.
      IDfCollection col = dictionary.getCollectionValues();
      try
      {
         while (col.next())
         {
            // Enabled rows are always listed; disabled rows only when the entry asks for
            // Status.ALL.
            if (col.getBoolean("is_enabled")
                  || (entry.getStatus() != null && entry.getStatus().equals(Status.ALL)))
            {
               // Keys are the object_name of each value row.
               result.add(col.getString(DfDocbaseConstants.OBJECT_NAME));
            }
         }
      }
      finally
      {
         col.close();
      }
      return result;
   }

   /**
    * Action: List languages (List of locales)
    * 
    * @param dictionary
    * @return List of locales
    * @throws DfException
    */
   private List<String> listLanguages(ID2Dictionary dictionary) throws DfException
   {
      List<String> result = new ArrayList<String>();

      // Process all languages first
      int iCount = dictionary.getLocaleCount();
      // Returns locale names in the dictionary's positional order.
      for (int pos = 0; pos < iCount; pos++)
      {
         result.add(dictionary.getLocaleName(pos));
      }

      return result;
   }

   /**
    * Action: List alias
    * 
    * @param dictionary
    * @return List of aliases
    * @throws DfException
    */
   private List<String> listAliases(ID2Dictionary dictionary) throws DfException
   {
      List<String> result = new ArrayList<String>();

      // Process all aliases
      int iCount = dictionary.getAliasCount();
      // Returns alias names in the dictionary's positional order.
      for (int pos = 0; pos < iCount; pos++)
      {
         result.add(dictionary.getAliasName(pos));
      }

      return result;
   }

   /**
    * Action: List values
    * 
    * @param dictionary
    * @param entry
    * @return List of values
    * @throws DfException
    */
   private List<String> listValues(ID2Dictionary dictionary, D2OperationEntry entry) throws DfException
   {
      List<String> result = new ArrayList<String>();

      // Reads from D2DictionaryCache by the dictionary's object name and the entry's type name
      // instead of querying rows as listKeys does, with null as the last argument.
      D2DictionaryInfoMap d2infoMap = D2DictionaryCache.getCacheValues(dictionary.getSession(),
            dictionary.getObjectName(), entry.getTypeName(), null);
      D2DictionaryInfoIterator iterator = d2infoMap.iterator();
      while (iterator.hasNext())
      {
         // next() advances a cursor, and getLabel and getValue then read the current position, so
         // this call must come first.
         iterator.next();
         D2DictionaryInfoLabel dicoLabel = iterator.getLabel();
         D2DictionaryInfoValue dicoValue = iterator.getValue();

         // Returns labels, not keys; disabled values are included only for Status.ALL.
         if (dicoValue.isEnabled() || (entry.getStatus() != null && entry.getStatus().equals(Status.ALL)))
         {
            result.add(dicoLabel.getLabel());
         }
      }

      return result;
   }

   /**
    * Count values
    * 
    * @param dictionary
    * @param entry
    * @return number of value from dictionary
    * @throws DfException
    */
   private int countValues(ID2Dictionary dictionary, D2OperationEntry entry) throws DfException
   {
      // With Status.ALL the dictionary's own value count is returned without scanning, e.g. 5
      // values with 2 disabled give 5 here and 3 from the scan below.
      if (entry.getStatus() != null && entry.getStatus().equals(Status.ALL))
      {
         return Integer.valueOf(dictionary.getValueCount());
      }

      // Counts only rows whose is_enabled is true, closing the collection in finally.
      IDfCollection col = dictionary.getCollectionValues();

      int iCount = 0;
      try
      {
         while (col.next())
         {
            if (col.getBoolean("is_enabled"))
               iCount++;
         }
      }
      finally
      {
         col.close();
      }
      return iCount;
   }

   /**
    * Check key, alias or language existence
    * 
    * @param dictionary
    * @param entry
    * @return true if key exists
    * @throws DfException
    */
   private boolean check(ID2Dictionary dictionary, D2OperationEntry entry) throws DfException
   {
      // With no type there is nothing to check, so the answer is false.
      if (entry.getType() == null)
      {
         return false;
      }

      String value2Check = null;

      Type type = entry.getType();
      switch (type)
      {
         case KEY:
            value2Check = entry.getKey();
            break;
         case ALIAS:
            // Alias and language checks test name membership only and ignore the entry's status.
            return listAliases(dictionary).contains(entry.getTypeName());
         case LANGUAGE:
            return listLanguages(dictionary).contains(entry.getTypeName());
         default:
            break;
      }

      // Only the KEY case reaches this lookup with the entry's key.
      ID2DictionaryValue dictValue = dictionary.getValueByName(value2Check);
      boolean exist = false;
      if (dictValue != null)
      {
         // A disabled key counts as existing only when the entry asks for Status.ALL.
         exist = dictValue.isEnabled() || (entry.getStatus() != null && entry.getStatus().equals(Status.ALL));
      }

      return exist;
   }

   /**
    * If needed, add an entry to force updates to application
    * 
    * @param dictionary
    * @throws DfException
    */
   private void requestDocbaseUpdate(ID2Dictionary dictionary) throws DfException
   {
      // Request to update document base
      if (D2DocbaseUpdateMethod.hasDocbaseUpdateRequestInQueue(dictionary.getSession(), dictionary.getObjectName(),
            "d2_dictionary_update") == false)
      {
         // A request is queued only when none is already pending for this dictionary name and the
         // "d2_dictionary_update" kind, so repeated batches add no duplicate requests.
         D2DocbaseUpdateMethod.requestDocbaseUpdate(dictionary.getSession(), dictionary.getObjectName(),
               "d2_dictionary_update", false);
      }
   }
}
