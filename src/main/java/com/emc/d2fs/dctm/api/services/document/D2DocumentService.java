/*
 * Runs the two document actions: testing whether a linked-document configuration applies to the
 * profile's object, and creating a new document. Creation first folds the operation entries into
 * local settings, then asks the local D2 service for the create-matrix configuration values.
 * Inside a transaction it builds the property set in layers: default values fill only unset
 * attributes, and inherited attributes, XML-file properties, matrix input values and explicit
 * values each overwrite what came before. The merged data object goes to the local create-document
 * service, and the transaction commits only when a new object id comes back; a null id or any
 * exception aborts it.
 */
package com.emc.d2fs.dctm.api.services.document;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.defaultvalue.D2DefaultValueConfig;
import com.emc.d2.api.config.defaultvalue.ID2DefaultValueConfig;
import com.emc.d2.api.config.modules.inheritance.D2InheritanceConfig;
import com.emc.d2.api.config.modules.inheritance.ID2InheritanceConfig;
import com.emc.d2.api.config.modules.linkeddocument.D2LinkedDocumentConfig;
import com.emc.d2.api.config.modules.linkeddocument.ID2LinkedDocumentConfig;
import com.emc.d2.api.utils.D2PropertyUtil;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.create.D2CreateDocumentProfile;
import com.emc.d2fs.dctm.api.services.create.D2CreateDocumentResult;
import com.emc.d2fs.dctm.api.services.create.D2CreateMatrixProfile;
import com.emc.d2fs.dctm.api.services.create.D2CreateMatrixResult;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;
import com.emc.documentum.fs.rt.context.IServiceContext;
import com.emc.documentum.fs.rt.context.ServiceFactory;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class D2DocumentService extends D2AbstractService implements ID2ServiceMethod<D2DocumentProfile>
{
   public D2DocumentService()
   {
      super();
   }

   /**
    * Only one of the result's two values is set, the one that belongs to the requested action; the
    * other stays unset.
    */
   @Override
   public D2ServiceResult execute(D2DocumentProfile serviceProfile) throws Exception
   {
      D2DocumentResult result = new D2DocumentResult();

      D2DocumentProfile.DocumentAction documentAction = serviceProfile.getAction();
      switch (documentAction)
      {
         case NEW_DOCUMENT:
            result.setNewObjectId(newDocument(serviceProfile));
            break;
         case TEST_LINKED_CREATION:
            result.setLinkedCreationAuthorized(canCreateLinkedDocument(serviceProfile));
            break;
      }

      return result;
   }

   /**
    * Answers true only when a valid linked-document configuration exists for the object and
    * defines at least one linked document.
    */
   private boolean canCreateLinkedDocument(D2DocumentProfile serviceProfile) throws Exception
   {
      IDfSysObject sysObj = (IDfSysObject) serviceProfile.getPersistentObject();
      ID2LinkedDocumentConfig config = null;

      try
      {
         // A configuration missing by name is not an error here: config stays null, so the answer
         // is false, while any other exception propagates to the caller.
         config = D2LinkedDocumentConfig.findValidConfig(sysObj);
      }
      catch (C6ObjectNotFoundByNameException de)
      {
      }

      return (config != null) && (config.getLinkedDocumentCount() > 0);
   }

   /**
    * Returns the new document's id, or null when an import has no content file or the create
    * service produced no id.
    */
   @SuppressWarnings("unchecked")
   private ObjectId newDocument(D2DocumentProfile serviceProfile) throws Exception
   {
      IDfSession session = serviceProfile.getSession();
      D2CreateMatrixProfile.CreateMode createMode = serviceProfile.getMode();

      // Only IMPORT checks content: a data object with no first content readable as a file ends
      // creation with null; other modes go straight on.
      switch (createMode)
      {
         case IMPORT:
            File importFile = D2DfsUtil.getFirstContentAsFile(serviceProfile.getDataObject());
            if (importFile == null)
            {
               return null;
            }
         default:
            break;
      }

      List<D2OperationEntry> entries = serviceProfile.getOperationEntries();

      Map<String, Serializable> propertiesValues = null;
      Map<String, Object> propertiesXml = null;
      ObjectId inheritedObjectId = null;
      boolean isInheritedContent = false;
      boolean isInheritedProperties = false;
      boolean isInheritedStructure = false;
      String inheritedConfigName = null;
      String createMatrixConfigName = null;
      List<String> params = null;

      // Later entries of the same type overwrite earlier ones, so only the last entry of each type
      // counts; for example, two VALUES entries leave just the second map.
      for (D2OperationEntry operationEntry : entries)
      {
         D2OperationEntry.Type type = operationEntry.getType();
         switch (type)
         {
            case CREATE_MATRIX:
               params = operationEntry.getParams();
               createMatrixConfigName = operationEntry.getCreateMatrixConfigName();
               break;
            case VALUES:
               propertiesValues = operationEntry.getValues();
               break;
            case INHERITANCE:
               inheritedObjectId = operationEntry.getInheritedObjectId();
               isInheritedContent = operationEntry.isInheritedContent();
               isInheritedProperties = operationEntry.isInheritedProperties();
               isInheritedStructure = operationEntry.isInheritedStructure();
               inheritedConfigName = operationEntry.getInheritedConfigName();
               break;
            // A file that cannot be loaded or parsed is logged and skipped, leaving propertiesXml
            // as any earlier entry set it, so creation continues.
            case XML_PROPERTIES:
               File xmlPropertiesFile = operationEntry.getPropertyContent().getAsFile();
               try
               {
                  XmlNode xmlConfig = XmlUtil.loadFromFile(xmlPropertiesFile).getRootXmlNode();
                  propertiesXml = D2PropertyUtil.extractXmlProperties(xmlConfig);
               }
               catch (Exception e)
               {
                  LOG.error("{}", e);
               }
               break;
         }
      }

      // We check which create matrix configuration we are using.
      D2CreateMatrixProfile matrixProfile = new D2CreateMatrixProfile();
      // The matrix name and choice parameters stay null when no CREATE_MATRIX entry was sent; the
      // mode always comes from the profile.
      matrixProfile.setAction(D2CreateMatrixProfile.CreateMatrixAction.GET_CONFIGURATION_VALUES);
      matrixProfile.setConfigurationName(createMatrixConfigName);
      matrixProfile.setMode(createMode);
      // we set some params if any configuration matrix is present
      matrixProfile.setChoiceInputValues(params);

      // We first evaluate create matrix configuration
      IServiceContext serviceContext = D2DfsUtil.getServiceContext(session);
      // This lookup runs before beginTransaction and outside the try block, so a failure here
      // propagates with no abort call.
      ID2Service service = ServiceFactory.getInstance().<ID2Service>getLocalService(ID2Service.class, serviceContext);
      D2CreateMatrixResult matrixResult = (D2CreateMatrixResult) service.execute(matrixProfile);
      // May be null; then the type name, default-value configuration name and input values all
      // stay null and the matrix inheritance override is skipped.
      Map<D2CreateMatrixResult.CreateMatrixEntry, Serializable> matrixConfigValues = matrixResult.getConfigurationValues();

      try
      {
         // From here on every exit ends the transaction: commit on a new id, and abort on a null
         // id or on any exception, which is rethrown.
         serviceProfile.beginTransaction();

         D2CreateDocumentProfile createProfile = new D2CreateDocumentProfile();

         createProfile.setMode(createMode);
         createProfile.setOriginalFileName(serviceProfile.getOriginalFileName());

         // Process default values
         String typeName = null;
         String defaultValue = null;
         Map<String, String> inputValues = null;

         if (matrixConfigValues != null)
         {
            createProfile.setConfigurationValues(matrixConfigValues);

            // A matrix inheritance setting replaces only the configuration name from the
            // INHERITANCE entry; the flags and the source object id still come from that entry.
            String inheritance = (String) matrixConfigValues.get(D2CreateMatrixResult.CreateMatrixEntry.ATTR_INHERITANCE);
            if (inheritance != null)
            {
               // override default configuration
               inheritedConfigName = inheritance;
            }
            typeName = (String) matrixConfigValues.get(D2CreateMatrixResult.CreateMatrixEntry.TYPE);
            defaultValue = (String) matrixConfigValues.get(D2CreateMatrixResult.CreateMatrixEntry.DEFAULT_VALUE);
            // The ATTRNAME_VALUE entry is cast as a map from attribute names to string values,
            // which are applied to the property set further down.
            inputValues = (Map) matrixConfigValues.get(D2CreateMatrixResult.CreateMatrixEntry.ATTRNAME_VALUE);
         }

         createProfile.setInheritanceConfigName(inheritedConfigName);
         createProfile.setInheritanceProperties(isInheritedProperties);
         createProfile.setInheritanceContent(isInheritedContent);
         createProfile.setInheritanceStructure(isInheritedStructure);
         createProfile.setInheritedObjectId(inheritedObjectId);
         createProfile.setLinkedDocument(serviceProfile.isLinkedDocument());

         DataObject dataObject = serviceProfile.getDataObject();
         // Starts from the properties the caller already placed on the data object, so the
         // default-value step sees those attributes as already set.
         PropertySet propertySet = dataObject.getProperties();
         if (propertySet == null)
         {
            propertySet = new PropertySet();
         }

         IDfSysObject inheritedObject = null;
         // The source object is loaded only when an id is given and content, property or structure
         // inheritance is requested; otherwise null goes to the default-value and XML evaluations.
         if ((inheritedObjectId != null) && ((isInheritedContent) || (isInheritedProperties) || (isInheritedStructure)))
         {
            inheritedObject = (IDfSysObject) session.getObject(new DfId(inheritedObjectId.getId()));
         }

         // The type named by the matrix lets the default-value and XML steps skip names it does
         // not define and check repeating and time attributes.
         IDfType type = session.getType(typeName);

         // Defaults apply only to attributes the type defines and the property set does not yet
         // hold, so they do not overwrite earlier data; an empty or absent configuration name
         // skips this step.
         if ((defaultValue != null) && (defaultValue.length() != 0))
         {
            ID2DefaultValueConfig defaultValueConfig = D2DefaultValueConfig.getInstanceByName(session, defaultValue);
            Map<String, String> defaultValuesMap = defaultValueConfig.getDefaultValues();

            for (Iterator<Map.Entry<String, String>> iterator = defaultValuesMap.entrySet().iterator(); iterator.hasNext();)
            {
               Map.Entry<String, String> e = iterator.next();
               String attrName = e.getKey();
               String attrValue = e.getValue();

               if (type.findTypeAttrIndex(attrName) != -1)
               {
                  if (propertySet.get(attrName) == null)
                  {
                     List<String> tmpValues = D2DefaultValueConfig
                        .evalDefaultValue(session, inheritedObject, type, attrName, attrValue);

                     if (tmpValues != null)
                     {
                        if ((DfTypeUtil.isTypeAttrRepeating(type, attrName))
                           && (type.getTypeAttrDataType(attrName) != IDfType.DF_TIME))
                        {
                           propertySet.set(attrName, ArrayUtil.join(tmpValues, "\u00ac"));
                        }
                        else
                        {
                           String tmpValue = tmpValues.get(0);

                           if (type.getTypeAttrDataType(attrName) == IDfType.DF_TIME)
                           {
                              propertySet.set(attrName,
                                 DfUtilEx.getDfTime(tmpValue, DfSessionUtil.getLocale(session)));
                           }
                           else
                           {
                              propertySet.set(attrName, tmpValue);
                           }
                        }
                     }
                  }
               }
            }
         }

         // Copies the attributes listed by the named inheritance configuration, overwriting
         // defaults; this needs property inheritance requested, a loaded source object and a
         // configuration name from the entry or the matrix override.
         if ((isInheritedProperties) && (inheritedObject != null) && (inheritedConfigName != null))
         {
            ID2InheritanceConfig inheritanceConfig = D2InheritanceConfig.getInstanceByName(session, inheritedConfigName);

            int count = inheritanceConfig.getInheritAttrCount();
            for (int i = 0; i < count; ++i)
            {
               String attrName = inheritanceConfig.getInheritAttrName(i);
               // Names the source object does not have are skipped.
               if (inheritedObject.hasAttr(attrName))
               {
                  if (inheritedObject.isAttrRepeating(attrName))
                  {
                     int valueCount = inheritedObject.getValueCount(attrName);
                     List<String> tmpValues = new ArrayList<String>();

                     for (int v = 0; v < valueCount; v++)
                     {
                        IDfValue value = inheritedObject.getRepeatingValue(attrName, v);
                        tmpValues.add(value.toString());
                     }

                     propertySet.set(attrName, ArrayUtil.join(tmpValues, "\u00ac"));
                  }
                  else
                  {
                     IDfValue value = inheritedObject.getValue(attrName);

                     // A single time attribute holding the null date is not copied, so any default
                     // already set for it stays.
                     boolean isNullDate = (value.getDataType() == IDfValue.DF_TIME) && (value.asTime().isNullDate());

                     if (!isNullDate)
                     {
                        propertySet.set(attrName, value.toString());
                     }
                  }
               }
            }
         }

         if (propertiesXml != null)
         {
            for (Iterator<Map.Entry<String, Object>> propEntries = propertiesXml.entrySet().iterator(); propEntries.hasNext();)
            {
               Map.Entry<String, Object> entry = propEntries.next();
               String attrName = entry.getKey();
               String attrValue = (String) entry.getValue();

               // Entries with names the type does not define are skipped; this also skips a
               // pattern key such as due_date.format unless the type has an attribute of that
               // name.
               if (type.findTypeAttrIndex(attrName) != -1)
               {
                  List<String> tmpValues = D2DefaultValueConfig.evalDefaultValue(session, inheritedObject, type,
                     attrName, attrValue, "\u00ac");
                  if (tmpValues != null)
                  {
                     if (DfTypeUtil.isTypeAttrRepeating(type, attrName))
                     {
                        // For repeating time attributes, each value is parsed with the pattern
                        // stored under the attribute name plus .format when that pattern is valid,
                        // and otherwise in the session locale; it is then rewritten as a localized
                        // date-time string before joining. For due_date, the pattern is read from
                        // due_date.format.
                        if (type.getTypeAttrDataType(attrName) == IDfType.DF_TIME)
                        {
                           for (int i = 0; i < tmpValues.size(); i++)
                           {
                              String tmpValue = tmpValues.get(i);

                              String formatValue = (String) propertiesXml
                                 .get(attrName + "." + "format");

                              IDfTime tmpDfTime = null;
                              if ((formatValue != null) && (DfUtilEx.isValidDateFormat(formatValue)))
                              {
                                 tmpDfTime = new DfTime(tmpValue, formatValue);
                              }
                              else
                              {
                                 tmpDfTime = DfUtilEx.getDfTime(tmpValue, DfSessionUtil.getLocale(session));
                              }

                              tmpValues
                                 .set(i, DfUtilEx.getLocalizedDateTime(tmpDfTime.getDate(), DfSessionUtil
                                    .getLocale(session)));
                           }
                        }

                        propertySet.set(attrName, ArrayUtil.join(tmpValues, "\u00ac"));
                     }
                     else
                     {
                        // Single-valued attributes keep only the first value, and a time value is
                        // stored as a DfTime object under the same .format rule, whereas repeating
                        // times are stored as strings.
                        String tmpValue = tmpValues.get(0);
                        if (type.getTypeAttrDataType(attrName) == IDfType.DF_TIME)
                        {
                           String formatValue = (String) propertiesXml
                              .get(attrName + "." + "format");
                           if ((formatValue != null) && (DfUtilEx.isValidDateFormat(formatValue)))
                           {
                              propertySet.set(attrName, new DfTime(tmpValue, formatValue));
                           }
                           else
                           {
                              propertySet.set(attrName, DfUtilEx.getDfTime(tmpValue, DfSessionUtil.getLocale(session)));
                           }
                        }
                        else
                        {
                           propertySet.set(attrName, tmpValue);
                        }
                     }
                  }
               }
            }
         }

         // we apply input values matrix
         if (inputValues != null)
         {
            // Matrix input values are set without any type check and overwrite everything set so
            // far.
            for (Iterator<Map.Entry<String, String>> iterator = inputValues.entrySet().iterator(); iterator.hasNext();)
            {
               Map.Entry<String, String> e = iterator.next();
               String attrName = e.getKey();
               String attrValue = e.getValue();

               propertySet.set(attrName, attrValue);
            }
         }

         // Explicit values from the VALUES entry come last and win over every other source; for
         // example, a title supplied by defaults, XML and this map ends up with this map's value.
         if (propertiesValues != null)
         {
            for (Iterator<Map.Entry<String, Serializable>> attrEntries = propertiesValues.entrySet().iterator(); attrEntries
               .hasNext();)
            {
               Map.Entry<String, Serializable> entry = attrEntries.next();
               String attrName = entry.getKey();
               Serializable attrValue = entry.getValue();

               propertySet.set(attrName, attrValue);
            }
         }

         // The merged set is written back onto the request's own data object, which then becomes
         // the create request's data object.
         dataObject.setProperties(propertySet);
         createProfile.setDataObject(dataObject);

         service = ServiceFactory.getInstance()
            .<ID2Service>getLocalService(ID2Service.class, serviceContext);
         // The create request carries the merged data object plus the mode, original file name,
         // matrix values, inheritance settings and linked flag set above.
         D2CreateDocumentResult createResult = (D2CreateDocumentResult) service.execute(createProfile);

         ObjectId newObjectId = createResult.getNewObjectId();
         // A null id counts as failure: the transaction is aborted and null is returned instead of
         // an exception.
         if (newObjectId != null)
         {
            serviceProfile.commitTransaction();
         }
         else
         {
            serviceProfile.abortTransaction();
         }

         return newObjectId;
      }
      catch (Exception e)
      {
         // Any failure after beginTransaction, including one from the create service, aborts the
         // transaction, and the same exception is rethrown.
         serviceProfile.abortTransaction();
         throw e;
      }
   }

}
