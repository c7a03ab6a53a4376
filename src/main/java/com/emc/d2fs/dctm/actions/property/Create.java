/*
 * Creates a new repository object of the requested type for the create action, and hands group and
 * user types to SaveGroup and SaveUser instead. For other types it builds a sysobject, may link a
 * new folder under a parent, and marks version labels. It then fills the object from an inherited
 * object (content, virtual-document children, attributes), from a mail attachment, from a
 * default-value configuration, or from extracted or imported XML properties, which are pushed back
 * into the ParameterParser for the later save. It may record a relation to the inherited object,
 * commits the transaction and delegates to Save.saveProperties. If that last step fails, it
 * destroys the new object and rethrows.
 */
package com.emc.d2fs.dctm.actions.property;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.utils.DfAdminSysObject;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.javamail.MailUtils;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.defaultvalue.D2DefaultValueConfig;
import com.emc.d2.api.config.defaultvalue.ID2DefaultValueConfig;
import com.emc.d2.api.config.mailattachment.D2MailAttachmentConfig;
import com.emc.d2.api.config.mailattachment.ID2MailAttachmentConfig;
import com.emc.d2.api.config.modules.inheritance.D2InheritanceConfig;
import com.emc.d2.api.config.modules.inheritance.ID2InheritanceConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2.api.utils.D2PropertyUtil;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shares the request parameters and saveProperties with Save; saveLock is called after each group
 * of changes so that later steps work on a persisted, locked object.
 */
public class Create extends Save implements ID2Action
{
  private static final Logger LOG = LoggerFactory.getLogger(Create.class.getName());
  /**
   * Content type given to the new object when it is created from a mail attachment held by the
   * inherited object.
   */
  public static final String PARAM_ATTACHMENT_TYPE = "attachment_type";
  /**
   * Name of the attachment inside the inherited object; any non-empty value switches the action
   * into import mode.
   */
  public static final String PARAM_ATTACHMENT_NAME = "attachment_name";

  /**
   * Returns the node produced by saveProperties, or the delegated SaveGroup/SaveUser result, and
   * not the bare success root.
   */
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public XmlNode executeAction(D2fsContext context) throws Exception
  {
    // The virtual-document warning may add attributes to this node, and the same node is then
    // passed to saveProperties.
    XmlNode result = XmlFactory.getRootSuccess();

    ParameterParser parameterParser = context.getParameterParser();

    IDfSession session = context.getSession();

    String typeName = parameterParser.getStringParameter(Save.PARAM_OBJECT_TYPE, null);


    // Parent folder or cabinet for the new object; it may be absent, in which case no link is made
    // here.
    IDfId contentId = parameterParser.getIdParameter("contentId");

    // Group and user types are handed over in full, so none of the sysobject logic below runs for
    // them.
    if (DfTypeUtil.getListSuperType(session,typeName).contains("dm_group"))
    {
      SaveGroup saveGroupProperties = new SaveGroup();
      return saveGroupProperties.executeAction(context);
    }
    if (DfTypeUtil.getListSuperType(session,typeName).contains("dm_user"))
    {
      SaveUser saveUserProperties = new SaveUser();
      return saveUserProperties.executeAction(context);
    }
    
    
    // newObject returns an unsaved instance whose id already carries the type part, so the kind of
    // object can be tested before the first save.
    IDfSysObject sysObject = (IDfSysObject)session.newObject(typeName);
    // Per the comment below, a new folder gives 11; only that case is linked here, and only under
    // a parent whose own type part is 11 or 12.
    int createTypePart = sysObject.getObjectId().getTypePart();

    // link folder (type part 11 = folder, 12 = cabinet)
    if ((createTypePart == 11) && (contentId != null) && (contentId.isObjectId()))
    {
      int contentTypePart = contentId.getTypePart();
      if ((contentTypePart == 12) || (contentTypePart == 11))
      {
        // Loaded only to read the user's permit on the parent when folder security is on.
        IDfFolder folder = (IDfFolder) context.getObject(contentId.getId());
        boolean isFolderSecurity = DfSessionUtil.isFolderSecurity(session);

        // b_folder_security optimisation
        if ((!isFolderSecurity) || ((isFolderSecurity) && (folder.getPermit() >= IDfACL.DF_PERMIT_WRITE)) )
        {
          // With folder security off the link is always made; with it on, the user needs at least
          // write permit on the parent, otherwise the new folder stays unlinked at this point.
          sysObject.link(contentId.toString());
        }
      }
    }
    // Only folders and cabinets take object_name directly here; an absent parameter gives an empty
    // name.
    if (createTypePart == 12
        || createTypePart == 11)
    {
      String objectName = parameterParser.getStringParameter(DfDocbaseConstants.OBJECT_NAME, "");
      sysObject.setObjectName(objectName);
    }

    // Import mode can also be switched on later, when an attachment name is supplied.
    boolean importCreation = parameterParser.getStringParameter("mode", "create").equals("import");

   
    // Mark version
    String versionLabels = parameterParser.getStringParameter("start_version", null);

    // A value such as "draft,review" is split on commas and gives two mark calls, one per label.
    if (versionLabels != null)
    {
      List<String> listVersionLabels = StringUtil.split(versionLabels, ',');
      for (int i = 0, versionLabelsSize = listVersionLabels.size(); i < versionLabelsSize; i++)
      {
        String versionLabel = listVersionLabels.get(i);
        sysObject.mark(versionLabel);
      }
    }

    if (importCreation)
    {
      // The _NEW_ label is added on top of any start_version labels.
      sysObject.mark("_NEW_");
    }

    // The first save persists the object and keeps the lock, so content binding, VD copies and
    // relations below can refer to it.
    sysObject.saveLock();

    IDfId inheritedObjectId = null;
    IDfSysObject inheritedObject = null;

    // If any of the three flags is set, inheritedId is read; every inheritance step below also
    // needs a non-null inheritedObject.
    boolean isInheritanceProperties = parameterParser.getBooleanParameter("inheritance_properties", false);
    boolean isInheritanceContent    = parameterParser.getBooleanParameter("inheritance_content", false);
    boolean isInheritanceStructure  = parameterParser.getBooleanParameter("inheritance_vd", false);

    // File name used for $FILENAME substitution in default values; uploadFileName is the fallback,
    // and an empty string when both are missing.
    String importFileName = parameterParser.getStringParameter("uploadFile", null);

    if (StringUtil.isNullOrEmpty(importFileName))
    {
      importFileName = parameterParser.getStringParameter("uploadFileName", "");
    }

    // A null config name means that inheritance configuration, or default-value configuration, is
    // not applied.
    String inheritConfigName = parameterParser.getStringParameter("attr_inheritance", null);
    String defaultValueConfigName = parameterParser.getStringParameter("default_value", null);

    // When both flags are true, defaults and inheritance are applied even if a property_config is
    // present.
    boolean bLinkedDoc = parameterParser.getBooleanParameter("linkedDocument", false);
    boolean bSilentLinkedDoc = parameterParser.getBooleanParameter("silentLinkedDocument", false);

    if (isInheritanceContent || isInheritanceProperties || isInheritanceStructure)
    {
      // Read only when some inheritance is requested.
      inheritedObjectId = parameterParser.getIdParameter("inheritedId", true);

      if ((!inheritedObjectId.isNull()) && (inheritedObjectId.isObjectId()))
      {
        try
        {
          inheritedObject = (IDfSysObject)session.getObject(inheritedObjectId);
        }
        catch (DfException e)
        {
          // A failed fetch is only logged; inheritedObject stays null, so every inheritance step
          // below is skipped.
          LOG.info("inherited object : {}",e.getMessage());
        }
      }
    }

    // create from attachement
    String attachmentType = parameterParser.getStringParameter(PARAM_ATTACHMENT_TYPE, "");
    String attachmentName = parameterParser.getStringParameter(PARAM_ATTACHMENT_NAME, "");



    // A non-empty attachment name forces import mode even when no inherited object exists and no
    // file is set.
    if (attachmentName.length() != 0)
    {
      importCreation = true;
      // get rendition format from config
      ID2MailAttachmentConfig mailConfig = D2MailAttachmentConfig.getInstance(session);

      if (inheritedObject != null)
      {
        // Uses the rendition format from the mail attachment configuration, or null when that
        // configuration is missing.
        File attachmentFile = MailUtils.retrieveFileAttachment(session, inheritedObjectId, attachmentName, (mailConfig != null) ? mailConfig.getRenditionFormat() : null);

        // The content type is set even if the attachment file could not be retrieved.
        sysObject.setContentType(attachmentType);

        if (attachmentFile != null)
        {
          sysObject.setFile(attachmentFile.toString());
          // The attachment name replaces the upload name, so a $FILENAME default resolves to it.
          importFileName = attachmentName;
        }
      }
    }



    // Content is shared only if the inherited object has content and the user has at least read
    // permit on it; page 0 of the source is bound as page 0 of the new object.
    if (isInheritanceContent && (inheritedObject != null) && (!inheritedObject.getContentsId().isNull()) && (inheritedObject.getPermit() >= IDfACL.DF_PERMIT_READ))
    {
      // bind the content of the inherited object
      sysObject.bindFile(0,inheritedObjectId,0);
    }

    // Structure inheritance needs a named config and a source that is a virtual document or has
    // links (link count above zero).
    if (isInheritanceStructure && (inheritedObject != null) && (inheritedObject.isVirtualDocument() || (inheritedObject.getLinkCount() > 0)) && (inheritConfigName != null))
    {
      ID2InheritanceConfig inheritanceConfig = D2InheritanceConfig.getInstanceByName(session, inheritConfigName);

      // When allowed, children are copied only if no VD template configuration applies to the
      // source; with a template nothing is copied here.
      if (inheritanceConfig.canInheritVdStructure(inheritedObject))
      {
        // no vd template
        if (D2VDTemplateConfig.getInstancesForObject(inheritedObject).size() == 0)
        {
          // do a copy of the vd
          D2VDUtil.copyVdChilds(sysObject,inheritedObject);
        }
      }
      else
      {
        // When structure inheritance is refused, a non-empty localized warning is put on the
        // result, but creation still goes on.
        String warning = inheritanceConfig.getVdRestrictedWarning(context.getSessionLocale());

        if ((warning != null) && (warning.length() != 0))
        {
          result.setAttribute("message",warning);

          result.setAttribute("title",context.getActionBundle().getString("restrictedVDTitle"));

          result.setAttribute("warning",true);
        }
      }
    }

    // Silent linked document, or no property config: apply inheritance and default values
    if ( (bLinkedDoc && bSilentLinkedDoc) ||
         ( parameterParser.getStringParameter("property_config") == null && 
           ( (inheritedObject != null && isInheritanceProperties && inheritConfigName != null) || defaultValueConfigName != null )) )
    {
      // Runs when both linked-document flags are set, or when there is no property_config and
      // either property inheritance is fully set up or a default-value config is named; this call
      // saves the object.
      setInheritanceAndDefaultValue(session, context, inheritedObject, sysObject, inheritConfigName, defaultValueConfigName, importFileName);
    }
    // import or extracted xml properties if no typeConfig
    String strExtractedXmlProperties = parameterParser.getStringParameter("uploadExtractStringProperties", null); 
    String strImportXmlProperties = parameterParser.getStringParameter("uploadXmlStringProperties",null);

    // XML properties are merged only when no property_config drives the form.
    if (parameterParser.getStringParameter("property_config") == null &&
       (strExtractedXmlProperties!= null || strImportXmlProperties != null) )
    {
        try {
          
          String sObjectType = parameterParser.getStringParameter(Save.PARAM_OBJECT_TYPE, null);
          IDfType type       = session.getType(sObjectType);
          // "list" names the attributes that the later save writes; attributes taken from XML are
          // added to it.
          List<String> listAttrName = parameterParser.getListParameter("list");          
          
          
          // Read extracted values
          Map<String,Object> propertiesXmlValues = null;
          XmlNode xmlConfig = null;
          // A parse failure in either source is only logged, and the other source is still used.
          if (strExtractedXmlProperties!= null) {
            try {
              xmlConfig = XmlUtil.loadFromString(strExtractedXmlProperties).getRootXmlNode();
              propertiesXmlValues = D2PropertyUtil.extractXmlProperties(xmlConfig);
            }
            catch (Exception e) { LOG.error("{}", e);} 
          }

          // Read imported values
          if (strImportXmlProperties!= null) {
            try {
              xmlConfig = XmlUtil.loadFromString(strImportXmlProperties).getRootXmlNode();
              if (propertiesXmlValues == null)
                propertiesXmlValues = new HashMap<>();
              // Imported values are merged after extracted ones, so for the same key the imported
              // value wins; for example extracted title=A and imported title=B give B.
              propertiesXmlValues.putAll(D2PropertyUtil.extractXmlProperties(xmlConfig));
            }
            catch (Exception e) { LOG.error("{}", e);}  
          }
				  
          // Set read values to parameterParser             	
          if ( propertiesXmlValues != null ) {
            for (Map.Entry<String, Object> e : propertiesXmlValues.entrySet()) {

              String attrName  = e.getKey();
              String attrValue = (String)e.getValue();
              
              // Keys that are not attributes of the type are ignored, which includes companion
              // keys such as "modify_date.format" unless the type defines them.
              if (type.findTypeAttrIndex(attrName) != -1) 
              {
                //  Apply default values configuration if exists
                List tmpValues = D2DefaultValueConfig.evalDefaultValue(session,inheritedObject,type,attrName,attrValue,"\u00ac");  

                // A null result from the default-value evaluation leaves the attribute untouched
                // and out of the list.
                if (tmpValues != null) 
                {
                  // Each time value is parsed with the pattern in attrName+".format" when that
                  // pattern is valid, and otherwise with the session locale.
                  if (DfTypeUtil.isTypeAttrRepeating(type,attrName)) 
                  {
                    if (type.getTypeAttrDataType(attrName) == IDfType.DF_TIME)
                    {
                      for (int i=0;i<tmpValues.size(); i++) 
                      {
                        String tmpValue = (String)tmpValues.get(i);
                        String formatValue  = (String)propertiesXmlValues.get(attrName+".format");
                        if (formatValue != null && DfUtilEx.isValidDateFormat(formatValue)) 
                        {
                          tmpValues.set(i, new DfTime(tmpValue,formatValue)); 
                        } 
                        else 
                        { 
                          tmpValues.set(i, DfUtilEx.getDfTime(tmpValue, DfSessionUtil.getLocale(session)));
                        }             								                              
                      }
                    } 
                    // Repeating attributes are stored as a whole list under the attribute name.
                    parameterParser.setListParameter(attrName,tmpValues);
                  } 
                  else 
                  {
                    // A single-valued attribute keeps only the first evaluated value.
                    String tmpValue = (String)tmpValues.get(0); 
                    if (type.getTypeAttrDataType(attrName) == IDfType.DF_TIME) 
                    {
                      String formatValue  = (String)propertiesXmlValues.get(attrName+".format");
                      if (formatValue != null && DfUtilEx.isValidDateFormat(formatValue)) 
                      {
                        tmpValues.set(0, new DfTime(tmpValue,formatValue)); 
                      }
                      else {
                        tmpValues.set(0, DfUtilEx.getDfTime(tmpValue, DfSessionUtil.getLocale(session)));
                      }
                    }
                    parameterParser.setParameter(attrName,tmpValues.get(0));                      
                  }

                  // Checking the list first keeps attribute names from being added twice.
                  if (!listAttrName.contains(attrName)) listAttrName.add(attrName);
                } 
              }
            }
          }       
          // Runs even when nothing was read; a failure anywhere in this block is only logged and
          // creation goes on.
          parameterParser.setListParameter("list",listAttrName);
        } catch (Exception e) {
          LOG.error("{}", e);
        }
      }

       
    // The relation step is skipped for linked documents even when inheritance was requested.
    if ((isInheritanceContent || isInheritanceProperties || isInheritanceStructure) && (!parameterParser.getBooleanParameter("linkedDocument", false)))
    {
      List<String> descriptionList = new ArrayList<String>();

      if (isInheritanceProperties)
      {
        descriptionList.add("inheritance_properties");
      }

      if (isInheritanceContent)
      {
        descriptionList.add("inheritance_content");
      }

      if (isInheritanceStructure)
      {
        descriptionList.add("inheritance_structure");
      }

      // For example, properties plus content give "inheritance_properties,inheritance_content".
      String description = ArrayUtil.join(descriptionList,',');

      // Saved again so the relation is created against the persisted state.
      sysObject.saveLock();

      ID2RelationConfig relationConfig = D2RelationConfig.getInstance(session);

      // D2_COPY_OF is the default; the config can disable the relation (none) or name another one,
      // and in that case no description is sent.
      String inheritRelationName = "D2_COPY_OF";

      if (inheritConfigName != null)
      {
        ID2InheritanceConfig inheritanceConfig = D2InheritanceConfig.getInstanceByName(session, inheritConfigName);

        if (inheritanceConfig != null)
        {
          if (inheritanceConfig.isRelationInheritanceNone())
          {
            inheritRelationName = null;
          }
          else if (inheritanceConfig.isRelationInheritanceOther())
          {
            inheritRelationName = inheritanceConfig.getRelationInheritanceName();

            description = null;
          }
        }
      }

      if ((inheritRelationName != null) && (inheritedObject != null) && (inheritRelationName.length() > 0))
      {
        // The relation is created only if a relation type with that name exists; the name is
        // quote-escaped before it goes into the DQL qualification.
        if (!session.getIdByQualification("dm_relation_type where relation_name = '" +StringUtil.escapeQuote(inheritRelationName)+ "'").isNull())
        {
          relationConfig.createRelation(inheritRelationName, sysObject, inheritedObject, description);
        }
      }
    }

    // The last save before commit; saveProperties then runs after the commit, so a failure there
    // has to be undone by an explicit destroy.
    sysObject.saveLock();

    // commit the transaction
    context.commitTransaction();

    try
    {
      return saveProperties(context,result,sysObject,true,importCreation);
    }
    catch (Exception e)
    {
      // delete the object

      try
      {
       // Destroy is tried with the user session first; if that fails, the object is reloaded
       // through the admin session and destroyed there. If that also fails, the original exception
       // is logged, and it is rethrown in every case.
       sysObject.destroy();
      }
      catch (Exception e1)
      {
        try
        {
          IDfId objectId = sysObject.getObjectId();
          sysObject = (IDfSysObject)context.getAdminSession().getObject(objectId);
          DfAdminSysObject adminSysObject = new DfAdminSysObject(sysObject);
          adminSysObject.destroy();
        }
        catch (Exception e2)
        {
          LOG.error("{}", e);
        }
      }

      throw e;
    }
  }

  /**
   * Applies the named default values first and then the inherited attributes, so an attribute
   * covered by both ends with the inherited value; it saves with saveLock and returns the same
   * object it was given.
   */
  private IDfSysObject setInheritanceAndDefaultValue(IDfSession session, D2fsContext context, IDfSysObject inheritedObject, IDfSysObject linkedObject, String inheritanceConfigName, String defaultValueConfigName, String importFileName) throws DfException, D2fsException
  {
    IDfType type = linkedObject.getType();

    // default value
    if (defaultValueConfigName != null)
    {
      ID2DefaultValueConfig defaultValueConfig = D2DefaultValueConfig.getInstanceByName(session, defaultValueConfigName);

      // Maps each attribute name to an unevaluated value expression.
      Map values = defaultValueConfig.getDefaultValues();

      Iterator iterator = values.entrySet().iterator();

      while (iterator.hasNext())
      {
        Map.Entry e = (Map.Entry) iterator.next();

        String attrName = (String) e.getKey();
        String attrValue = (String) e.getValue();

        if (type.findTypeAttrIndex(attrName) != -1)
        {
          // Evaluated against inheritedObject, which may be null here.
          List tmpValues = D2DefaultValueConfig.evalDefaultValue(session,inheritedObject,type,attrName,attrValue);

          if (tmpValues != null)
          {
            String tmpValue = (String) tmpValues.get(0);

            // The token is searched case-insensitively, but only the first value gets the
            // substitution, and a null importFileName leaves the text unchanged.
            if (tmpValue.toUpperCase().indexOf("$FILENAME") != -1)
            {
              if (importFileName != null)
              {
                tmpValue = StringUtil.replaceAll(tmpValue, "$FILENAME", importFileName);
              }

              tmpValues.set(0, tmpValue);
            }

            // Attributes prefixed r_ or i_ are not set directly; r_is_virtual_doc is still handled
            // below.
            if ((!attrName.startsWith("r_")) && (!attrName.startsWith("i_")))
            {
              // Times are parsed with the session locale, booleans go through DfUtil.toBoolean,
              // and every other type is set from its string through DfValue.
              switch (linkedObject.getAttrDataType(attrName))
              {
                case IDfType.DF_TIME:
                  if (DfTypeUtil.isTypeAttrRepeating(type, attrName))
                  {
                    for (int i = 0; i < tmpValues.size(); i++)
                    {
                      String sValue = (String) tmpValues.get(i);

                      IDfTime time = DfUtilEx.getDfTime(sValue, context.getSessionLocale());

                      // Repeating values are written by index from 0, overwriting existing
                      // positions.
                      linkedObject.setRepeatingTime(attrName, i, time);
                    }
                  }
                  else
                  {
                    IDfTime time = DfUtilEx.getDfTime(tmpValue, context.getSessionLocale());

                    linkedObject.setTime(attrName, time);
                  }
                  break;
                  
                case IDfType.DF_BOOLEAN:
                  if (DfTypeUtil.isTypeAttrRepeating(type, attrName))
                  {
                    for (int i = 0; i < tmpValues.size(); i++)
                    {
                      String sValue = (String) tmpValues.get(i);

                      boolean bool = DfUtil.toBoolean(sValue);

                      linkedObject.setRepeatingBoolean(attrName, i, bool);
                    }
                  }
                  else
                  {
                    boolean bool = DfUtil.toBoolean(tmpValue);

                    linkedObject.setBoolean(attrName, bool);
                  }
                  break;    

                default:
                  if (DfTypeUtil.isTypeAttrRepeating(type, attrName))
                  {
                    for (int i = 0; i < tmpValues.size(); i++)
                    {
                      String sValue = (String) tmpValues.get(i);

                      IDfValue value = new DfValue(sValue);

                      linkedObject.setRepeatingValue(attrName, i, value);
                    }
                  }
                  else
                  {
                    IDfValue value = new DfValue(tmpValue);

                    linkedObject.setValue(attrName, value);
                  }
                  break;
              }
            }

            if (attrName.equals("r_is_virtual_doc"))
            {
              // A non-numeric value throws here; any non-zero number converts the object into a
              // virtual document, and zero converts it back.
              int value = Integer.parseInt(tmpValue);

              D2VDUtil.convertToVD(linkedObject,(value != 0));
            }
          }
        }
      }
    }

    // inheritance
    if ((inheritanceConfigName != null) && (inheritedObject != null))
    {
      ID2InheritanceConfig inheritanceConfig = D2InheritanceConfig.getInstanceByName(session, inheritanceConfigName);

      int count = inheritanceConfig.getInheritAttrCount();

      for (int i = 0; i < count; i++)
      {
        String attrName = inheritanceConfig.getInheritAttrName(i);

        // An attribute is copied only when both objects define it, and any mismatch is skipped
        // silently.
        if (inheritedObject.hasAttr(attrName) && linkedObject.hasAttr(attrName))
        {
          if (inheritedObject.isAttrRepeating(attrName))
          {
            int valueCount = inheritedObject.getValueCount(attrName);

            // The target values are cleared first, so the result matches the source, and an empty
            // source leaves the attribute empty.
            linkedObject.removeAll(attrName);

            for (int v = 0; v < valueCount; v++)
            {
              IDfValue value = inheritedObject.getRepeatingValue(attrName, v);

              linkedObject.appendValue(attrName, value);
            }
          }
          else
          {
            IDfValue value = inheritedObject.getValue(attrName);

            // A null date on a single-valued time is not copied, so the default value set above
            // survives.
            boolean isNullDate = ((value.getDataType() == IDfValue.DF_TIME) && (value.asTime().isNullDate()));

            if (!isNullDate)
            {
              linkedObject.setValue(attrName, value);
            }
          }
        }
      }
    }

    // Persists all default and inherited values before control returns to executeAction.
    linkedObject.saveLock();

    return linkedObject;
  }
}
