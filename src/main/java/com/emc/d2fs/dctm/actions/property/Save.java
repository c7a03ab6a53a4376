package com.emc.d2fs.dctm.actions.property;

import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.objects.DfAuditDump;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.D2Options;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.naming.D2NamingConfig;
import com.emc.d2.api.config.modules.uniqueness.D2UniquenessConfig;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saves the properties of a dialog to the selected object(s) (parameter "id", values separated by the
 * character 172): the attributes named by the parameter "list" (or, without it, every parameter naming an attribute
 * or a relation of the object), repeating values separated by the character 172. Then, for a sysobject, the D2
 * configurations: uniqueness, naming, the D2 core method (on edition) and the audit.
 * Groups and users are saved by SaveGroup and SaveUser. Subclasses (Create, SaveGroup, SaveUser, SaveDictionary,
 * SavePreferences, SaveTaxonomy) use setProperties / saveProperties.
 */
public class Save implements ID2Action
{
  private static final Logger LOG = LoggerFactory.getLogger(Save.class);

  /** Object type (of the object to create). */
  public static final String PARAM_OBJECT_TYPE = DfDocbaseConstants.R_OBJECT_TYPE;
  /** List of the attribute names whose values are given as parameters. */
  public static final String PARAM_LIST = "list";
  /** Mode of the dialog: create, import or edit. */
  public static final String PARAM_MODE = "mode";
  /** Separator of the repeating values (and of the ids). */
  public static final String SEPARATOR = "\u00ac";
  /** Value of the object name replaced by the name of the imported file. */
  public static final String FILENAME_VALUE = "[filename]";

  /** Owner of a sysobject: only changed to a non empty value. */
  public static final String OWNER_NAME = "owner_name";

  /** Relation that the creation sets itself (inheritance): not to be changed from a dialog. */
  private static final String RELATION_COPY_OF = "D2_COPY_OF";

  @Override
  public XmlNode executeAction(D2fsContext context) throws Exception
  {
    XmlNode result = XmlFactory.getRootSuccess();
    int saved = 0;
    int count = context.getObjectCount();
    for (int i = 0; i < count; i++)
    {
      IDfId id = context.getId(i);
      if ((id == null) || id.isNull() || !id.isObjectId())
      {
        continue;
      }
      IDfPersistentObject object = context.getObject(i);
      if (object instanceof IDfGroup)
      {
        result = new SaveGroup().saveProperties(context, result, object, false, false);
      }
      else if (object instanceof IDfUser)
      {
        result = new SaveUser().saveProperties(context, result, object, false, false);
      }
      else
      {
        result = saveProperties(context, result, object, false, false);
      }
      saved++;
    }
    if (saved == 0)
    {
      D2fsExceptionManager.throwD2FailureException(context, "missingParameter", new String[] { D2fsContext.PARAM_ID });
    }
    return result;
  }

  /**
   * Saves the properties given as parameters to the object, then applies the D2 configurations to a sysobject.
   *
   * @param creation true when the object has just been created (by Create)
   * @param importCreation true when it was created by an import (or from an attachment)
   * @return the result node, with the id of the saved object (attribute "id", ids separated by the character 172)
   */
  protected XmlNode saveProperties(D2fsContext context, XmlNode result, IDfPersistentObject object, boolean creation,
      boolean importCreation) throws Exception
  {
    IDfSession session = context.getSession();
    IDfSysObject sysObject = (object instanceof IDfSysObject) ? (IDfSysObject) object : null;

    if (!creation && (sysObject != null))
    {
      // keep the values before the change for the audit
      DfAuditDump.add(sysObject);
    }

    setProperties(context, object, creation, importCreation);

    ID2Options options = D2Options.getInstance(session);
    if ((options != null) && options.isDfcValidator())
    {
      object.getValidator().validateAll(null, true);
    }

    if (sysObject == null)
    {
      object.save();
      context.commitTransaction();
    }
    else
    {
      sysObject.saveLock();
      LOG.debug("Properties saved on {}", sysObject.getObjectId());

      // UNIQUENESS
      try
      {
        D2UniquenessConfig.apply(sysObject);
      }
      catch (DfException e)
      {
        context.abortTransaction();
        throw e;
      }

      // NAMING
      if (D2NamingConfig.apply(sysObject, creation))
      {
        sysObject.saveLock();
        result.setAttribute("naming", true);
      }
      context.commitTransaction();

      if (creation)
      {
        // the link, security ... of a new object are applied when its content is set (SetTemplate, upload)
        D2AuditConfig.apply(sysObject, importCreation ? "d2_import" : "d2_create", null, null, null, null, null);
      }
      else
      {
        // apply the configurations depending on the properties (link, security, lifecycle ...)
        Map<String, Object> arguments = new HashMap<String, Object>();
        arguments.put("-id", sysObject.getObjectId());
        arguments.put("-naming", Boolean.FALSE);
        D2Method.start(session, D2CoreMethod.class, arguments);
        sysObject.fetch(null);

        D2AuditConfig.apply(sysObject, "d2_properties_save", null, null, null, null, null);
      }
    }

    addResultId(result, object.getObjectId());
    return result;
  }

  /**
   * Sets the values of the attributes (and relations) given as parameters to the object, without saving it.
   *
   * @return the names of the attributes set
   */
  protected List<String> setProperties(D2fsContext context, IDfPersistentObject object, boolean creation, boolean importCreation)
      throws Exception
  {
    IDfSession session = context.getSession();
    List<String> result = new ArrayList<String>();
    String originalFileName = importCreation ? getOriginalFileName(context.getParameterParser()) : null;

    for (String attrName : getAttrNames(context, object))
    {
      if (object.hasAttr(attrName))
      {
        if (setProperty(context, object, attrName, originalFileName))
        {
          result.add(attrName);
        }
      }
      else if ((object instanceof IDfSysObject) && (session.getRelationType(attrName) != null))
      {
        if (!(creation && attrName.equals(RELATION_COPY_OF)))
        {
          setRelation(context, (IDfSysObject) object, attrName, creation);
          result.add(attrName);
        }
      }
    }
    return result;
  }

  /**
   * The names of the properties to save: the parameter "list", or else every parameter naming an attribute or a
   * relation of the object.
   */
  protected List<String> getAttrNames(D2fsContext context, IDfPersistentObject object) throws Exception
  {
    ParameterParser parameterParser = context.getParameterParser();
    List<String> result = new ArrayList<String>();
    List<String> names = parameterParser.hasParameter(PARAM_LIST) ? parameterParser.getListParameter(PARAM_LIST)
        : parameterParser.getKeyParameters();
    for (String name : names)
    {
      if ((name != null) && (name.length() != 0) && !result.contains(name) && !name.equals(D2fsContext.PARAM_ID)
          && !name.equals(PARAM_LIST))
      {
        result.add(name);
      }
    }
    return result;
  }

  /**
   * Sets the value(s) of an attribute from its parameter.
   *
   * @param originalFileName the name of the imported file (replaces the value "[filename]"), or null
   * @return true when the attribute was changed
   */
  protected boolean setProperty(D2fsContext context, IDfPersistentObject object, String attrName, String originalFileName)
      throws Exception
  {
    ParameterParser parameterParser = context.getParameterParser();
    IDfSession session = context.getSession();
    IDfSysObject sysObject = (object instanceof IDfSysObject) ? (IDfSysObject) object : null;

    // an immutable object only takes the attributes that ignore immutability
    if ((sysObject != null) && sysObject.isImmutable())
    {
      IDfTypedObject attrDesc = session.getTypeDescription(sysObject.getTypeName(), attrName, null, null);
      if ((attrDesc == null) || !attrDesc.getBoolean("ignore_immutable"))
      {
        return false;
      }
    }

    // read only attributes: only the state of a sysobject can be changed
    if (attrName.startsWith("r_") || attrName.startsWith("i_"))
    {
      if (sysObject == null)
      {
        return false;
      }
      if (attrName.equals("r_is_virtual_doc"))
      {
        D2VDUtil.convertToVD(sysObject, parameterParser.getIntParameter(attrName, 0) != 0);
        return true;
      }
      if (attrName.equals("r_frozen_flag") || attrName.equals("r_immutable_flag"))
      {
        boolean state = parameterParser.getBooleanParameter(attrName, false);
        boolean current = attrName.equals("r_frozen_flag") ? sysObject.isFrozen() : sysObject.isImmutable();
        if (state && !current)
        {
          sysObject.freeze(false);
        }
        else if (!state && current)
        {
          sysObject.unfreeze(false);
        }
        return true;
      }
      return false;
    }

    int dataType = object.getAttrDataType(attrName);
    if (object.isAttrRepeating(attrName))
    {
      List<String> values = StringUtil.split(parameterParser.getStringParameter(attrName, ""), SEPARATOR);
      object.truncate(attrName, values.size());
      for (int i = 0; i < values.size(); i++)
      {
        String strValue = values.get(i);
        boolean exists = i < object.getValueCount(attrName);
        switch (dataType)
        {
          case IDfType.DF_BOOLEAN:
            if (exists)
            {
              object.setRepeatingBoolean(attrName, i, DfUtil.toBoolean(strValue));
            }
            else
            {
              object.appendBoolean(attrName, DfUtil.toBoolean(strValue));
            }
            break;
          case IDfType.DF_TIME:
            IDfTime oldTime = exists ? object.getRepeatingTime(attrName, i) : null;
            IDfTime time = getTime(context, strValue);
            if (isDateChanged(oldTime, time))
            {
              if (exists)
              {
                object.setRepeatingTime(attrName, i, time);
              }
              else
              {
                object.appendTime(attrName, time);
              }
            }
            break;
          default:
            if ((originalFileName != null) && strValue.equals(FILENAME_VALUE))
            {
              strValue = originalFileName;
            }
            if (exists)
            {
              object.setRepeatingValue(attrName, i, new DfValue(strValue));
            }
            else
            {
              object.appendValue(attrName, new DfValue(strValue));
            }
            break;
        }
      }
      return true;
    }

    Object typedValue = parameterParser.getParameter(attrName);
    String strValue = parameterParser.getStringParameter(attrName, "");
    switch (dataType)
    {
      case IDfType.DF_BOOLEAN:
        object.setBoolean(attrName, DfUtil.toBoolean(strValue));
        break;
      case IDfType.DF_TIME:
        IDfTime time = (typedValue instanceof IDfTime) ? (IDfTime) typedValue : getTime(context, strValue);
        if (isDateChanged(object.getTime(attrName), time))
        {
          object.setTime(attrName, time);
        }
        break;
      case IDfType.DF_ID:
        object.setId(attrName, (strValue.length() == 0) ? DfId.DF_NULLID : new DfId(strValue));
        break;
      case IDfType.DF_INTEGER:
      case IDfType.DF_DOUBLE:
        object.setValue(attrName, new DfValue((strValue.length() == 0) ? "0" : strValue));
        break;
      default:
        if ((originalFileName != null) && strValue.equals(FILENAME_VALUE))
        {
          strValue = originalFileName;
        }
        if (attrName.equals(OWNER_NAME) && (sysObject != null))
        {
          if ((strValue.length() != 0) && !sysObject.getOwnerName().equals(strValue))
          {
            sysObject.setOwnerName(strValue);
          }
        }
        else if (attrName.equals(DfDocbaseConstants.A_CONTENT_TYPE) && (sysObject != null))
        {
          // the format of an existing content is not removed
          if ((strValue.length() != 0) || sysObject.getContentsId().isNull())
          {
            sysObject.setContentType(strValue);
          }
        }
        else
        {
          object.setString(attrName, strValue);
        }
        break;
    }
    return true;
  }

  /**
   * Creates and destroys the relations named attrName of the object so that its children are those given by the
   * parameter (ids separated by the character 172 for a multiple relation).
   */
  protected void setRelation(D2fsContext context, IDfSysObject sysObject, String relationName, boolean creation) throws Exception
  {
    IDfSession session = context.getSession();
    ParameterParser parameterParser = context.getParameterParser();
    ID2RelationConfig relationConfig = D2RelationConfig.getInstance(session);
    if (creation)
    {
      sysObject.saveLock();
    }
    List<String> oldChildIds = relationConfig.getListChildIds(relationName, sysObject.getObjectId());
    List<String> newChildIds = new ArrayList<String>();
    for (String value : StringUtil.split(parameterParser.getStringParameter(relationName, ""), SEPARATOR))
    {
      IDfId childId = DfUtil.toId(value);
      if (!childId.isNull() && !newChildIds.contains(childId.toString()))
      {
        newChildIds.add(childId.toString());
      }
    }
    if (!relationConfig.isMultiple(relationName) && (newChildIds.size() > 1))
    {
      newChildIds = newChildIds.subList(0, 1);
    }
    for (String oldChildId : oldChildIds)
    {
      if (!newChildIds.contains(oldChildId))
      {
        IDfSysObject child = (IDfSysObject) session.getObject(DfUtil.toId(oldChildId));
        relationConfig.destroyRelation(relationName, sysObject, child);
      }
    }
    for (String newChildId : newChildIds)
    {
      if (!oldChildIds.contains(newChildId))
      {
        IDfSysObject child = (IDfSysObject) session.getObject(DfUtil.toId(newChildId));
        relationConfig.createRelation(relationName, sysObject, child, null);
      }
    }
  }

  /**
   * Converts the value of a date field: in the input format of the user's preferences (with the time when the
   * value has one), else in a format of the session locale. An empty value is the null date.
   */
  protected IDfTime getTime(D2fsContext context, String value) throws Exception
  {
    if ((value == null) || (value.trim().length() == 0))
    {
      return DfTime.DF_NULLDATE;
    }
    D2DateFormat d2DateFormat = context.getPreferences().getD2DateFormat();
    if (d2DateFormat != null)
    {
      DateFormat dateFormat = d2DateFormat.getDateInputFormat();
      if ((dateFormat instanceof SimpleDateFormat) && (value.indexOf(':') != -1))
      {
        String pattern = ((SimpleDateFormat) dateFormat).toPattern();
        if (pattern.indexOf(' ') == -1)
        {
          // the time is not part of the input format
          dateFormat = new SimpleDateFormat(pattern + " HH:mm:ss", context.getSessionLocale());
        }
      }
      if (dateFormat != null)
      {
        IDfTime time = new DfTime(value, dateFormat);
        if (!time.isNullDate())
        {
          return time;
        }
      }
    }
    return DfUtilEx.getDfTime(value, context.getSessionLocale());
  }

  /**
   * A date is changed when its day is: a dialog edits the day, so the time of an unchanged day is kept.
   */
  protected static boolean isDateChanged(IDfTime oldTime, IDfTime time)
  {
    return (oldTime == null) || oldTime.isNullDate() || (time == null) || time.isNullDate() || (time.getYear() != oldTime.getYear())
        || (time.getMonth() != oldTime.getMonth()) || (time.getDay() != oldTime.getDay());
  }

  /** The name of the imported file: the parameter uploadFileName, else the name of the uploaded file. */
  protected static String getOriginalFileName(ParameterParser parameterParser)
  {
    String result = parameterParser.getOriginalFileName();
    if (StringUtil.isNullOrEmpty(result))
    {
      String uploadFile = parameterParser.getStringParameter(ParameterParser.PARAM_UPLOAD_FILE, null);
      result = StringUtil.isNullOrEmpty(uploadFile) ? null : new File(uploadFile).getName();
    }
    return result;
  }

  /** Adds the id of a saved object to the attribute "id" of the result. */
  protected static void addResultId(XmlNode result, IDfId objectId)
  {
    String ids = result.getStringAttribute(D2fsContext.PARAM_ID, "");
    List<String> listIds = StringUtil.split(ids, SEPARATOR);
    if (!listIds.contains(objectId.toString()))
    {
      listIds.add(objectId.toString());
    }
    result.setAttribute(D2fsContext.PARAM_ID, ArrayUtil.join(listIds, SEPARATOR));
  }

  /** The first selected object of the context when it is of the given type, else null (nothing or another kind). */
  protected static <T> T firstSelected(D2fsContext context, Class<T> type) throws Exception
  {
    IDfId firstId = context.getFirstId();
    if ((firstId != null) && !firstId.isNull() && firstId.isObjectId() && type.isInstance(context.getFirstObject()))
    {
      return type.cast(context.getFirstObject());
    }
    return null;
  }

  /** The object_name parameter of the dialog, which must be given. */
  protected static String requiredObjectName(D2fsContext context) throws Exception
  {
    String objectName = context.getParameterParser().getStringParameter(DfDocbaseConstants.OBJECT_NAME, "").trim();
    if (objectName.length() == 0)
    {
      throwFailure(context, "missingParameter", "The parameter {0} is missing", DfDocbaseConstants.OBJECT_NAME);
    }
    return objectName;
  }

  /**
   * Throws a failure whose message is the entry key + "Message" of the exceptions bundle, or the default message
   * ({0}, {1} ... being the arguments).
   */
  protected static void throwFailure(D2fsContext context, String key, String defaultMessage, Object... arguments) throws Exception
  {
    MultiResourceBundle bundle = context.getResourceBundle("strings.Exceptions", context.getSessionLocale());
    String message = (bundle != null) ? bundle.getString(key + "Message", defaultMessage) : defaultMessage;
    D2fsExceptionManager.throwD2FailureException(context, context.getSessionLocale(), MessageFormat.format(message, arguments));
  }
}
