/*
 * Builds the XML for a properties dialog and routes what the user submits from it. buildDialog
 * hands everything to manageDialogWithoutSelection, which takes one of two paths. When the request
 * carries an object type, it prepares a creation or import form whose starting values are merged,
 * in a fixed order, from request parameters, a default-value configuration, uploaded XML
 * properties and an inherited object. Otherwise it shows the first selected object, choosing a
 * redirected, forced, group, user or configured dialog, and marks the version being edited and any
 * read-only state. Both paths may then append a sign-off subdialog and strip submit types from the
 * buttons, using a static type-to-dialog map shared by all instances. validDialog first copies the
 * second form's sign-off fields into the plain sign-off parameters, then passes the request to the
 * create action or the property service according to the mode.
 */
package com.emc.d2fs.dctm.dialogs.property;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.D2Options;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2.api.config.defaultvalue.D2DefaultValueConfig;
import com.emc.d2.api.config.defaultvalue.ID2DefaultValueConfig;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.inheritance.D2InheritanceConfig;
import com.emc.d2.api.config.modules.inheritance.ID2InheritanceConfig;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2.api.config.taxonomy.ID2TaxonomyArchive;
import com.emc.d2.api.utils.D2PropertyUtil;
import com.emc.d2fs.dctm.actions.property.Create;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.dialogs.signoff.SignOffDialog;
import com.emc.d2fs.dctm.signoff.SignOff;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.property.D2PropertyService;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>PropertiesDialog</code> Object.
 *
 */
public final class PropertiesDialog extends AbstractDialog implements ID2Dialog
{
    /** User Agent HTML equals to "X3". */
    public static final String X3_USER_AGENT                                                                                                        = "X3";

    /** Logger definition. */
    private static final Logger LOG                                                                                                                 = LoggerFactory.getLogger(PropertiesDialog.class);

    /** Object type. */
    public static final String PARAM_OBJECT_TYPE                                                                                                    = DfDocbaseConstants.R_OBJECT_TYPE;
    /** Import a multiples files. */
    public static final String PARAM_COUNT_IMPORT_FILE                                                                                              = "count_import_file";
    /** property config name. */
    public static final String PARAM_PROPERTY_CONFIG                                                                                                = "property_config";
    /** force dialog name. */
    public static final String PARAM_FORCE_DIALOG                                                                                                   = "force_dialog";
    /** Read only form mode. */
    public static final String PARAM_FORCE_READONLY                                                                                                 = "force_readonly";
    /** Define O2 configuration name. */
    public static final String PARAM_O2_CONFIG                                                                                                      = "o2_config";
    /** Define inheritance configuration name. */
    public static final String PARAM_INHERITANCE_CONFIG                                                                                             = "attr_inheritance";
    /** Define default value configuration name. */
    public static final String PARAM_DEFAULT_VALUE                                                                                                  = "default_value";
    /** List of attribute names whose values are given as parameters. */
    public static final String PARAM_LIST                                                                                                           = "list";
    /** Id of the object to inherit values from. */
    public static final String PARAM_INHERITED_ID                                                                                                   = "inheritedId";
    /** Import the inheritance properties (attr_inheritance or default_value) value. */
    public static final String PARAM_INHERITANCE_PROPERTIES                                                                                         = "inheritance_properties";
    /** Import the inheritance content. */
    public static final String PARAM_INHERITANCE_CONTENT                                                                                            = "inheritance_content";

    /** DmUserDialog. */
    public static final String DM_USER_DIALOG                                                                                                       = "DmUserDialog";
    /** DmGroupDialog. */
    public static final String DM_GROUP_DIALOG                                                                                                      = "DmGroupDialog";

    /** Return defines properties dialogs for an internal D2 configuration objects. */
    private static Map<String, String> s_redirectProperties                                                                                         = new HashMap<>();

    /**
     * Fills the shared type-to-dialog map when the class loads. manageDialogWithoutSelection
     * checks every name in a type's supertype list against these keys, so any type whose list
     * contains one of them opens the mapped dialog.
     */
    static
    {
        // Internal D2 configuration objects
        PropertiesDialog.s_redirectProperties.put("d2_dictionary", "AdminDictionaryDialog");
        PropertiesDialog.s_redirectProperties.put("d2_dictionary_archive", "AdminDictionaryDialog");
        PropertiesDialog.s_redirectProperties.put("d2_taxonomy", "AdminTaxonomyDialog");
        PropertiesDialog.s_redirectProperties.put("d2_taxonomy_archive", "AdminTaxonomyDialog");
        PropertiesDialog.s_redirectProperties.put("d2_register_config", "AdminRegisterTableDialog");
        PropertiesDialog.s_redirectProperties.put("d2_template_config", "AdminTemplateDialog");
        PropertiesDialog.s_redirectProperties.put("d2c_delegation", "DelegationDialog");

        // Search:
        PropertiesDialog.s_redirectProperties.put("d2c_query_category", "QueryCategoryDialog");

        // Tasks:
        PropertiesDialog.s_redirectProperties.put("d2c_task_folder", "TaskFolderDialog");
        // Several keys may point to the same dialog name; only the key is looked up, never the
        // value.
        PropertiesDialog.s_redirectProperties.put("d2c_task_user_folder", "TaskFolderDialog");
    }

    /**
     * Registers the dialog to open for the properties of the given type.
     *
     * @param typeName
     *            the type name
     * @param dialogName
     *            the dialog name
     */
    public static void setRedirectProperties(String typeName, String dialogName)
    {
        // Replaces any earlier entry for the same type name, including those filled in by the
        // static block. Because the map is static, every later call of
        // manageDialogWithoutSelection on any instance sees the change.
        PropertiesDialog.s_redirectProperties.put(typeName, dialogName);
    }

    /**
     * Build the properties dialog, either for a given object type (creation/import) or for the selected object.
     *
     * @param context
     *            The context D2fs
     * @param attributes
     *            the attributes
     * @return XmlNode
     *             the result
     * @throws Exception
     *             the exception
     */
    private XmlNode manageDialogWithoutSelection(final D2fsContext context, final List<Attribute> attributes) throws Exception
    {
        // Stays null until a branch builds a dialog; the sign-off step and the button cleanup at
        // the end both depend on it.
        XmlNode result = null;
        final IDfSession session = context.getSession();
        final ParameterParser parameterParser = context.getParameterParser();
        final String objectType = parameterParser.getStringParameter(PropertiesDialog.PARAM_OBJECT_TYPE, null);
        // Filled by whichever path finds that sign-off is needed and read by the sign-off
        // injection after both branches. readOnly is set only in the selected-object path, so it
        // never blocks sign-off on a creation form.
        boolean singoffRequired = false;
        boolean signoffIntentionRequired = false;
        String signoffIntentionDictionnary = null;
        boolean readOnly = false;

        // A non-null r_object_type parameter selects the creation or import form for that type;
        // without it, the dialog is built for the first selected object.
        if (objectType != null)
        {
            XmlNode xmlConfigDialog = null;
            // Stays null when a forced dialog is used; it is later written to the dialog's
            // d2_property_config attribute and appears in the warning when no dialog is found.
            String propertyConfigName = null;
            ID2PropertyConfig propertyConfig = null;
            // Dialogs are chosen in this priority order: a forced dialog name, then an explicit
            // property configuration name, then the redirect of the first matching supertype, then
            // the configuration found for the type, and finally, after the default values are
            // gathered, the generic dialog for the type.
            final String forceDialogName = parameterParser.getStringParameter(PropertiesDialog.PARAM_FORCE_DIALOG, null);
            if (forceDialogName != null)
            {
                URL dialogFile = null;
                MultiResourceBundle labelsBundle = null;

                dialogFile = context.getXmlDialogFile(forceDialogName);
                labelsBundle = context.getDialogBundle(forceDialogName);
                // Built without an object. Like every other choice in this path, it still passes
                // through the DialogProcessor below together with the collected default values.
                xmlConfigDialog = super.buildDialog(context, dialogFile, labelsBundle, null, null);
            }
            else
            {
                propertyConfigName = parameterParser.getStringParameter(PropertiesDialog.PARAM_PROPERTY_CONFIG, null);
                if (propertyConfigName == null)
                {
                    // Walks the names returned for objectType. The first name that has an entry in
                    // s_redirectProperties decides the dialog, and the break ends the search.
                    final List<String> superTypeNames = DfTypeUtil.getListSuperType(session, objectType);
                    for (int i = 0; i < superTypeNames.size(); i++)
                    {
                        final String superTypeName = superTypeNames.get(i);
                        if (PropertiesDialog.s_redirectProperties.containsKey(superTypeName))
                        {
                            final String dialogName = PropertiesDialog.s_redirectProperties.get(superTypeName);
                            URL dialogFile = null;
                            MultiResourceBundle labelsBundle = null;
                            dialogFile = context.getXmlDialogFile(dialogName);

                            labelsBundle = context.getDialogBundle(dialogName);
                            xmlConfigDialog = super.buildDialog(context, dialogFile, labelsBundle, null, null);

                            break;
                        }
                    }

                    // The configuration for the type is looked up only when no redirect matched,
                    // so a redirect wins over any type configuration.
                    if (xmlConfigDialog == null)
                    {
                        // Search D2 configuration:
                        propertyConfig = D2PropertyConfig.getInstanceForType(session, objectType);
                    }
                }
                else
                {
                    // An explicit configuration name skips both the redirect search and the
                    // type-based lookup.
                    propertyConfig = D2PropertyConfig.getInstanceByName(session, propertyConfigName);
                }
            }
            // Collects the values the form starts with. A later source overwrites an earlier one
            // for the same attribute, in this order: listDefaultAttrValue parameters, the
            // default-value configuration, the upload file name, the list parameters, inherited
            // attributes, uploaded XML properties and finally the content type.
            final Map<String, Object> defaultValues = new HashMap<String, Object>();
            // Put first so the form knows its type, unless a later source writes the same key.
            defaultValues.put(DfDocbaseConstants.R_OBJECT_TYPE, objectType);

            // Resolve the listDefaultAttrValue parameter, which is a list of attribute names
            // for which there should exist also parameters with given default values
            if (parameterParser.hasParameter("listDefaultAttrValue"))
            {
                // Each listed name is read as a request parameter of its own, and names with no
                // such parameter are skipped rather than stored as null. For example,
                // listDefaultAttrValue=title,subject with only title=Plan sent stores just title.
                final List<String> defaultAttrNames = parameterParser.getListParameter("listDefaultAttrValue");
                for (final String attrName : defaultAttrNames)
                {
                    final String value = parameterParser.getStringParameter(attrName);
                    if (value != null)
                    {
                        defaultValues.put(attrName, value);
                    }
                }
            } // listDefaultAttrValue

            // Stays null when neither upload parameter is present, which skips the whole
            // XML-properties step further down.
            Map<String, Object> propertiesXmlValues = null;

            // Properties extracted from an uploaded file come first. A parse failure is logged,
            // and the dialog carries on without them.
            final String strExtractedXmlProperties = parameterParser.getStringParameter("uploadExtractStringProperties", null);
            if (strExtractedXmlProperties != null)
            {
                try
                {
                    final XmlNode xmlConfig = XmlUtil.loadFromString(strExtractedXmlProperties).getRootXmlNode();
                    propertiesXmlValues = D2PropertyUtil.extractXmlProperties(xmlConfig);
                }
                catch (final Exception e)
                {
                    PropertiesDialog.LOG.error("{}", e);
                }
            }

            // Directly uploaded XML properties are merged on top of the extracted ones, so this
            // string wins for a key found in both. It also creates the map when nothing was
            // extracted.
            final String strImportXmlProperties = parameterParser.getStringParameter("uploadXmlStringProperties", null);
            if (strImportXmlProperties != null)
            {
                try
                {
                    final XmlNode xmlConfig = XmlUtil.loadFromString(strImportXmlProperties).getRootXmlNode();

                    if (propertiesXmlValues == null)
                    {
                        propertiesXmlValues = new HashMap<>();
                    }
                    propertiesXmlValues.putAll(D2PropertyUtil.extractXmlProperties(xmlConfig));
                }
                catch (final Exception e)
                {
                    PropertiesDialog.LOG.error("{}", e);
                }
            }

            // The upload file name and the count of imported files decide how $FILENAME and
            // object_name are filled. countImportFile is 0 when its parameter is absent.
            final String importFileName = parameterParser.getStringParameter("uploadFileName", null);
            final int countImportFile = parameterParser.getIntParameter(PropertiesDialog.PARAM_COUNT_IMPORT_FILE, 0);
            // Set when any configured default contains $FILENAME; it blocks the object_name
            // fallback further down.
            boolean hasFileName = false;
            // Resolve default values:
            final String defaultValueConfigName = parameterParser.getStringParameter(PropertiesDialog.PARAM_DEFAULT_VALUE, null);
            // When the user's preferences supply a date format, default dates are parsed with its
            // input pattern; otherwise the session locale is used.
            final D2DateFormat d2DateFormat = context.getPreferences().getD2DateFormat();
            // All attribute checks below run against this type, so configured or uploaded values
            // for attributes the type lacks are ignored.
            final IDfType type = session.getType(objectType);
            // default_value names a configuration whose map of attribute names to expressions is
            // evaluated against the type and the inheritedId object, which may be null.
            if (defaultValueConfigName != null)
            {
                final ID2DefaultValueConfig defaultValueConfig = D2DefaultValueConfig.getInstanceByName(session, defaultValueConfigName);
                final Map values = defaultValueConfig.getDefaultValues();
                for (final Iterator iterator = values.entrySet().iterator(); iterator.hasNext();)
                {
                    final Map.Entry e = (Map.Entry) iterator.next();
                    final String attrName = (String) e.getKey();
                    final String attrValue = (String) e.getValue();
                    // findTypeAttrIndex returns -1 for a name that is not an attribute of the
                    // type, and such entries are skipped.
                    if (type.findTypeAttrIndex(attrName) != -1)
                    {
                        List tmpValues = D2DefaultValueConfig.evalDefaultValue(session, parameterParser.getPersistentObjectParameter(PropertiesDialog.PARAM_INHERITED_ID), type,
                                attrName, attrValue, d2DateFormat);

                        // A null evaluation result leaves any value set earlier for this attribute
                        // untouched.
                        if (tmpValues != null)
                        {
                            // Only the first evaluated value is checked for the $FILENAME token.
                            String tmpValue = (String) tmpValues.get(0);

                            // A value with the token counts as file-name based. For a default of
                            // "$FILENAME-draft" with uploadFileName=report.pdf, one file gives
                            // "report.pdf-draft", count_import_file=3 gives "[filename]-draft",
                            // and no upload gives "-draft".
                            if (tmpValue.toUpperCase().indexOf("$FILENAME") != -1)
                            {
                                hasFileName = true;
                                // Put [filename] for dialog
                                if (importFileName != null && countImportFile > 1)
                                {
                                    tmpValue = StringUtil.replaceAll(tmpValue, "$FILENAME", "[filename]");
                                }
                                else if (importFileName != null && countImportFile == 1)
                                {
                                    // Extract the filename
                                    tmpValue = StringUtil.replaceAll(tmpValue, "$FILENAME", importFileName);
                                }
                                else
                                {
                                    // Remove $FILENAME
                                    tmpValue = StringUtil.replaceAll(tmpValue, "$FILENAME", "");
                                }

                                // Writes the substituted text back so the branches below read it
                                // from the list.
                                tmpValues.set(0, tmpValue);
                            }

                            // Values are stored in one of four ways: repeating non-date attributes
                            // keep the whole list, repeating dates have each entry parsed to a
                            // time, single dates parse the first value, and any other single
                            // attribute keeps the first value as a string.
                            if (DfTypeUtil.isTypeAttrRepeating(type, attrName) && (type.getTypeAttrDataType(attrName) != IDfType.DF_TIME))
                            {
                                defaultValues.put(attrName, tmpValues);
                            }
                            else if (DfTypeUtil.isTypeAttrRepeating(type, attrName) && (type.getTypeAttrDataType(attrName) == IDfType.DF_TIME))
                            {
                                for (int i = 0; i < tmpValues.size(); i++)
                                {
                                    tmpValue = (String) tmpValues.get(i);

                                    IDfTime tmpDfTime = null;
                                    if (d2DateFormat != null)
                                    {
                                        tmpDfTime = new DfTime(tmpValue, d2DateFormat.getDateInputFormat());
                                    }
                                    else
                                    {
                                        tmpDfTime = DfUtilEx.getDfTime(tmpValue, DfSessionUtil.getLocale(session));
                                    }
                                    tmpValues.set(i, tmpDfTime);
                                }

                                defaultValues.put(attrName, tmpValues);
                            }
                            else if (type.getTypeAttrDataType(attrName) == IDfType.DF_TIME)
                            {
                                IDfTime tmpDfTime = null;
                                if (d2DateFormat != null)
                                {
                                    tmpDfTime = new DfTime(tmpValue, d2DateFormat.getDateInputFormat());
                                }
                                else
                                {
                                    tmpDfTime = DfUtilEx.getDfTime(tmpValue, DfSessionUtil.getLocale(session));
                                }
                                defaultValues.put(attrName, tmpDfTime);
                            }
                            else
                            {
                                defaultValues.put(attrName, tmpValue);
                            }
                        }
                    } // END : if (type.findTypeAttrIndex(attrName) != -1)
                }
            }

            // The upload name is used for object_name only when no default used $FILENAME and no
            // earlier source set object_name. Several files give the "[filename]" marker, one file
            // gives its name, and no upload or a zero count leaves object_name unset.
            if (!hasFileName && !defaultValues.containsKey(DfDocbaseConstants.OBJECT_NAME))
            {
                // Put [filename] for dialog
                if (importFileName != null && countImportFile > 1)
                {
                    defaultValues.put(DfDocbaseConstants.OBJECT_NAME, "[filename]");
                }

                if (importFileName != null && countImportFile == 1)
                {
                    defaultValues.put(DfDocbaseConstants.OBJECT_NAME, importFileName);
                }
            }

            // Each name in the list parameter copies its own request parameter into the defaults,
            // overriding configured values. A repeating attribute takes the list form and a single
            // one the string form, with "" when the parameter is missing; null and empty names are
            // skipped.
            final List listAttrNames = parameterParser.getListParameter(PropertiesDialog.PARAM_LIST);
            for (int i = 0; i < listAttrNames.size(); i++)
            {
                final String attrName = (String) listAttrNames.get(i);
                // Add to defaultValues
                if (attrName != null)
                {
                    if (attrName.length() != 0)
                    {
                        if (DfTypeUtil.isTypeAttrRepeating(type, attrName))
                        {
                            defaultValues.put(attrName, parameterParser.getListParameter(attrName));
                        }
                        else
                        {
                            defaultValues.put(attrName, parameterParser.getStringParameter(attrName, ""));
                        }
                    }
                }
            }

            // Import the inheritance properties (attr_inheritance or default_value)
            if (parameterParser.getBooleanParameter(PropertiesDialog.PARAM_INHERITANCE_PROPERTIES, false))
            {
                // Inheritance runs only when inheritance_properties is true and an
                // attr_inheritance configuration is named. Each configured attribute is copied
                // when the inherited object exists and has that attribute.
                final String inheritanceConfigName = parameterParser.getStringParameter(PropertiesDialog.PARAM_INHERITANCE_CONFIG, null);
                if (inheritanceConfigName != null)
                {
                    final ID2InheritanceConfig inheritanceConfig = D2InheritanceConfig.getInstanceByName(session, inheritanceConfigName);
                    final int count = inheritanceConfig.getInheritAttrCount();
                    // The inherited object is read from inheritedId. When it is absent, the
                    // configuration is still loaded but no attribute is copied.
                    final IDfPersistentObject inheritedObject = parameterParser.getPersistentObjectParameter(PropertiesDialog.PARAM_INHERITED_ID);
                    for (int i = 0; i < count; i++)
                    {
                        final String attrName = inheritanceConfig.getInheritAttrName(i);
                        if ((inheritedObject != null) && inheritedObject.hasAttr(attrName))
                        {
                            // Repeating values are copied as strings through toString, dates
                            // included.
                            if (DfTypeUtil.isAttrRepeating(inheritedObject, attrName))
                            {
                                final int valueCount = inheritedObject.getValueCount(attrName);
                                final List<String> values = new ArrayList<String>();
                                for (int v = 0; v < valueCount; v++)
                                {
                                    final IDfValue value = inheritedObject.getRepeatingValue(attrName, v);
                                    values.add(value.toString());
                                }
                                defaultValues.put(attrName, values);
                            }
                            else
                            {
                                final IDfValue value = inheritedObject.getValue(attrName);
                                // A single date holding the null date is skipped, which leaves
                                // whatever an earlier source set. Other dates are kept as time
                                // values, and everything else as strings.
                                final boolean isDate = (value.getDataType() == IDfValue.DF_TIME);
                                final boolean isNullDate = (isDate && value.asTime().isNullDate());
                                if (!isNullDate)
                                {
                                    if (isDate)
                                    {
                                        defaultValues.put(attrName, value.asTime());
                                    }
                                    else
                                    {
                                        defaultValues.put(attrName, value.toString());
                                    }
                                } // isNullDate (Date)
                            } // DF_TIME
                        } // hasAttr
                    } // END : for (int count = inheritanceConfig.getInheritAttrCount(); .....
                } // END : if (inheritanceConfigName != null)
            } // END : if (parameterParser.getBooleanParameter(PropertiesDialog.PARAM_INHERITANCE_PROPERTIES, false))

            // Uploaded XML properties are applied after all other attribute sources, so they
            // override configured, listed and inherited values for the same attribute. Keys that
            // are not attributes of the type are skipped by the index check.
            if (propertiesXmlValues != null)
            {
                // The same inheritedId object is passed to each evaluation, as in the
                // default-value path, and it may be null.
                final IDfPersistentObject inheritedObject = parameterParser.getPersistentObjectParameter(PropertiesDialog.PARAM_INHERITED_ID);
                for (final Iterator iterator = propertiesXmlValues.entrySet().iterator(); iterator.hasNext();)
                {
                    final Map.Entry e = (Map.Entry) iterator.next();
                    final String attrName = (String) e.getKey();
                    final String attrValue = (String) e.getValue();
                    if (type.findTypeAttrIndex(attrName) != -1)
                    {
                        // Unlike the default-value path, this call passes a separator string where
                        // the date format went. Dates are converted here instead, using a
                        // per-attribute format taken from the same map.
                        final List tmpValues = D2DefaultValueConfig.evalDefaultValue(session, inheritedObject, type, attrName, attrValue, "\u00ac");
                        if (tmpValues != null)
                        {
                            // for the repeating attributes
                            if (DfTypeUtil.isTypeAttrRepeating(type, attrName))
                            {
                                if (type.getTypeAttrDataType(attrName) == IDfType.DF_TIME)
                                {
                                    for (int i = 0; i < tmpValues.size(); i++)
                                    {
                                        final String tmpValue = (String) tmpValues.get(i);
                                        // The format travels in the properties map under the
                                        // attribute name plus ".format", for example
                                        // a_effective_date and a_effective_date.format. When the
                                        // format is missing or not a valid date pattern, the
                                        // session locale is used.
                                        final String formatValue = (String) propertiesXmlValues.get(attrName + "." + "format");
                                        if (formatValue != null && DfUtilEx.isValidDateFormat(formatValue))
                                        {
                                            tmpValues.set(i, new DfTime(tmpValue, formatValue));
                                        }
                                        else
                                        {
                                            tmpValues.set(i, DfUtilEx.getDfTime(tmpValue, DfSessionUtil.getLocale(session)));
                                        }
                                    }
                                }
                                // Repeating non-date values are stored as the evaluation returned
                                // them.
                                defaultValues.put(attrName, tmpValues);
                            }
                            // for the single attribute dateTime, boolean, int and string
                            else
                            {
                                // A single attribute keeps only the first evaluated value, and a
                                // date goes through toString before it is parsed.
                                Object tmpValue = tmpValues.get(0);
                                if (type.getTypeAttrDataType(attrName) == IDfType.DF_TIME)
                                {
                                    final String formatValue = (String) propertiesXmlValues.get(attrName + "." + "format");
                                    if (formatValue != null && DfUtilEx.isValidDateFormat(formatValue))
                                    {
                                        tmpValue = new DfTime(tmpValue.toString(), formatValue);
                                    }
                                    else
                                    {
                                        tmpValue = DfUtilEx.getDfTime(tmpValue.toString(), DfSessionUtil.getLocale(session));
                                    }
                                }
                                defaultValues.put(attrName, tmpValue);
                            }
                        }
                    }
                } // END : for (final Iterator iterator = propertiesXmlValues.entrySet().iterator(); iterator.hasNext();)
            } // END : if (propertiesXmlValues != null)

            // With no forced or redirected dialog, the named or type configuration supplies the
            // XML; without a configuration, the generic dialog for the type is used.
            if (xmlConfigDialog == null)
            {
                xmlConfigDialog = (propertyConfig == null) ? (D2PropertyConfig.getDctmConfigDialog(session, objectType)) : (propertyConfig.getXmlContent());
            }

            if (xmlConfigDialog == null)
            {
                // A missing dialog yields the failure root, and the collected default values are
                // discarded.
                PropertiesDialog.LOG.warn("XML Config Dialog is null using config name: {} and objectType : {}", propertyConfigName, objectType);
                result = XmlFactory.getRootFailure();
            }
            else
            {
                // Records on the dialog which configuration built it, falling back to the object
                // type when no configuration name was given.
                if (propertyConfigName != null)
                {
                    xmlConfigDialog.setAttribute("d2_property_config", propertyConfigName);
                }
                else
                {
                    xmlConfigDialog.setAttribute("d2_property_config", objectType);
                }

                // The processor gets labels, the type's labels and the default values before
                // getDialog produces the result, and the sign-off questions below are put to the
                // same processor afterwards.
                final DialogProcessor dialogProcessor = new DialogProcessor(context, xmlConfigDialog);
                dialogProcessor.checkImmutable(true);

                // The bundle comes from the context with no dialog name, unlike the named bundles
                // used for forced and redirected dialogs.
                final MultiResourceBundle labelsBundle = context.getDialogBundle();
                dialogProcessor.setLabelsBundle(labelsBundle);

                dialogProcessor.setDctmLabelsBundle(objectType);

                // An explicit content type parameter is added after all other sources.
                // inheritance_content then replaces it with the inherited object's content type
                // when that object is given; the cast requires the object to be a sysobject.
                final String contentType = parameterParser.getStringParameter("a_content_type", null);
                if (contentType != null)
                {
                    defaultValues.put("a_content_type", contentType);
                }
                if (parameterParser.getBooleanParameter(PropertiesDialog.PARAM_INHERITANCE_CONTENT, false))
                {
                    final IDfPersistentObject inheritedObject = parameterParser.getPersistentObjectParameter(PropertiesDialog.PARAM_INHERITED_ID);
                    if (inheritedObject != null)
                    {
                        defaultValues.put("a_content_type", ((IDfSysObject) inheritedObject).getContentType());
                    }
                }

                PropertiesDialog.LOG.debug("defaultValues = {}", defaultValues);
                dialogProcessor.setDefaultValues(defaultValues);
                result = dialogProcessor.getDialog();

                // The creation path checks sign-off for the request's mode and treats the
                // intention as required exactly when an intention dictionary was found.
                singoffRequired = dialogProcessor.isSignoffRequired(parameterParser.getStringParameter("mode"));
                if (singoffRequired)
                {
                    signoffIntentionDictionnary = dialogProcessor.getSignoffIntentionDictionnary();
                    signoffIntentionRequired = signoffIntentionDictionnary != null;
                }
            }

        }
        else
        // objectType == null => Else, if there is one object selected
        {

            // The first selected object drives every decision in this path.
            final IDfPersistentObject persistentObject = context.getFirstObject();

            if (persistentObject instanceof IDfSysObject)
            {
                final IDfSysObject sysObject = (IDfSysObject) persistentObject;
                // Sysobjects are passed to the audit configuration with the properties-view event
                // before any dialog is built.
                D2AuditConfig.apply(sysObject, "d2_properties_view", null, null, null, null, null);

            }

            final String typeName = persistentObject.getType().getName();

            // The supertype list is computed once and reused for the redirect search and for the
            // dm_group and dm_user checks below.
            final List<String> superTypeNames = DfTypeUtil.getListSuperType(session, typeName);
            final String forceDialogName = parameterParser.getStringParameter(PropertiesDialog.PARAM_FORCE_DIALOG, null);
            // Without a forced dialog, the first supertype with a redirect entry picks the dialog,
            // which is built around the object. With a forced dialog, it is built directly and
            // redirects are ignored.
            if (forceDialogName == null)
            {
                for (int i = 0; i < superTypeNames.size(); i++)
                {
                    final String superTypeName = superTypeNames.get(i);
                    if (PropertiesDialog.s_redirectProperties.containsKey(superTypeName))
                    {
                        final String dialogName = PropertiesDialog.s_redirectProperties.get(superTypeName);
                        URL dialogFile = null;
                        MultiResourceBundle labelsBundle = null;

                        dialogFile = context.getXmlDialogFile(dialogName);
                        labelsBundle = context.getDialogBundle(dialogName);

                        result = super.buildDialog(context, dialogFile, labelsBundle, persistentObject, null);

                        break;
                    }
                }
            }
            else
            {
                URL dialogFile = null;
                MultiResourceBundle labelsBundle = null;
                dialogFile = context.getXmlDialogFile(forceDialogName);
                labelsBundle = context.getDialogBundle(forceDialogName);
                result = super.buildDialog(context, dialogFile, labelsBundle, persistentObject, null);
            }

            // Reached only when neither a redirect nor a forced dialog produced a result. A
            // property configuration for the object takes precedence over the group and user
            // dialogs.
            if (result == null)
            {
                // Check for possible D2 configuration:
                final ID2PropertyConfig propertyConfig = D2PropertyConfig.getInstanceForObject(persistentObject, PropertiesDialog.X3_USER_AGENT);
                // Stays null on the group and user routes, which build their result directly.
                XmlNode xmlConfigDialog = null;

                // Look for groups
                if (propertyConfig == null && superTypeNames.contains("dm_group"))
                {
                    // Groups without a configuration get the group dialog, whose admin field and
                    // OK button are then enabled or disabled for the current user.
                    URL dialogFile = null;
                    MultiResourceBundle labelsBundle = null;

                    dialogFile = context.getXmlDialogFile(PropertiesDialog.DM_GROUP_DIALOG);
                    labelsBundle = context.getDialogBundle(PropertiesDialog.DM_GROUP_DIALOG);

                    result = super.buildDialog(context, dialogFile, labelsBundle, persistentObject, null);
                    // Manage the buttons for dm_group
                    final IDfGroup group = (IDfGroup) context.getFirstObject();
                    final String groupAdmin = group.getGroupAdmin();
                    final IDfUser user = context.getSession().getUser(null);

                    // Group admin field
                    final XmlNode nodeGroupAdmin = result.getFirstXmlNodeByAttributeDescent("id", "group_admin");

                    // Enable the group admin field when the user is an administrator, in admingroup or when the group security option is set
                    boolean isInNodeGroupSecurityGroup = true;

                    // isInNodeGroupSecurityGroup stays true only when the options object exists
                    // and its option is set; a missing options object counts as not set.
                    final ID2Options d2Options = D2Options.getInstance(context.getSession());
                    if (d2Options == null || !d2Options.isInNodeGroupSecurityGroup())
                    {
                        isInNodeGroupSecurityGroup = false;
                    }

                    // For a group with no admin, system admins, superusers, admingroup members, or
                    // anyone when the option is set can edit the admin field. Everyone else gets
                    // the field disabled and, when the option is off, the OK button disabled too.
                    if (groupAdmin == null || groupAdmin.length() == 0)
                    {
                        if (user.isSystemAdmin() || user.isSuperUser() || DfUserUtil.isUserInGroup(context.getSession(), "admingroup")
                                || isInNodeGroupSecurityGroup)
                        {
                            nodeGroupAdmin.setAttribute("condition_enabled_edit", true);
                        }
                        else
                        {
                            nodeGroupAdmin.setAttribute("condition_enabled", false);
                            if (!isInNodeGroupSecurityGroup)
                            {
                                // The OK button is looked up by id anywhere in the dialog and is
                                // left alone when the dialog has none.
                                final XmlNode nodeButtonOK = result.getFirstXmlNodeByAttributeDescent("id", "buttonOk");
                                if (nodeButtonOK != null)
                                {
                                    nodeButtonOK.setAttribute("condition_enabled", false);
                                }
                            }

                        }
                    }
                    else
                    {
                        // Enable the group admin field when the user is an administrator or a member of the group admin group
                        if (!(user.isSystemAdmin() || user.isSuperUser()) && !DfUserUtil.isUserInGroup(context.getSession(), groupAdmin))
                        {
                            // For a group with an admin, only system admins, superusers and
                            // members of that admin group can edit the field; anyone else also
                            // loses the OK button.
                            nodeGroupAdmin.setAttribute("condition_enabled_edit", false);
                            final XmlNode nodeButtonOK = result.getFirstXmlNodeByAttributeDescent("id", "buttonOk");
                            if (nodeButtonOK != null)
                            {
                                nodeButtonOK.setAttribute("condition_enabled", false);
                            }
                        }
                        else
                        {
                            nodeGroupAdmin.setAttribute("condition_enabled_edit", true);

                        }
                    }
                }
                // Look for users
                else if (propertyConfig == null && superTypeNames.contains("dm_user"))
                {
                    // Users without a configuration get the user dialog. The viewer's id, the
                    // privilege and audit checkboxes and the group membership lookup are then
                    // filled in.
                    URL dialogFile = null;
                    MultiResourceBundle labelsBundle = null;

                    dialogFile = context.getXmlDialogFile(PropertiesDialog.DM_USER_DIALOG);
                    labelsBundle = context.getDialogBundle(PropertiesDialog.DM_USER_DIALOG);

                    result = super.buildDialog(context, dialogFile, labelsBundle, persistentObject, null);

                    // Add the current user to the labels:
                    final XmlNode labels = result.getFirstXmlNodeByNameDescent("list-labels");
                    // The node carries the login user's object id and superuser flag, while the
                    // dialog itself is built around persistentObject.
                    final IDfUser currentUser = context.getSession().getUser(context.getSession().getLoginUserName());
                    final XmlNode curUserNode = labels.appendChildNode("current_user", currentUser.getString("r_object_id"));

                    curUserNode.setAttribute("is_super_user", currentUser.isSuperUser());

                    // Fill user privileges:
                    final XmlNode userPrivs = result.getFirstXmlNodeByAttributeDescent("id", "user_privileges");
                    if (userPrivs != null)
                    {
                        // The privileges value is a decimal string in the field's value attribute;
                        // when that attribute is missing, every checkbox is left unset.
                        String value = (String) userPrivs.getAttribute("value");
                        if (value != null)
                        {
                            int x = Integer.parseInt(value);

                            // Sysadmin or superuser bits imply the three create bits
                            if ((x & 0x18) != 0)
                            {
                                // Example: a value of 16 passes the 0x18 test, so x becomes 23
                                // (binary 10111).
                                x |= 7;
                            }
                            final XmlNode options = result.getFirstXmlNodeByAttributeDescent("id", "createOptions");
                            if (options != null)
                            {
                                // Child i of createOptions gets s=1 when bit i of x is set. With x
                                // = 23, children 0, 1, 2 and 4 are marked, and the others stay
                                // unchanged.
                                for (int i = 0; i < options.getChildNodeCount(); i++)
                                {
                                    if ((x & (1 << i)) != 0)
                                    {
                                        final XmlNode child = options.getChildNode(i);
                                        child.setAttribute("s", 1);
                                    }
                                }
                            }
                        }
                    }

                    // Fill user extended privileges:
                    final XmlNode userXPrivs = result.getFirstXmlNodeByAttributeDescent("id", "user_xprivileges");
                    if (userXPrivs != null)
                    {
                        // The extended privileges value comes from the value attribute or, failing
                        // that, from the v attribute of the first child.
                        String value = (String) userXPrivs.getAttribute("value");
                        if (value == null)
                        {
                            final XmlNode child = userXPrivs.getChildNode(0);
                            if (child != null)
                            {
                                value = (String) child.getAttribute("v");
                            }

                        }
                        if (value != null)
                        {
                            // Integer.parseInt throws on non-numeric text, and the exception
                            // leaves buildDialog.
                            final int x = Integer.parseInt(value);
                            final XmlNode options = result.getFirstXmlNodeByAttributeDescent("id", "auditPrivs");
                            if (options != null)
                            {
                                for (int i = 0; i < options.getChildNodeCount(); i++)
                                {
                                    // The mask starts at 8, so child i of auditPrivs is marked
                                    // when bit i+3 is set. For example, x = 24 (bits 3 and 4)
                                    // marks children 0 and 1.
                                    if ((x & (8 << i)) != 0)
                                    {
                                        final XmlNode child = options.getChildNode(i);
                                        child.setAttribute("s", 1);

                                    }

                                }
                            }
                        }

                    }

                    // Fill group membership
                    final XmlNode nodeGroupMemberShip = result.getFirstXmlNodeByAttributeDescent("id", "group_membership");
                    if (nodeGroupMemberShip != null)
                    {
                        // Only a membership field that already declares an assistance type is
                        // switched to "dql".
                        if (nodeGroupMemberShip.hasAttribute("assistance_type"))
                        {
                            nodeGroupMemberShip.setAttribute("assistance_type", "dql");
                        }
                    }

                }
                else
                {
                    // Other types use the configuration's XML or, when there is none, the generic
                    // dialog for the type name.
                    if (propertyConfig == null)
                    {
                        xmlConfigDialog = D2PropertyConfig.getDctmConfigDialog(session, typeName);
                    }
                    else
                    {
                        xmlConfigDialog = propertyConfig.getXmlContent();
                    }
                    if (xmlConfigDialog == null)
                    {
                        PropertiesDialog.LOG.warn("XML Config Dialog is null using objectType : {}", typeName);
                        result = XmlFactory.getRootFailure();
                    }
                    else
                    {
                        // Only a real configuration is recorded on the dialog; the generic dialog
                        // gets no d2_property_config attribute.
                        if (propertyConfig != null)
                        {
                            xmlConfigDialog.setAttribute("d2_property_config", propertyConfig.getObjectName());
                        }

                        final DialogProcessor dialogProcessor = new DialogProcessor(context, xmlConfigDialog);
                        dialogProcessor.checkImmutable(true);

                        final MultiResourceBundle labelsBundle = context.getDialogBundle();
                        dialogProcessor.setLabelsBundle(labelsBundle);
                        // The processor is given the object itself, in place of the map of default
                        // values used by the creation path.
                        dialogProcessor.setObject(persistentObject);
                        result = dialogProcessor.getDialog();

                        // Sign-off is checked for edit mode. An empty intention dictionary counts
                        // as none, and the intention requirement comes from the processor rather
                        // than from the dictionary.
                        singoffRequired = dialogProcessor.isSignoffRequired("edit");
                        if (singoffRequired)
                        {
                            signoffIntentionDictionnary = dialogProcessor.getSignoffIntentionDictionnary();
                            if ((signoffIntentionDictionnary != null) && (signoffIntentionDictionnary.length() == 0))
                            {
                                signoffIntentionDictionnary = null;
                            }
                            signoffIntentionRequired = dialogProcessor.getSignoffIntentionRequired();
                        }
                    }
                }
            }

            // The version and read-only markers below go on any result built for a sysobject,
            // whichever route built it, the failure root included.
            if (result != null)
            {
                if (persistentObject instanceof IDfSysObject)
                {
                    final IDfSysObject sysObject = (IDfSysObject) persistentObject;

                    // Set the version being edited in the xml result
                    boolean editingOnCurrentVersion = false;
                    // findString returns -1 when CURRENT is not among the version labels. With
                    // CURRENT, the dialog records the vstamp; otherwise it records the symbolic
                    // labels joined with a separator.
                    final int n = sysObject.findString(DfDocbaseConstants.R_VERSION_LABEL, DfDocbaseConstants.CURRENT);
                    editingOnCurrentVersion = n != -1;
                    if (editingOnCurrentVersion)
                    {
                        final int editingVStamp = sysObject.getVStamp();
                        result.setAttribute("editingOnCurrentVersion", true);
                        result.setAttribute("editingVStamp", editingVStamp);
                    }
                    else
                    {
                        result.setAttribute("editingOnVersion", ArrayUtil.join(DfObjectUtil.getSymbolicVersionLabels(sysObject), "\u00ac"));
                    }

                    // check if the form mode is readonly.
                    readOnly = parameterParser.getBooleanParameter(PropertiesDialog.PARAM_FORCE_READONLY, false);
                    // force_readonly sets the starting value, and the checks below can only raise
                    // the flag, never clear it. Dictionary and taxonomy archives are read-only.
                    if (sysObject instanceof ID2DictionaryArchive)
                    {
                        readOnly = true;
                    }
                    if (sysObject instanceof ID2TaxonomyArchive)
                    {
                        readOnly = true;
                    }
                    // Immutable objects skip the frozen check. Both branches go read-only for a
                    // permit below write, a client capability of 1 or less, or a checkout where
                    // isCheckedOutBy(null) is false.
                    if (sysObject.isImmutable())
                    {
                        if ((sysObject.getPermit() < IDfACL.DF_PERMIT_WRITE) || (session.getUser(null).getClientCapability() <= 1) || (sysObject.isCheckedOut() && !sysObject.isCheckedOutBy(null)))
                        {
                            readOnly = true;
                        }
                    }
                    else if (sysObject.isFrozen() || (sysObject.getPermit() < IDfACL.DF_PERMIT_WRITE) || (session.getUser(null).getClientCapability() <= 1) || (sysObject.isCheckedOut() && !sysObject.isCheckedOutBy(null)))
                    {
                        readOnly = true;
                    }
                    // Only true is written; an editable object gets no readonly attribute at all.
                    if (readOnly)
                    {
                        result.setAttribute("readonly", true);
                    }
                }

            }
        } // END: else if objectType == null => if there is one object selected

        // add SignOff to the result only for edition.
        final String mode = parameterParser.getStringParameter("mode", "edit");
        // Sign-off is added only to an editable form in edit mode, and a missing mode counts as
        // edit. The creation path never sets readOnly, so it gets sign-off when its mode is edit
        // or absent and the processor requires it.
        if (!readOnly && "edit".equals(mode) && singoffRequired)
        {
            final SignOffDialog signOffdialog = new SignOffDialog();
            if (signoffIntentionDictionnary != null)
            {
                // The intention settings are written into the shared parameter parser just before
                // the sign-off dialog is built from the same context.
                parameterParser.setParameter(SignOffDialog.PARAM_INTENTION_ASSISTANCE_TYPE, "dictionary");
                parameterParser.setParameter(SignOffDialog.PARAM_INTENTION_ASSISTANCE_VALUE, signoffIntentionDictionnary);
                parameterParser.setParameter(SignOffDialog.PARAM_INTENTION_REQUIRED, signoffIntentionRequired);
            }
            final XmlNode resultToInject = signOffdialog.buildDialog(context, attributes);
            // The sign-off XML is appended as a child of the main dialog result.
            result.appendXmlNode(resultToInject);
        }

        if (result != null)
        {
            // Only direct children of the first buttons node are examined. A button whose type is
            // submit loses the attribute; other types are kept.
            final XmlNode xmlButtons = result.getFirstXmlNode("buttons");
            if (xmlButtons != null)
            {
                XmlNode xmlButton;
                int i;
                for (i = 0; i < xmlButtons.getChildNodeCount(); i++)
                {
                    xmlButton = xmlButtons.getChildNode(i);
                    // The null check comes first because a button may have no type attribute.
                    if ((xmlButton.getAttribute("type") != null) && xmlButton.getAttribute("type").equals("submit"))
                    {
                        xmlButton.removeAttribute("type");
                    }
                }
            }
        }

        return result;
    }

    @Override
    public XmlNode buildDialog(final D2fsContext context, List<Attribute> attributes) throws Exception
    {
        // Every request, with or without an object type, goes through the same builder.
        return manageDialogWithoutSelection(context, attributes);
    }

    @Override
    public XmlNode validDialog(final D2fsContext context) throws Exception
    {
        final ParameterParser parameterParser = context.getParameterParser();

        // Runs first so that the create action or the property service sees the sign-off values
        // under their plain names.
        setSignoff(context);
        final String sMode = parameterParser.getStringParameter("mode");
        // The create and import modes go to the create action; any other mode, including a missing
        // one, goes to the property service's save.
        if ((sMode != null) && (sMode.equals("create") || sMode.equals("import")))
        {
            final Create create = new Create();
            return create.executeAction(context);
        }
        else
        {
            final D2PropertyService propertyService = new D2PropertyService();
            return propertyService.saveProperties(context);
        }
    }

    /**
     * Copies the sign-off parameters of the second form to the sign-off parameters.
     *
     * @param context
     *            D2fsContext
     * @throws Exception
     *             the exception
     */
    private void setSignoff(final D2fsContext context) throws Exception
    {
        // The second form's fields carry this suffix. Nothing is copied unless a suffixed login is
        // present, and the other fields then default to "" when missing.
        final String suffix = "_form_2";
        final ParameterParser parameterParser = context.getParameterParser();

        final String signoffLogin = parameterParser.getStringParameter("signoff_login" + suffix, null);
        if (signoffLogin != null)
        {
            parameterParser.setParameter("signoff_login", signoffLogin);
            parameterParser.setParameter("signoff_password", parameterParser.getStringParameter("signoff_password" + suffix, ""));
            parameterParser.setParameter("signoff_domain", parameterParser.getStringParameter("signoff_domain" + suffix, ""));
            // The intention is copied under SignOff's parameter name and overwrites any plain
            // value already present.
            parameterParser.setParameter(SignOff.PARAM_SIGNOFF_INTENTION, parameterParser.getStringParameter(SignOff.PARAM_SIGNOFF_INTENTION + suffix, ""));
        }
    }
}
