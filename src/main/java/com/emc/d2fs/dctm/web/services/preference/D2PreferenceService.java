/*
 * Reads and writes a session user's display preferences through ID2cPreferences: view mode, date
 * formats, thumbnails, pagination, and per-colType column lists with widths and sort order. Column
 * lists are stored as parallel name and width lists. getColumnSetting and getSettingSelection turn
 * them into Column or Option objects labelled from the attribute bundle; saveSettingsSelection and
 * setColumnPreference truncate, rebuild and save them. getSettingSource, getAllTypeXml and
 * getTypeFromSettings build the attribute and type pickers, labelling entries by the D2Options
 * attribute list display mode and sorting them by label, ignoring case. The service methods reach
 * the session by casting the Context to D2fsContext.
 */
package com.emc.d2fs.dctm.web.services.preference;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.DfTypeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.LocaleUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2.api.config.D2Options;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingConfig;
import com.emc.d2.api.config.attributemapping.ID2AttributeMappingConfig;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoMap;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2.api.preferences.D2cPreferences;
import com.emc.d2.api.preferences.DqlOrder;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.content.ID2Content;
import com.emc.d2fs.dctm.ui.assistances.ListFilters;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IPreferenceService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.models.preference.Column;
import com.emc.d2fs.models.preference.ColumnPreference;
import com.emc.d2fs.models.preference.Preference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class D2PreferenceService
extends D2fsAbstractService
implements IPreferenceService
{
    // CLASS ATTRIBUTES
    /**
     * Attributes that cannot be resorted
     */
    public static Map<String, Set<String>> s_fixedAttributes;

    // CLASS METHODS
    static
    {
        // Keys are colType values, and each set holds the column names that getColumnSetting and
        // getSettingSelection flag as fixed when they appear in that list. A colType with no entry
        // gives null from get, and those methods then fix nothing. Matching uses HashSet.contains
        // on the stored column name, so it is exact and case-sensitive.
        s_fixedAttributes = new HashMap<String, Set<String>>();
        Set<String> attrNames;

        // attrNames is given a fresh set before each put; reusing one set would make every key
        // share the same members.
        attrNames = new HashSet<String>();
        attrNames.add(DfDocbaseConstants.OBJECT_NAME);
        attrNames.add(DfDocbaseConstants.R_FOLDER_PATH);
        s_fixedAttributes.put("detail_locations", attrNames);

        attrNames = new HashSet<String>();
        attrNames.add(DfDocbaseConstants.OBJECT_NAME);
        attrNames.add(DfDocbaseConstants.R_VERSION_LABEL);
        s_fixedAttributes.put("detail_versions", attrNames);

        attrNames = new HashSet<String>();
        attrNames.add(DfDocbaseConstants.OBJECT_NAME);
        attrNames.add(DfDocbaseConstants.RELATION_NAME);
        attrNames.add("relation_description");
        s_fixedAttributes.put("detail_relations", attrNames);

        attrNames = new HashSet<String>();
        attrNames.add(DfDocbaseConstants.OBJECT_NAME);
        attrNames.add("r_creation_date");
        attrNames.add(DfDocbaseConstants.TITLE);
        s_fixedAttributes.put("detail_snapshots", attrNames);

        attrNames = new HashSet<String>();
        attrNames.add(DfDocbaseConstants.OBJECT_NAME);
        attrNames.add(DfDocbaseConstants.RELATION_NAME);
        attrNames.add("relation_description");
        attrNames.add("relation_from");
        s_fixedAttributes.put("detail_workflow_relations", attrNames);

        attrNames = new HashSet<String>();
        attrNames.add("task_subject");
        attrNames.add("sent_by");
        attrNames.add("date_sent");
        attrNames.add("due_date");
        attrNames.add("priority");
        // node_inbox_tasks, node_admin_dictionaries and node_admin_taxonomies also have a non-null
        // getObjectType, so their column labels come from getAttributeLabel with that object type.
        s_fixedAttributes.put("node_inbox_tasks", attrNames);

        attrNames = new HashSet<String>();
        attrNames.add("object_name");
        attrNames.add("title");
        attrNames.add("security_group");
        s_fixedAttributes.put("node_admin_dictionaries", attrNames);

        attrNames = new HashSet<String>();
        attrNames.add("object_name");
        attrNames.add("title");
        attrNames.add("security_group");
        s_fixedAttributes.put("node_admin_taxonomies", attrNames);
    }

    // PUBLIC METHODS

    /** {@inheritDoc} */
    @InjectSession
    @Override
    public Preference getPreference(Context context) throws Exception
    {
        // Builds a fresh Preference from the user's ID2cPreferences and writes nothing back.
        Preference pref = new Preference();
        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getSession();
        ID2cPreferences preferences = D2cPreferences.getInstance(session);

        pref.setContentViewMode(preferences.getViewMode());
        pref.setVdShowNumber(preferences.isVdShowNumber());
        pref.setVdShowVersion(preferences.isVdShowVersion());

        pref.setFolderBefore(preferences.isOrderFolderBefore());
        pref.setFolderHidden(preferences.isHideFolderMain());

        // The date and date-time formats pass through transformFormat, which replaces a stored
        // style digit with the locale's pattern; the input format is passed on unchanged.
        String formatDate = preferences.getFormatDate();
        String formatDateTime = preferences.getFormatDateTime();
        String formatDateInput = preferences.getFormatDateInput();
        Locale locale = d2fsContext.getSessionLocale();
        pref.setFormatDate(transformFormat(formatDate, false, locale));
        pref.setFormatDateTime(transformFormat(formatDateTime, true, locale));
        pref.setFormatDateInput(formatDateInput);

        pref.setLanguage(preferences.getDefaultLanguage());

        pref.setThumbnailFormat(preferences.getThumbnailsFormat());
        pref.setThumbnailSize(preferences.getThumbnailsSize());

        pref.setPaginationNumber(preferences.getPaginationNumber());

        // Appends to the list Preference already holds rather than setting a new one. It adds one
        // ColumnPreference per colType, in the order getColTypes returns them.
        List<ColumnPreference> colPrefs = pref.getColumnPreferences();
        List<String> colTypes = preferences.getColTypes();
        for (String colType : colTypes)
        {
            ColumnPreference colPref = new ColumnPreference();
            colPref.setColType(colType);

            // asDefault is false here, so the user's own column values are loaded, not the
            // defaults.
            List<Column> columns = getColumnSetting(session, colType, false);
            colPref.getColumns().addAll(columns);

            colPrefs.add(colPref);
        }

        return pref;
    }

    private String transformFormat(String formatDate, boolean withTime, Locale locale)
    {
        // null stays null, so Preference receives no format for that field.
        if (formatDate == null)
        {
            return null;
        }

        boolean isSelected;
        // Only the exact strings "0" to "3" are replaced: they are the DateFormat style constants
        // FULL (0), LONG (1), MEDIUM (2) and SHORT (3). For example, "3" with withTime true
        // requests getDateTimeInstance(SHORT, SHORT, locale) and returns that formatter's pattern.
        // Any other string, such as an explicit pattern, is returned unchanged. After a match
        // formatDate holds a pattern, so the lower indexes still to come cannot match.
        for (int i = 3; i >= 0; i--)
        {
            isSelected = formatDate.equals(String.valueOf(i));
            if (isSelected)
            {
                DateFormat dateFormat = withTime ?
                    DateFormat.getDateTimeInstance(i, i, locale) :
                    DateFormat.getDateInstance(i, locale);
                // toPattern exists only on SimpleDateFormat; if the factory returns another
                // DateFormat subclass, the digit string itself is returned.
                if (dateFormat instanceof SimpleDateFormat)
                {
                    formatDate = ((SimpleDateFormat)dateFormat).toPattern();
                }
            }
        }

        return formatDate;
    }

    /** {@inheritDoc} */
    @InjectSession
    @Override
    public List<Column> getColumnPreferences(Context context, String colType)
        throws Exception
    {
        List<Column> columnPrefs = null;
        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getSession();
        // Thin wrapper that returns the user's column list for colType, built by getColumnSetting.
        columnPrefs = getColumnSetting(session, colType, false/*asDefault*/);

        return columnPrefs;
    }

    /** {@inheritDoc} */
    @InjectSession
    @Override
    public Preference getPreferenceWithColumn(Context context, String colType)
        throws Exception
    {
        // Both calls receive D2fsContext.revertToContext(context) rather than context itself. The
        // colType column list goes into Preference.getColumn, separate from the per-colType lists
        // that getPreference fills.
        Preference pref = getPreference(D2fsContext.revertToContext(context));
        pref.getColumn().addAll(getColumnPreferences(D2fsContext.revertToContext(context), colType));

        return pref;
    }

    /** {@inheritDoc} */
    @InjectSession
    @Override
    public List<Option> getColumnSelectSettings(Context context, String colType, boolean asDefault)
        throws Exception
    {
        List<Option> options = null;
        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getSession();

        // asDefault selects the default preference instance instead of the user's. Option keys
        // come back as "name|width", the form that setColumnSelectSettings expects.
        options = getSettingSelection(session, colType, asDefault);

        return options;
    }

    /** {@inheritDoc} */
    @InjectSession
    @Override
    public List<Option> getColumnSrcSettings(Context context, String colType, String typeName)
        throws Exception
    {
        List<Option> options = null;
        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getSession();
        // typeName may be null, in which case getSettingSource works on dm_sysobject.
        options = getSettingSource(session, colType, typeName);

        return options;
    }

    /** {@inheritDoc} */
    @InjectSession
    @Override
    public boolean setColumnSelectSettings(Context context, List<Option> options, String colType,
        boolean asDefault)
        throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getSession();
        // Clears and rebuilds the stored column list for colType, then saves it. A failure
        // propagates as an exception, so true is the only value ever returned.
        saveSettingsSelection(session, options, colType, asDefault);

        return true;
    }

    /** {@inheritDoc} */
    @InjectSession
    @Override
    public List<Option> getColumnTypeSettings(Context context) throws Exception
    {
        List<Option> options = null;
        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getSession();

        // Types from the attribute mapping configuration come first. Only when that list is empty
        // does the method query the repository for dm_sysobject and its subtypes.
        options = getTypeFromSettings(session);
        if (options.isEmpty())
        {
            options = getAllTypeXml(session);
        }

        return options;
    }

    /**
     * Get type of object of node displayed.
     * @param colType of pref (node displayed)
     * @return type of object.
     */
    public static String getObjectType(String colType)
    {
        // colType must not be null, because equals is called on it, and matching is exact and
        // case-sensitive. A null result tells getColumnSetting and getSettingSelection to resolve
        // labels against dm_sysobject. A non-null type is used for label lookup and, in
        // getColumnSetting, as a second source for an attribute's data type.
        if (colType.equals("detail_audits") ||
            colType.equals("detail_audits_extended"))
        {
            return "dm_audittrail";
        }
        else if (colType.equals("detail_locations"))
        {
            return "dm_folder";
        }
        else if (colType.equals("detail_renditions"))
        {
            return "dmr_content";
        }
        else if (colType.equals("node_inbox_tasks"))
        {
            return "dmi_queue_item";
        }
        else if (colType.equals("detail_workflow_notes"))
        {
            return "dm_note";
        }
        else if (colType.equals("detail_workflow_performers"))
        {
            return "dm_user";
        }
        else if (colType.equals("node_admin_users"))
        {
            return "dm_user";
        }
        else if (colType.equals("node_admin_groups"))
        {
            return "dm_group";
        }
        else if (colType.equals("node_admin_taxonomies"))
        {
            return "d2_taxonomy";
        }
        else if (colType.equals("node_admin_dictionaries"))
        {
            return "d2_dictionary";
        }
        else if (colType.equals("detail_retentions"))
        {
            return "dmc_rps_retainer";
        }
        else if (colType.equals("detail_markups"))
        {
            return "dmc_rps_markup_retainer";
        }
        else if (colType.equals("detail_workflow_overview"))
        {
            return "d2c_wfmanager";
        }

        return null;
    }

    // INSTANCE METHODS
    private List<Column> getColumnSetting(IDfSession session, String colType, boolean asDefault)
        throws DfException
    {
        // Reads the parallel colNames and colWidths lists for colType. colWidths needs at least as
        // many entries as colNames, since index i is read from both. The stored sort attribute
        // name must be non-null, as equals is called on it for every column.
        List<Column> columnsList = new ArrayList<Column>();
        Set<String> fixedAttrNames = s_fixedAttributes.get(colType);
        ID2cPreferences preferences;
        // getPreference and getColumnPreferences always pass false, so only other callers could
        // reach the default instance here.
        if (asDefault)
        {
            preferences = D2cPreferences.getDefaultInstance(session);
        }
        else
        {
            preferences = D2cPreferences.getInstance(session);
        }

        int index;
        IDfType type;
        final IDfBundle attributeBundle = DfAttributeBundle.getBundle(session);
        StringBuilder label = new StringBuilder(128);
        Map<String, String> optionsMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

        List<String> colNames = preferences.getColNames(colType);
        List<Integer> colWidths = preferences.getColWidths(colType);
        DqlOrder dqlOrder = preferences.getDqlOrder(colType);

        Integer colWidth;
        String colName, attrName, dctmLabel;
        final int size = colNames.size();
        String sObjectType = getObjectType(colType);

        for (int i = 0; i < size; i++)
        {
            colName = colNames.get(i);
            colWidth = colWidths.get(i);

            attrName = colName;
            type = null;
            // default data type until the attribute is found on a type
            int iDataType = IDfType.DF_UNDEFINED;
            // With no node object type, the dm_sysobject label is tried with a null default, then
            // getAttributeLabel with the column name itself as object type. With a node type,
            // getAttributeLabel uses that type.
            if (sObjectType == null)
            {
                dctmLabel = attributeBundle.getLabel(DfDocbaseConstants.DM_SYSOBJECT, colName, null);
                if (dctmLabel == null)
                {
                    dctmLabel = getAttributeLabel(attributeBundle, colName, colName);
                }
            }
            else if (sObjectType != null)
            {
                dctmLabel = getAttributeLabel(attributeBundle, colName, sObjectType);
            }
            else
            {
                dctmLabel = attributeBundle.getLabel(colName, colName);
            }

            // A dotted name such as "dm_document.title" splits into parent type "dm_document" and
            // attribute "title", and the parent type is then checked for the data type. Any
            // exception here is swallowed, leaving attrName as the full name and type as null; the
            // dm_sysobject fallback below then applies.
            try
            {
                index = colName.indexOf(".");
                if (index != -1)
                {
                    String parentType = colName.substring(0, index);
                    type = session.getType(parentType);
                    attrName = colName.substring(index + 1);
                }
            }
            catch (Exception e)
            {

            }

            label.setLength(0);
            label.append(dctmLabel);

            optionsMap.put(label.toString(), null);

            // A name ending in a dot, such as "dm_document.", leaves attrName empty, so it is
            // reset to the whole column name.
            if (attrName == null || attrName.length() == 0)
            {
                attrName = colName;
            }

            // Undotted names, and dotted ones whose parent type did not resolve, are typed against
            // dm_sysobject.
            if (type == null)
            {
                type = session.getType(DfDocbaseConstants.DM_SYSOBJECT);
            }

            if (type != null && attrName != null)
            {
                if (type.findTypeAttrIndex(attrName) != -1)
                {
                    iDataType = type.getTypeAttrDataType(attrName);
                }
            }

            // When neither the parent type nor dm_sysobject defines the attribute, the node object
            // type is tried. For example, a node_inbox_tasks column is looked up on
            // dmi_queue_item. If no type defines it, the column keeps DF_UNDEFINED.
            if (iDataType == IDfType.DF_UNDEFINED && sObjectType != null)
            {
                type = session.getType(sObjectType);
                if (type != null && attrName != null)
                {
                    if (type.findTypeAttrIndex(attrName) != -1)
                    {
                        iDataType = type.getTypeAttrDataType(attrName);
                    }
                }
            }

            // Columns with an empty name are dropped; every other column is emitted in stored
            // order with its stored width.
            if (attrName != null && attrName.length() > 0)
            {
                Column col = new Column();
                col.setName(colName);
                col.setLabel(label.toString());
                col.setWidth(colWidth);
                col.setType(iDataType);

                // Only the column whose name exactly equals the stored sort attribute carries a
                // direction; the rest leave it unset.
                if (dqlOrder.getAttrName().equals(colName))
                {
                    col.setDirection(dqlOrder.getDirection());
                }

                if (fixedAttrNames != null && fixedAttrNames.contains(colName))
                {
                    col.setFixed(true);
                }

                columnsList.add(col);
            }
        }

        return columnsList;
    }

    private void saveSettingsSelection(IDfSession session, List<Option> listSelection, String colType,
        boolean asDefault)
        throws DfException
    {
        int i, pos, width;
        String name;
        ID2cPreferences preferences;
        if (asDefault)
        {
            preferences = D2cPreferences.getDefaultInstance(session);
        }
        else
        {
            preferences = D2cPreferences.getInstance(session);
        }

        // Clearing first makes the saved order follow listSelection and removes any column left
        // out; an empty list saves an empty column set.
        preferences.truncateCol(colType);

        Option option;
        String line;
        for (i = 0; i < listSelection.size(); i++)
        {
            option = listSelection.get(i);

            // key is "name|width"
            line = option.getKey();
            // For example, key "title|170" gives name "title" and width 170. A key without '|', or
            // with a width that is not an integer, throws from substring or parseInt, and save is
            // then never reached.
            pos = line.indexOf('|');
            name = line.substring(0, pos);
            width = Integer.parseInt(line.substring(pos + 1));
            preferences.appendCol(colType, name, width);
        }
        preferences.save();
    }

    private List<Option> getSettingSource(IDfSession session, String colType, String typeName)
        throws DfException
    {
        // Builds the attributes a user may still add to colType's columns for typeName. These are
        // the attributes the mapping configuration lists for related types, or every attribute of
        // typeName when it lists none, minus the columns already chosen.
        List<Option> optionsList = new ArrayList<Option>();
        int i, pos;
        final IDfBundle attributeBundle = DfAttributeBundle.getBundle(session);
        if (typeName == null)
        {
            typeName = DfDocbaseConstants.DM_SYSOBJECT;
        }

        String strListSelection = null;

        ID2cPreferences preferences = D2cPreferences.getInstance(session);

        String newAttrName;
        List<String> hashAttr;
        List<String> setAttrNames = new ArrayList<String>();
        String attrName;
        ID2AttributeMappingConfig attributeMappingConfig;
        attributeMappingConfig = D2AttributeMappingConfig.getInstance(session);
        List<String> typeNames = attributeMappingConfig.getTypeNames();
        String tmpType;

        // get all attributes set dependently of D2-Config
        for (i = 0; i < typeNames.size(); i++)
        {
            // A configured type contributes when its name equals typeName ignoring case, or when
            // DfTypeUtil.isSubType(session, typeName, tmpType) holds. Calling removeAll before
            // addAll keeps each name once and moves repeated names to the end.
            tmpType = typeNames.get(i);
            if (tmpType != null)
            {
                if (tmpType.equalsIgnoreCase(typeName) ||
                    DfTypeUtil.isSubType(session, typeName, tmpType))
                {
                    List<String> tmpAttrNames = attributeMappingConfig.getAttrNamesForType(tmpType);

                    setAttrNames.removeAll(tmpAttrNames);
                    setAttrNames.addAll(tmpAttrNames);
                }
            }
        }

        // With no mapped attributes, every attribute of typeName becomes eligible; the loop over
        // the type's attributes below adds them to setAttrNames.
        boolean bSearchMapping = true;
        if (setAttrNames.size() == 0)
        {
            bSearchMapping = false;
        }

        // set hashAttr as independent attributes from selectList
        // or if no attributes from selectList
        if (strListSelection != null)
        {
            hashAttr = StringUtil.split(strListSelection, "\u00AC");
            for (i = 0; i < hashAttr.size(); i++)
            {
                newAttrName = hashAttr.get(i);
                pos = newAttrName.indexOf('|');
                if (pos != -1)
                {
                    newAttrName = newAttrName.substring(0, pos);
                }
                hashAttr.set(i, newAttrName);
            }
        }
        else
        {
            // The current column names of colType are the ones to exclude. The loop below strips
            // any type prefix, so "dm_document.title" becomes "title" and compares with the type's
            // bare attribute names.
            hashAttr = preferences.getColNames(colType);
        }
        for (i = 0; i < hashAttr.size(); i++)
        {
            attrName = hashAttr.get(i);

            pos = attrName.indexOf('.');
            if (pos != -1)
            {
                newAttrName = attrName.substring(pos + 1);
                hashAttr.set(i, newAttrName);
            }
        }

        // typeName must resolve to a type, since its methods are called without a null check.
        // attrs receives its attributes plus r_object_id in the extra last slot.
        IDfType type = session.getType(typeName);

        int count = type.getTypeAttrCount();
        String[] attrs = new String[count + 1];
        for (i = 0; i < count; i++)
        {
            attrs[i] = type.getTypeAttrNameAt(i);

            if (!bSearchMapping)
            {
                setAttrNames.add(type.getTypeAttrNameAt(i));
            }
        }
        attrs[count] = "r_object_id";

        StringBuilder label = new StringBuilder();
        Map<String, String> optionsMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        StringBuilder fullName;
        String nameOfType;
        String attrFullName;
        StringBuilder tmpAttrName;
        ID2Options options = D2Options.getInstance(session);
        int displayMode = options.getAttributeListDisplayMode();
        // Every name in attrs has an entry here, because both come from the same type and
        // r_object_id is added explicitly. The get below therefore does not return null for them.
        Map<String, String> mtypeByAttr = getAttrAndType(session, typeName);
        String dctmLabel;
        for (i = 0; i < attrs.length; i++)
        {
            attrName = attrs[i];

            // discard selected attributes
            if (hashAttr.contains(attrName) || !setAttrNames.contains(attrName))
            {
                continue;
            }

            nameOfType = mtypeByAttr.get(attrName).toString();
            attrFullName = null;

            // Attributes mapped to dm_sysobject keep their bare name, and others get a type
            // prefix. For example, attribute "my_attr" mapped to "my_doc" gives key
            // "my_doc.my_attr|170". 170 is the width given to every newly offered column.
            if (!nameOfType.equals(DfDocbaseConstants.DM_SYSOBJECT))
            {
                tmpAttrName = new StringBuilder(128);
                tmpAttrName.append(nameOfType);
                tmpAttrName.append('.');
                tmpAttrName.append(attrName);
                attrFullName = tmpAttrName.toString();
            }
            else
            {
                attrFullName = attrName;
            }

            // r_object_id's label is looked up under dm_sysobject. Since it is the last entry of
            // attrs, the changed typeName affects no other attribute.
            if (attrName.equals("r_object_id"))
            {
                typeName = "dm_sysobject";
            }

            fullName = new StringBuilder(attrFullName);
            fullName.append('|');
            fullName.append("170");

            pos = attrName.indexOf('.');
            if (pos == -1)
            {
                dctmLabel = attributeBundle.getLabel(typeName, attrName, attrName);
            }
            else
            {
                dctmLabel = attributeBundle.getLabel(attrFullName, attrFullName.substring(pos + 1));
            }

            // assert label is unique
            label.setLength(0);
            // Take attribute "title" with bundle label "Title". Mode 0 gives "Title", adding "
            // (title)" only if "Title" is already a key. Mode 1 gives "title", mode 2 "title
            // (Title)" and mode 3 "Title (title)". Modes 2 and 3 omit the bracket when name and
            // label are equal. Other modes leave the label empty.
            switch (displayMode)
            {
                case 0:
                    label.append(dctmLabel);
                    if (optionsMap.containsKey(label.toString()))
                    {
                        label.append(" (");
                        label.append(attrName);
                        label.append(')');
                    }
                    break;

                case 1:
                    label.append(attrName);
                    break;

                case 2:
                    label.append(attrName);
                    if (!attrName.equals(dctmLabel))
                    {
                        label.append(" (");
                        label.append(dctmLabel);
                        label.append(')');
                    }
                    break;

                case 3:
                    label.append(dctmLabel);
                    if (!attrName.equals(dctmLabel))
                    {
                        label.append(" (");
                        label.append(attrName);
                        label.append(')');
                    }
                    break;
                default:
                    break;
            }

            // The TreeMap is keyed by label and ignores case. Entries therefore come out sorted by
            // label regardless of case, and two labels differing only in case share one entry, the
            // later value replacing the earlier.
            optionsMap.put(label.toString(), fullName.toString());
        }

        String text, value;
        Option option;
        // The Option key is the "name|170" string and the value is the display label, the shape
        // that saveSettingsSelection parses on save.
        for (Map.Entry<String, String> e : optionsMap.entrySet())
        {
            text = e.getKey();
            value = e.getValue();
            option = new Option();
            option.setKey(value);
            option.setValue(text);
            optionsList.add(option);
        }

        return optionsList;
    }

    private Map<String, String> getAttrAndType(IDfSession session, String typeName)
        throws DfException
    {
        // Walks from typeName up through getSuperType until it yields null, recording for each
        // attribute name the type that lists it. Later puts overwrite earlier ones, so a name
        // listed by several types in the chain maps to the one highest up. r_object_id is then
        // forced to dm_sysobject.
        Map<String, String> result = new HashMap<String, String>();
        IDfType type = session.getType(typeName);

        int count;
        String attrName;
        while (type != null)
        {
            typeName = type.getName();
            count = type.getTypeAttrCount();
            for (int i = 0; i < count; i++)
            {
                attrName = type.getTypeAttrNameAt(i);
                result.put(attrName, typeName);
            }

            type = type.getSuperType();
        }

        result.put("r_object_id", "dm_sysobject");

        return result;
    }

    private List<Option> getSettingSelection(IDfSession session, String colType, boolean asDefault)
        throws DfException
    {
        // Turns colType's stored columns into options in stored order, without sorting or merging.
        // Each key is "name|width", e.g. "dm_document.title|200", which saveSettingsSelection
        // splits back apart; each value is the label for the display mode.
        List<Option> optionsList = new ArrayList<Option>();
        int i;
        Set<String> fixedAttrNames = s_fixedAttributes.get(colType);
        ID2cPreferences preferences;
        if (asDefault)
        {
            preferences = D2cPreferences.getDefaultInstance(session);
        }
        else
        {
            preferences = D2cPreferences.getInstance(session);
        }

        final IDfBundle attributeBundle = DfAttributeBundle.getBundle(session);
        StringBuilder label = new StringBuilder(128);
        Map<String, String> optionsMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        StringBuilder fullName;

        List<String> colNames = preferences.getColNames(colType);
        List<Integer> colWidths = preferences.getColWidths(colType);

        String colName, dctmLabel;
        final int size = colNames.size();
        String sObjectType = getObjectType(colType);

        int pos;
        String tmpAttrName;
        for (i = 0; i < size; i++)
        {
            colName = colNames.get(i);

            int columnWidth = colWidths.get(i);

            fullName = new StringBuilder(colName);
            fullName.append('|');
            fullName.append(columnWidth);

            // An undotted name with no node type uses the dm_sysobject label, then
            // getAttributeLabel on the name itself. Any column of a node type uses
            // getAttributeLabel with that type. A dotted name otherwise is looked up whole,
            // defaulting to the part after the dot.
            pos = colName.indexOf('.');
            if (pos == -1 && sObjectType == null)
            {
                dctmLabel = attributeBundle.getLabel(DfDocbaseConstants.DM_SYSOBJECT, colName, null);
                if (dctmLabel == null)
                {
                    dctmLabel = getAttributeLabel(attributeBundle, colName, colName);
                }
            }
            else if (sObjectType != null)
            {
                dctmLabel = getAttributeLabel(attributeBundle, colName, sObjectType);
            }
            else
            {
                dctmLabel = attributeBundle.getLabel(colName, colName.substring(pos + 1));
            }

            // With pos at -1, substring(0) returns the whole name, so both "title" and
            // "dm_document.title" give "title".
            tmpAttrName = colName.substring(pos + 1);

            // assert label is unique
            label.setLength(0);
            ID2Options options = D2Options.getInstance(session);
            switch (options.getAttributeListDisplayMode())
            {
                case 0:
                    label.append(dctmLabel);
                    if (optionsMap.containsKey(label.toString()))
                    {
                        label.append(" (");
                        label.append(tmpAttrName);
                        label.append(')');
                    }
                    break;

                case 1:
                    label.append(tmpAttrName);
                    break;

                case 2:
                    label.append(tmpAttrName);
                    if (!tmpAttrName.equals(dctmLabel))
                    {
                        label.append(" (");
                        label.append(dctmLabel);
                        label.append(')');
                    }
                    break;

                case 3:
                    label.append(dctmLabel);
                    if (!tmpAttrName.equals(dctmLabel))
                    {
                        label.append(" (");
                        label.append(tmpAttrName);
                        label.append(')');
                    }
                    break;
                default:
                    break;
            }

            // Only the label key matters in optionsMap: it lets display mode 0 detect a repeated
            // label and append the attribute name.
            optionsMap.put(label.toString(), null);
            Option option = new Option();
            option.setKey(fullName.toString());
            option.setValue(label.toString());

            if (fixedAttrNames != null && fixedAttrNames.contains(colName))
            {
                option.setFixed(true);
            }

            optionsList.add(option);
        }

        return optionsList;
    }

    private String getAttributeLabel(IDfBundle attributeBundle, String colName, String objectType)
        throws DfException
    {
        int pos;
        String label = null;

        // Names starting with "#" keep only the part after the last dot, so "#x.y" gives "y", then
        // look up objectType + ".y" with "y" as default. This branch runs whatever the bundle and
        // object type are.
        if (colName.startsWith("#"))
        {
            label = colName.substring(colName.lastIndexOf('.') + 1);
            label = attributeBundle.getLabel((objectType + "." + label), label);
        }
        else if (attributeBundle != null && objectType != null)
        {
            // An undotted name first gets the type-specific label with a null default, so a miss
            // can be seen. A second lookup then uses "" as the type and defaults to the name. A
            // dotted name is looked up whole, defaulting to the part after the dot.
            pos = colName.indexOf('.');
            if (pos == -1)
            {
                label = attributeBundle.getLabel(objectType, colName, null);
                if (label == null)
                {
                    // if label still null try without a type
                    label = attributeBundle.getLabel("", colName, colName);
                }
            }
            else
            {
                label = attributeBundle.getLabel(colName, colName.substring(pos + 1));
            }
        }
        else
        {
            // With no bundle or no object type, the column name itself is the label.
            label = colName;
        }

        return label;
    }

    /** Get dm_sysobject and all of its subtypes. */
    private List<Option> getAllTypeXml(IDfSession session)
        throws DfException
    {
        // The DQL lists type names in name order, restricted by attr_count <> start_pos. Only
        // dm_sysobject and the types whose IDfType reports them as its subtypes are kept.
        String dql = "select name as object_name from dm_type where attr_count <> start_pos order by name";

        Option option;
        int displayMode;
        StringBuilder label = new StringBuilder();
        Map<String, Option> optionsMap = new TreeMap<String, Option>(String.CASE_INSENSITIVE_ORDER);
        final ID2Options options = D2Options.getInstance(session);
        displayMode = options.getAttributeListDisplayMode();

        IDfCollection col = null;
        IDfQuery query;
        String tmpTypeName;
        final IDfBundle typeBundle = DfTypeBundle.getBundle(session);
        try
        {
            query = new DfQuery();
            query.setDQL(dql);
            // The collection is closed in the finally block, so it is released even when a type
            // lookup inside the loop throws.
            col = query.execute(session, IDfQuery.DF_READ_QUERY);

            String dctmLabel;
            while (col.next())
            {
                tmpTypeName = col.getString(DfDocbaseConstants.OBJECT_NAME);
                dctmLabel = typeBundle.getLabel(tmpTypeName, tmpTypeName);

                if (tmpTypeName.equals(DfDocbaseConstants.DM_SYSOBJECT) ||
                    session.getType(tmpTypeName).isSubTypeOf(DfDocbaseConstants.DM_SYSOBJECT))
                {
                    // assert label is unique
                    label.setLength(0);
                    switch (displayMode)
                    {
                        case 0:
                            label.append(dctmLabel);
                            // Checking dctmLabel is the same as checking the label built so far,
                            // since the label starts as dctmLabel.
                            if (optionsMap.containsKey(dctmLabel))
                            {
                                label.append(" (");
                                label.append(tmpTypeName);
                                label.append(')');
                            }
                            break;

                        case 1:
                            label.append(tmpTypeName);
                            break;

                        case 2:
                            label.append(tmpTypeName);
                            if (!tmpTypeName.equals(dctmLabel))
                            {
                                label.append(" (");
                                label.append(dctmLabel);
                                label.append(')');
                            }
                            break;

                        case 3:
                            label.append(dctmLabel);
                            if (!tmpTypeName.equals(dctmLabel))
                            {
                                label.append(" (");
                                label.append(tmpTypeName);
                                label.append(')');
                            }
                            break;

                        default:
                            break;
                    }

                    option = new Option();
                    option.setKey(tmpTypeName);
                    option.setValue(label.toString());
                    // dm_sysobject is the one preselected option. The TreeMap orders options by
                    // label ignoring case, and a later label equal to an earlier one apart from
                    // case replaces its option.
                    option.setSelected(tmpTypeName.equals(DfDocbaseConstants.DM_SYSOBJECT));
                    optionsMap.put(label.toString(), option);
                }
            }
        }
        finally
        {
            if (col != null)
            {
                col.close();
            }
        }

        return new ArrayList<Option>(optionsMap.values());
    }

    /** Get the types of the attribute mapping configuration with their labels. */
    private List<Option> getTypeFromSettings(IDfSession session)
        throws DfException
    {
        final IDfBundle typeBundle = DfTypeBundle.getBundle(session);
        ID2QueryConfig queryConfig = D2QueryConfig.getInstance(session);
        String dictionaryName = queryConfig.getObjectTypeDictionary();
        String dictionaryAliasLocale = queryConfig.getObjectTypeDictionaryAliasLocale();

        D2DictionaryInfoMap dictValues = null;
        // Labels come from the object type dictionary only when the query configuration names one
        // that is non-null and non-empty; it is read through D2DictionaryCache with the configured
        // alias locale.
        if (dictionaryName != null && dictionaryName.length() > 0)
        {
            dictValues = D2DictionaryCache.getCacheValues(session, dictionaryName, dictionaryAliasLocale, null);
        }

        ID2Options options = D2Options.getInstance(session);
        int displayMode = options.getAttributeListDisplayMode();
        Map<String, Option> optionsMap = new TreeMap<String, Option>(String.CASE_INSENSITIVE_ORDER);
        Option option;

        List<String> typeNames = new ArrayList<String>();
        ID2AttributeMappingConfig mappingConfig = D2AttributeMappingConfig.getInstance(session);

        typeNames = mappingConfig.getTypeNames();

        boolean isRegistered;
        String dctmLabel;
        IDfType type = null;

        // get labels
        for (int i = 0; i < typeNames.size(); i++)
        {
            StringBuilder label = new StringBuilder();
            String tmpTypeName = typeNames.get(i);

            // A dictionary label is used as it is, without display mode decoration and without
            // checking that the type exists.
            if (dictValues != null && dictValues.getLabel(tmpTypeName) != null)
            {
                label.append(dictValues.getLabel(tmpTypeName));
            }

            // Without a dictionary label, a type that session.getType cannot resolve is skipped
            // and yields no option.
            if (label.length() == 0)
            {
                dctmLabel = typeBundle.getLabel(tmpTypeName, tmpTypeName);

                type = session.getType(tmpTypeName);
                isRegistered = false;
                if (type == null)
                {
                    continue;
                }

                switch (displayMode)
                {
                    // In mode 0 the type name is appended only when the bundle label already keys
                    // an earlier option.
                    case 0:
                        label.append(dctmLabel);
                        if (optionsMap.containsKey(dctmLabel) || isRegistered)
                        {
                            label.append(" (");
                            label.append(tmpTypeName);
                            label.append(')');
                        }
                        break;

                    case 1:
                        label.append(tmpTypeName);
                        break;

                    case 2:
                        label.append(tmpTypeName);
                        if (!tmpTypeName.equals(dctmLabel))
                        {
                            label.append(" (");
                            label.append(dctmLabel);
                            label.append(')');
                        }
                        break;

                    case 3:
                        label.append(dctmLabel);
                        if (!tmpTypeName.equals(dctmLabel))
                        {
                            label.append(" (");
                            label.append(tmpTypeName);
                            label.append(')');
                        }
                        break;

                    default:
                        break;
                }

            }

            option = new Option();
            option.setKey(tmpTypeName);
            option.setValue(label.toString());
            // No type is preselected here, unlike getAllTypeXml, which selects dm_sysobject.
            option.setSelected(false);
            optionsMap.put(label.toString(), option);
        }

        return new ArrayList<Option>(optionsMap.values());
    }

    // INTERFACE METHODS

    /** {@inheritDoc} */
    @InjectSession
    @Override
    public List<Option> getFilters(Context context, String id) throws Exception
    {
        List<Option> options = new ArrayList<Option>();
        D2fsContext d2fsContext = (D2fsContext)context;

        // The Contents dictionary bundle is passed to ListFilters. When id resolves to an object,
        // that object becomes the context's first object before the filters are computed.
        MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2Content.class, "Contents");

        if (id != null && d2fsContext.getObject(id) != null)
        {
            d2fsContext.setFirstObject(d2fsContext.getObject(id));
        }
        Object value = new ListFilters().getValue(d2fsContext, dictionary, null);

        // Only XmlOption children become options: the key comes from their "value" attribute, the
        // text from "title", and the selection is carried over. A result that is not an XmlNode
        // yields an empty list.
        if (value instanceof XmlNode)
        {
            XmlNode xmlValues = (XmlNode)value;
            for (int i = 0; i < xmlValues.getChildNodeCount(); i++)
            {
                XmlNode tmpXmlNode = xmlValues.getChildNode(i);
                if (tmpXmlNode instanceof XmlOption)
                {
                    XmlOption xmlOption = (XmlOption)tmpXmlNode;
                    Option option = new Option();
                    option.setKey(xmlOption.getStringAttribute("value"));
                    option.setValue(xmlOption.getStringAttribute("title"));
                    option.setSelected(xmlOption.isSelected());

                    options.add(option);
                }
            }

            return options;
        }

        return options;
    }

    /** {@inheritDoc} */
    @InjectSession
    @Override
    public boolean setFilterActive(Context context, String filterName) throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;
        ID2cPreferences preferences = d2fsContext.getPreferences();
        // A null filterName changes nothing; true is returned whenever no exception escapes.
        if (filterName != null)
        {
            try
            {
                preferences.setFilterName(filterName);
                preferences.save();
            }
            catch (final D2MissingSessionException exc)
            {
                // Nothing to do, the session is not ready yet
            }
            catch (final C6ObjectNotFoundByNameException nfe)
            {
                // Exceptions other than these two propagate to the caller. In this branch the
                // show-version flag is set and saved after the warning.
                LOG.warn("Filter not found !", nfe);
                // show all versions only for the "All" filter
                boolean isShowVersion = "All".equals(filterName);
                preferences.setShowVersion(isShowVersion);
                preferences.save();
            }
        }

        return true;
    }

    /** {@inheritDoc} */
    @InjectSession
    @Override
    public String getLanguage(Context context) throws Exception
    {
        String language;

        // Returns only the language part of the stored default language, e.g. "fr" when LocaleUtil
        // yields a French locale. A null or empty value gives null, and so does any exception,
        // including a failed cast.
        try
        {
            D2fsContext d2fsContext = (D2fsContext)context;
            language = d2fsContext.getPreferences().getDefaultLanguage();
            if (StringUtil.isNullOrEmpty(language))
            {
                return null;
            }
            return LocaleUtil.getLocale(language).getLanguage();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** {@inheritDoc} */
    @InjectSession
    @Override
    public boolean setColumnPreference(Context context, ColumnPreference columnPreference,
        boolean asDefault)
        throws Exception
    {
        ID2cPreferences preferences;
        if (asDefault)
        {
            // asDefault writes to the default preference instance instead of the user's.
            preferences = D2cPreferences.getDefaultInstance(((D2fsContext)context).getSession());
        }
        else
        {
            preferences = D2cPreferences.getInstance(((D2fsContext)context).getSession());
        }

        // l'ordre de saisi des éléments d'une colonne est le même
        preferences.truncateCol(columnPreference.getColType());
        // Columns are appended in list order with their widths. Every column carrying a direction
        // is passed to setDqlOrder in that same order, and columns without one leave the sort
        // unchanged. A single save at the end persists the set, and it is not reached if an
        // earlier call throws.
        for (Column column : columnPreference.getColumns())
        {
            preferences.appendCol(columnPreference.getColType(), column.getName(), column.getWidth());

            if (column.getDirection() != null)
            {
                preferences.setDqlOrder(columnPreference.getColType(), column.getName(),
                    column.getDirection());
            }
        }
        preferences.save();

        return true;

    }
}
