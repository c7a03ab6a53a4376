/*
 * Sorts a set of selected repository objects, for one named mass update configuration, into those
 * a mass update can change fully, partly or not at all, and reports this with a localized warning.
 * getNonUpdatedObject reads the configuration and the attribute list of its property page, then
 * classifies each selected object. It gathers descendants of folders, cabinets and virtual
 * documents through the two DQL helpers and classifies those as well. A per-type cache of
 * attributes flagged ignore_immutable is shared by both classification loops. buildWarningMessage
 * turns the collected name lists into HTML-escaped message text through escapeHtml.
 */
package com.emc.d2fs.dctm.massupdate;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlRepeatingValuesList;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.config.modules.massupdate.D2MassUpdateConfig;
import com.emc.d2.api.config.modules.massupdate.ID2MassUpdateConfig;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.massupdateinformations.MassUpdateInformations;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MassUpdateInformationService
{
   /**
    * Base name of the resource bundle that holds both warning message patterns.
    */
   public static final String PATH_BUNDLE = "strings.massupdate.MassUpdate";

   /**
    * Get information about not updated objects from given objects and given mass update config.
    * 
    * @param context D2fs context associate to request
    * @param configName Name of mass update config to use to check objects
    * @param deepFolder Need to delve into folder and cabinet
    * @param virtualDescendant Need to delve into virtual document children
    * @return Mass update information about the objects
    * @throws Exception 
    */
   public MassUpdateInformations getNonUpdatedObject(D2fsContext context, String configName, boolean deepFolder, boolean virtualDescendant) throws Exception
   {
      IDfSession session = context.getSession();
      // Counts every object examined, whether selected or found as a descendant and whatever its
      // outcome; it later becomes the result's updated count.
      int objectCount = 0;
      List<String> nonUpdatedChild = new ArrayList<String>();
      List<String> partiallyUpdatedChild = new ArrayList<String>();
      List<String> updatedChild = new ArrayList<String>();
      // Descendant ids are only collected here and are classified after the loop over all selected
      // objects has finished.
      List<IDfId> folderAndVdsChild = new ArrayList<IDfId>();
      ID2MassUpdateConfig massUpdateConfig = D2MassUpdateConfig.getInstanceByName(session, configName);
      
      // Search if we need to delve containers
      if (massUpdateConfig.dontShowModeDialog())
      {
         // When the configuration suppresses the mode dialog, its own depth settings replace the
         // flags the caller passed.
         deepFolder = massUpdateConfig.goDeepFolder();
         virtualDescendant = massUpdateConfig.goDeepVD();
      }

      String propertyName = massUpdateConfig.getPropertyPage();            
      ID2PropertyConfig propertyConfig = D2PropertyConfig.getInstanceByName(session, propertyName);
      List<String> displayedAttribs = propertyConfig.getPropertyPageAttributes();
      // Maps a type name to the displayed attributes that type flags ignore_immutable. It is
      // filled on the first immutable object of each type and reused in both loops, so each type's
      // descriptions are read once per call.
      Map<String, List<String>> ignoreImmutableType = new HashMap<String, List<String>>();
      
      // Search in objects
      int count = context.getObjectCount();
      objectCount += count;
      for(int i = 0; i < count; i++)
      {
         // Entries that are not sysobjects still count in objectCount but are otherwise skipped.
         Object obj = context.getObject(i);
         if(obj instanceof IDfSysObject)
         {
            IDfSysObject sysObject = (IDfSysObject) obj;            
            IDfId objectId = sysObject.getObjectId();   
            List<String> validConfigNames = D2ModuleConfig.findValidConfigNames(sysObject, "d2_mass_update_config");

            // An object is not updatable if the configuration is not valid for it, its permit is
            // below write, it is frozen without being immutable, or it is checked out and
            // isCheckedOutBy(null) is false. A frozen and immutable object falls through to the
            // attribute check below.
            if (!validConfigNames.contains(configName) || 
                sysObject.getPermit() < IDfACL.DF_PERMIT_WRITE || 
                (sysObject.isFrozen() && !sysObject.isImmutable()) || 
                (sysObject.isCheckedOut() && !sysObject.isCheckedOutBy(null)))
            {
               nonUpdatedChild.add(sysObject.getObjectName());
            }
            else
            {
               if (sysObject.isImmutable())
               {
                  String typeName = sysObject.getTypeName();
                  
                  if ((ignoreImmutableType.size() == 0) || (!ignoreImmutableType.containsKey(typeName)))
                  {
                     List<String> ignoreImmutableAttribs = new ArrayList<String>();

                     // Builds a filtered copy of displayedAttribs in the same order, keeping only
                     // attributes the object has and whose type description sets ignore_immutable.
                     for (int v = 0; v < displayedAttribs.size(); v++)
                     {
                        String attrName = displayedAttribs.get(v);

                        if (sysObject.hasAttr(attrName))
                        {
                           IDfTypedObject attrDesc = session.getTypeDescription(typeName, attrName, null, null);

                           if (attrDesc.getBoolean("ignore_immutable"))
                           {
                              ignoreImmutableAttribs.add(attrName);
                           }
                        }
                     }
                     
                     ignoreImmutableType.put(typeName, ignoreImmutableAttribs);
                  }
                  
                  List<String> ignoreImmutableAttribs = ignoreImmutableType.get(typeName);

                  // equals compares contents and order, so it holds only when every displayed
                  // attribute qualifies. For example, with displayed [title, subject, keywords]
                  // and only title and keywords flagged, the list is [title, keywords]: the id
                  // goes to updated and the name to partial. With nothing flagged the list is
                  // empty and the object is non-updated. An empty displayed list matches the empty
                  // list, so the object counts as updated.
                  if(ignoreImmutableAttribs.equals(displayedAttribs))
                  {
                     updatedChild.add(objectId.getId());
                  }
                  else if(ignoreImmutableAttribs.size() != 0)
                  {
                     updatedChild.add(objectId.getId());
                     partiallyUpdatedChild.add(sysObject.getObjectName());
                  }
                  else
                  {
                     nonUpdatedChild.add(sysObject.getObjectName());
                  }
               }
               else
               {
                  updatedChild.add(objectId.getId());
               }
            }

            // Search in Cabinet or Folders (type parts 12 and 11)
            if(deepFolder &&
               (objectId.getTypePart() == 12 || 
                objectId.getTypePart() == 11))
            {
               // With virtualDescendant set, the folder helper also pulls in the virtual document
               // children of each folder member.
               folderAndVdsChild.addAll(getFolderChildsObjectIds(session, sysObject.getObjectId(), virtualDescendant));
            }
            
            // Search in Virtual Documents
            if(sysObject.isVirtualDocument() && virtualDescendant)
            {
               // folderAndVdsChild is passed as the exclusion list, so ids already collected are
               // not added again from this document.
               folderAndVdsChild.addAll(getVDChildrenObjectIds(session, sysObject.getObjectId(), folderAndVdsChild));
            }
         }
      }
      
      // Search in Cabinet or Folders and virtual Document
      count = folderAndVdsChild.size();
      objectCount += count;
      for(int i = 0; i < count; i++)
      {
         // Applies the same rules as the first loop to descendants loaded by id. The cast holds
         // because both helper queries select from dm_sysobject.
         IDfSysObject sysObject = (IDfSysObject) session.getObject(folderAndVdsChild.get(i));
         List<String> validConfigNames = D2ModuleConfig.findValidConfigNames(sysObject, "d2_mass_update_config");

         if (!validConfigNames.contains(configName) || 
             sysObject.getPermit() < IDfACL.DF_PERMIT_WRITE || 
             (sysObject.isFrozen() && !sysObject.isImmutable()) || 
             (sysObject.isCheckedOut() && !sysObject.isCheckedOutBy(null)))
         {
            nonUpdatedChild.add(sysObject.getObjectName());
         }
         else
         {
            IDfId objectId = sysObject.getObjectId();
            
            if (sysObject.isImmutable())
            {
               String typeName = sysObject.getTypeName();
               
               if ((ignoreImmutableType.size() == 0) || (!ignoreImmutableType.containsKey(typeName)))
               {
                  List<String> ignoreImmutableAttribs = new ArrayList<String>();

                  for (int v = 0; v < displayedAttribs.size(); v++)
                  {
                     String attrName = displayedAttribs.get(v);

                     if (sysObject.hasAttr(attrName))
                     {
                        IDfTypedObject attrDesc = session.getTypeDescription(typeName, attrName, null, null);

                        if (attrDesc.getBoolean("ignore_immutable"))
                        {
                           ignoreImmutableAttribs.add(attrName);
                        }
                     }
                  }
                  
                  ignoreImmutableType.put(typeName, ignoreImmutableAttribs);
               }
               
               List<String> ignoreImmutableAttribs = ignoreImmutableType.get(typeName);

               if(ignoreImmutableAttribs.equals(displayedAttribs))
               {
                  updatedChild.add(objectId.getId());
               }
               else if(ignoreImmutableAttribs.size() != 0)
               {
                  updatedChild.add(objectId.getId());
                  partiallyUpdatedChild.add(sysObject.getObjectName());
               }
               else
               {
                  nonUpdatedChild.add(sysObject.getObjectName());
               }
            }
            else
            {
               updatedChild.add(objectId.getId());
            }
         }
      }

      MassUpdateInformations result = new MassUpdateInformations();
      // This list's string form is what buildWarningMessage later splits on ", ".
      result.setNonUpdatedNames(new DqlRepeatingValuesList(nonUpdatedChild, true, true).toString());
      result.setNonUpdatedCount(nonUpdatedChild.size());
      result.setPartiallyUpdatedNames(new DqlRepeatingValuesList(partiallyUpdatedChild, true, true).toString());
      result.setPartiallyUpdatedCount(partiallyUpdatedChild.size());
      // The updated count carries objectCount, the total examined including non-sysobject entries.
      // The ids of updatable objects go separately into getUpdatedIds.
      result.setUpdatedCount(objectCount);
      result.getUpdatedIds().addAll(updatedChild);
      
      // The configuration can suppress the warning, which leaves the message null.
      if (massUpdateConfig.dontShowWarning())
      {
         result.setWarningMessage(null);
      }
      else
      {
         buildWarningMessage(result, context.getSessionLocale(), massUpdateConfig);
      }
      
      return result;
   }

   private void buildWarningMessage(MassUpdateInformations informations, Locale locale, ID2MassUpdateConfig massUpdateConfig)
   {
      // Starts empty, so when neither name list has content the warning becomes an empty string
      // rather than null.
      String message = "";
      
      if(!StringUtil.isNullOrEmpty(informations.getPartiallyUpdatedNames()))
      {
         String partiallyUpdatedObjectsMessage = MultiResourceBundle.getBundle(PATH_BUNDLE, locale).getString("warningPartiallyUpdatedObjectsMessage");
         // The bundle pattern receives the partial count, the updated count and the escaped names,
         // in that order, as its three arguments.
         message += MessageFormat.format(partiallyUpdatedObjectsMessage, String.valueOf(informations.getPartiallyUpdatedCount()), String.valueOf(informations.getUpdatedCount()), escapeHtml(informations.getPartiallyUpdatedNames()));
      }

      if(!StringUtil.isNullOrEmpty(informations.getNonUpdatedNames()))
      {
         String nonUpdatedObjectsMessage = MultiResourceBundle.getBundle(PATH_BUNDLE, locale).getString("warningNonUpdatedObjectsMessage");
         String fileNames = informations.getNonUpdatedNames();
         // Relies on the names string separating entries with ", ", the form produced from the
         // DqlRepeatingValuesList.
         String[] names = fileNames.split(", ");
         String nonUpdatedNames = "";

         for (int i = 0; i < names.length; i++)
         {
            // The tooltip title gets each piece with its first and last character dropped, while
            // the visible text below keeps the whole piece; both are escaped.
            nonUpdatedNames += "<span class=\"message-dialog-ellipsis\" title=\"" + escapeHtml(names[i].substring(1, names[i].length() - 1)) + "\">";
            nonUpdatedNames += escapeHtml(names[i]);
            nonUpdatedNames += "</span>";

            if ((i + 1) < names.length)
            {
               nonUpdatedNames += ", ";
            }
         }

         // Same argument order as the partial message, but the names are already wrapped in spans,
         // so they are not escaped again here.
         message += MessageFormat.format(nonUpdatedObjectsMessage, String.valueOf(informations.getNonUpdatedCount()), String.valueOf(informations.getUpdatedCount()), nonUpdatedNames);
      }
      
      informations.setWarningMessage(message);
   }

   /**
    * Replaces the five HTML-special characters with entities in one pass, so `R&D "x"` becomes
    * `R&amp;D &quot;x&quot;`. The value must be non-null because its length is read first.
    */
   private static String escapeHtml(String value)
   {
      StringBuilder sb = new StringBuilder(value.length());

      for (int i = 0; i < value.length(); i++)
      {
         char c = value.charAt(i);

         switch (c)
         {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
         }
      }

      return sb.toString();
   }
   
   /**
    * Get childs object ids of a folder or a cabinet
    * 
    * @param session User Session
    * @param objectId The folder or the cabinet object id
    * @param isVirtualDescendant Need to get virtual document children
    * @return List of object ids
    * @throws DfException
    */
   private List<IDfId> getFolderChildsObjectIds(IDfSession session, IDfId objectId, boolean isVirtualDescendant) throws DfException
   {
      List<IDfId> result = new ArrayList<IDfId>();
      StringBuilder dql = new StringBuilder(128);
      // The folder(..., descend) predicate matches objects at any depth below the folder or
      // cabinet. The two extra columns feed the virtual document check without loading each
      // object.
      dql.append("select r_object_id, r_is_virtual_doc, r_link_cnt from dm_sysobject where (folder(id('")
         .append(objectId)
         .append("'), descend))");
      IDfQuery query = new DfQuery();
      IDfCollection col = null;

      try
      {
         query.setDQL(dql.toString());
         col = query.execute(session, IDfQuery.DF_READ_QUERY);

         while (col.next())
         {
            IDfId childId = col.getId(DfDocbaseConstants.R_OBJECT_ID);
            
            // The contains check also covers ids already added by virtual document expansion, so a
            // folder member that was pulled in as a child is not listed twice.
            if(!result.contains(childId))
            {
               result.add(childId);
               
               if(isVirtualDescendant)
               {
                  boolean rIsVD = col.getBoolean("r_is_virtual_doc");
                  int rLinkCOunt = col.getInt("r_link_cnt");

                  // A row is expanded when r_is_virtual_doc is true or r_link_cnt is non-zero. The
                  // current result is passed as the exclusion list.
                  if(rIsVD || rLinkCOunt != 0)
                  {
                     result.addAll(getVDChildrenObjectIds(session, childId, result));
                  }
               }
            }
         }
         
         return result;
      }
      finally
      {
         // Closes the collection even when the query or a nested expansion throws. The nested
         // virtual document query runs while this collection is still open.
         if (col != null)
         {
            col.close();
         }
      }
   }
   
   /**
    * Get child object ids of a virtual document
    * 
    * @param session User Session
    * @param objectId The virtual document object id
    * @param excludedIds Excluded object ids
    * @return List of object ids
    * @throws DfException
    */
   private List<IDfId> getVDChildrenObjectIds(IDfSession session, IDfId objectId, List<IDfId> excludedIds) throws DfException
   {
      List<IDfId> result = new ArrayList<IDfId>();
      StringBuilder vdDql = new StringBuilder(128);
      // The (all) form searches every version, and the condition keeps descendants of the document
      // that carry the CURRENT version label.
      vdDql.append("select r_object_id from dm_sysobject(all) in document id('")
              .append(objectId)
              .append("') descend with any r_version_label = 'CURRENT'");
      IDfQuery query1 = new DfQuery();
      IDfCollection col1 = null;

      try
      {
         query1.setDQL(vdDql.toString());
         col1 = query1.execute(session, IDfQuery.DF_READ_QUERY);

         while (col1.next())
         {
            IDfId vdChildId = col1.getId(DfDocbaseConstants.R_OBJECT_ID);
            
            // Filters only against the ids present in the passed list at call time; duplicates
            // within this result are not removed.
            if(!excludedIds.contains(vdChildId))
            {
               result.add(vdChildId);
            }
         }

         return result;
      }
      finally
      {
         if (col1 != null)
         {
            col1.close();
         }
      }
   }
}
