/*
 * Builds XmlNode trees for D2fs responses: bare root envelopes (data, dialog, success, failure), a
 * failure node describing a Throwable, and named option lists filled from repository data through
 * an IDfSession or a D2fsContext. Most list builders follow one pattern: run a read-only DQL
 * query, walk the IDfCollection, append one XmlOption per row, and close the collection in a
 * finally block so it is released even when a row fails. Many name lists go through getXmlObjects,
 * which delegates to getXmlObjectsFromDql, and application names are merged by
 * addApplicationNames. Every member is static and no state is shared, so calls need no particular
 * order beyond the caller supplying an open session.
 */
package com.emc.d2fs.dctm.ui;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.exceptions.IC6Exception;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.utils.DfExceptionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.register.D2RegisterConfig;
import com.emc.d2.api.config.register.ID2RegisterConfig;
import com.emc.d2fs.dctm.exceptions.ID2fsXmlException;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class XmlFactory {

  public static XmlNode getRootData() {
    return new XmlNode("data");
  }

  public static XmlNode getRootDialog() {
    return new XmlNode("dialog");
  }

  public static XmlNode getRootFailure() {
    return new XmlNode("failure");
  }

  /**
   * Produces a failure node for any Throwable. An ID2fsXmlException builds its own node. Any other
   * exception gets a plain failure node whose title is the IC6Exception title when available,
   * otherwise the class name as returned by ClassUtil.getBaseClassName. Its message comes from
   * DfExceptionUtil.getMessage.
   */
  public static XmlNode getRootFailure(final Throwable e) {
    XmlNode result = null;
    if (e instanceof ID2fsXmlException) {
      // D2fs exception's specificity: return a well formatted failure child node.
      result = ((ID2fsXmlException) e).toXmlNode();
    } else {
      // Return a basic failure node.
      result = new XmlNode("failure");
      String title = null;
      if (e instanceof IC6Exception) {
        IC6Exception c6e = (IC6Exception) e;
        title = c6e.getTitle();
      } else {
        title = ClassUtil.getBaseClassName(e.getClass());
      }
      final String message = DfExceptionUtil.getMessage(e);
      result.setAttribute("title", title);
      result.setAttribute("message", message);
    }
    return result;
  }

  public static XmlNode getRootSuccess() {
    return new XmlNode("success");
  }

  /**
   * Returns an empty list when d2_documentset lacks an application_names attribute, because
   * findTypeAttrIndex returns -1 and the queries are skipped. The filtered variant reads only the
   * document set and module config types. The unfiltered one also reads dictionaries, taxonomies,
   * default values and create configs.
   */
  public static XmlNode getXmlApplicationNames(final IDfSession session, final String value, final boolean isFiltered)
                                                                                                                     throws DfException {
    XmlNode result = new XmlNode("list-application_names");
    if (session.getType("d2_documentset").findTypeAttrIndex("application_names") != -1) {
      // Names differing only in case collapse to the one inserted first, so "Sales" from
      // d2_documentset hides a later "sales". The set also yields names in case-insensitive order
      // whatever order the queries ran in.
      Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
      addApplicationNames(session, names, "d2_documentset");
      addApplicationNames(session, names, "d2_module_config");
      addApplicationNames(session, names, "d2_moduledoc_config");
      if (!isFiltered) {
        addApplicationNames(session, names, "d2_dictionary");
        addApplicationNames(session, names, "d2_taxonomy");
        addApplicationNames(session, names, "d2_default_value_config");
        addApplicationNames(session, names, "d2_create_config");
      }
      for (Iterator iterator = names.iterator(); iterator.hasNext();) {
        String tmObjectName = (String) iterator.next();
        // Empty names are skipped. An option is selected only when its name equals value exactly,
        // with case counted, even though the set itself ignores case.
        if (tmObjectName != null && tmObjectName.length() != 0) {
          XmlOption xmlOption = new XmlOption(tmObjectName, tmObjectName, tmObjectName.equals(value));
          result.appendXmlNode(xmlOption);
        }
      }
    }
    return result;
  }

  /**
   * Adds each distinct application_names value of objectType into the caller's set, so several
   * calls accumulate into one result. A null or empty type name skips the query, and null column
   * values are dropped.
   */
  private static void addApplicationNames(final IDfSession session, final Set<String> applicationNames,
                                          final String objectType) throws DfException {
    if (objectType != null && objectType.length() > 0) {
      IDfCollection col = null;
      try {
        // Execute the DQL query.
        IDfQuery query = new DfQuery();
        // The column is aliased to object_name so the collection is read with the same column name
        // used elsewhere. The order by does not matter to the caller, whose set re-sorts the
        // values.
        StringBuilder dql = new StringBuilder("select distinct(application_names) as ");
        dql.append("object_name").append(" from ");
        dql.append(objectType).append(" order by 1");
        query.setDQL(dql.toString());
        col = query.execute(session, IDfQuery.DF_READ_QUERY);
        while (col.next()) {
          final String objectName = col.getString("object_name");
          if (objectName != null) {
            applicationNames.add(objectName);
          }
        }
      } finally {
        if (col != null) {
          col.close();
        }
      }
    }
  }

  public static XmlNode getXmlApplicationNames(final IDfSession session, final String value) throws DfException {
    return XmlFactory.getXmlApplicationNames(session, value, false);
  }

  public static XmlNode getXmlAttributes(final IDfSession session) throws DfException {
    return XmlFactory.getXmlAttributes(session, false, false);
  }

  /**
   * Gathers string and integer attribute names of every dm_sysobject subtype except the excluded
   * ones, then returns them as sorted, duplicate-free options. Attributes starting with r_ are
   * kept only when includeReadOnly is true, and those starting with i_ only when includeInternal
   * is true.
   */
  public static XmlNode getXmlAttributes(final IDfSession session, final boolean includeReadOnly,
                                         final boolean includeInternal) throws DfException {
    XmlNode result = new XmlNode("list-attributes");
    List<String> listAttributes = new ArrayList<String>();

    // In the like pattern the escape character '/' is never used, so every type whose name starts
    // with d2 is excluded, and the listed system types are excluded too.
    String dql = "select r_type_name as object_name from dmi_type_info where any r_supertype = 'dm_sysobject' "
        + "and r_type_name not like 'd2%' escape '/' and r_type_name not in "
        + "('dm_plugin', 'dm_java', 'dm_email_message', 'dm_esign_template', 'dm_format_preferences', "
        + "'dm_menu_system', 'dm_xml_config', 'dm_xml_style_sheet', 'dm_xml_zone', 'dm_xml_custom_code', "
        + "'dm_docset', 'dm_docset_run')";
    IDfQuery query = new DfQuery();
    IDfCollection col = null;
    try {
      query.setDQL(dql);
      col = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (col.next()) {
        String typeName = col.getString("object_name");
        // Each type row triggers a session.getType lookup, so the cost grows with the number of
        // subtypes in the repository.
        IDfType type = session.getType(typeName);
        int attrCount = type.getTypeAttrCount();
        for (int i = 0; i < attrCount; i++) {
          int dataType = type.getTypeAttrDataTypeAt(i);
          if (dataType == IDfType.DF_STRING || dataType == IDfType.DF_INTEGER) {
            String attrName = type.getTypeAttrNameAt(i);
            // Because && binds tighter than ||, this reads as "not r_ or includeReadOnly". The i_
            // test below works the same way with includeInternal.
            if (!attrName.startsWith("r_")
                || attrName.startsWith("r_") && includeReadOnly) {
              if (!attrName.startsWith("i_")
                  || attrName.startsWith("i_") && includeInternal) {
                listAttributes.add(attrName);
              }
            }
          }
        }
      }
    } finally {
      if (col != null) {
        col.close();
      }
    }

    // Sort and remove duplicates.
    Collections.sort(listAttributes);
    // The list is sorted first so equal names sit next to each other, and a name is emitted only
    // when it differs from the previous one. For example, title, object_name, title sorts to
    // object_name, title, title and yields two options. A null previous value makes the first name
    // always pass.
    String previousAttrName = null;
    int size = listAttributes.size();
    for (int i = 0; i < size; i++) {
      String attrName = listAttributes.get(i);
      if (!attrName.equals(previousAttrName)) {
        XmlOption xmlOption = new XmlOption(attrName);
        result.appendXmlNode(xmlOption);
        previousAttrName = attrName;
      }
    }

    return result;
  }

  /**
   * Lists non-system attribute names of dm_sysobject subtypes. The flag changes which data types
   * pass. When bDateTimeType is false, the last test is true for any non-time type, so every type
   * except time passes. When it is true, only string, integer, boolean and time attributes pass.
   */
  public static XmlNode getXmlAllAttributes(final IDfSession session, final boolean bDateTimeType)
                                                                                                  throws DfException {
    XmlNode result = new XmlNode("list-attributes");
    List<String> listAttributes = new ArrayList<String>();

    String dql = "select r_type_name as object_name from dmi_type_info where any r_supertype = 'dm_sysobject' "
        + "and r_type_name not like 'd2%' escape '/' and r_type_name not in "
        + "('dm_plugin', 'dm_java', 'dm_email_message', 'dm_esign_template', 'dm_format_preferences', "
        + "'dm_menu_system', 'dm_xml_config', 'dm_xml_style_sheet', 'dm_xml_zone', 'dm_xml_custom_code', "
        + "'dm_docset', 'dm_docset_run')";
    IDfQuery query = new DfQuery();
    IDfCollection col = null;
    try {
      query.setDQL(dql);
      col = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (col.next()) {
        String typeName = col.getString("object_name");
        IDfType type = session.getType(typeName);
        int attrCount = type.getTypeAttrCount();
        for (int i = 0; i < attrCount; i++) {
          int dataType = type.getTypeAttrDataTypeAt(i);
          if (dataType == IDfType.DF_STRING || dataType == IDfType.DF_INTEGER || dataType == IDfType.DF_BOOLEAN
              || (dataType == IDfType.DF_TIME) == bDateTimeType) {
            String attrName = type.getTypeAttrNameAt(i);
            // Names starting with r_ or i_ are dropped, except r_is_virtual_doc. That attribute is
            // kept so it can still be chosen although it is a read-only system attribute.
            if (!attrName.startsWith("r_")
                && !attrName.startsWith("i_")) {
              listAttributes.add(attrName);
            } else if (attrName.equals(DfDocbaseConstants.R_IS_VIRTUAL_DOC)) {
              listAttributes.add(attrName);
            }
          }
        }
      }
    } finally {
      if (col != null) {
        col.close();
      }
    }

    // Sort and remove duplicates.
    Collections.sort(listAttributes);
    String previousAttrName = null;
    int size = listAttributes.size();
    for (int i = 0; i < size; i++) {
      String attrName = listAttributes.get(i);
      if (!attrName.equals(previousAttrName)) {
        XmlOption xmlOption = new XmlOption(attrName);
        result.appendXmlNode(xmlOption);
        previousAttrName = attrName;
      }
    }

    return result;
  }

  /**
   * Selects upper(object_name) as the first column so that "order by 1" sorts names
   * case-insensitively, while the option value still comes from the original object_name column.
   * The linked-document flag adds a where clause that keeps only configs marked
   * for_linked_document.
   */
  public static XmlNode getXmlCreateConfig(final D2fsContext context, final boolean onlyForLinkedDocument) throws DfException,
                                                                                                        D2fsException {
    StringBuilder dql = new StringBuilder();
    dql.append("select upper(object_name), object_name from d2_create_config");
    if (onlyForLinkedDocument) {
      dql.append(" where for_linked_document = true");
    }
    dql.append(" order by 1");
    return getXmlObjectsFromDql(context, "list-create-config", dql.toString(), "object_name", null);
  }

  public static XmlNode getXmlDocumentSet(final D2fsContext context) throws DfException, D2fsException {
    // Orders document sets by their order_no attribute rather than by name.
    return XmlFactory.getXmlObjects(context, "d2_documentset", "list-documentset", "order_no");
  }

  /**
   * Passes only the context and type to getXmlObjects, so this overload sorts by the first column,
   * the upper-cased name.
   */
  public static XmlNode getXmlDocumentSet(final D2fsContext context, final String orderby) throws DfException,
                                                                                          D2fsException {
    return XmlFactory.getXmlObjects(context, "d2_documentset", "list-documentset");
  }

  public static XmlNode getXmlDocumentType(final D2fsContext context) throws DfException, D2fsException {
    // The DQL text comes from the shared D2fsDqlManager instance, and each option's value is read
    // from that query's r_object_type column.
    final D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
    final String dql = dqlManager.getDocumentTypes();
    return getXmlObjectsFromDql(context, "list-document", dql, "r_object_type", null);
  }

  /**
   * Returns each visible format as an option whose label is its description, sorted by the
   * upper-cased description in column 4. When a description is empty, the format name is used as
   * the label so no option is shown blank.
   */
  public static XmlNode getXmlFormats(final IDfSession session) throws DfException {
    XmlNode xmlFormatList = new XmlNode("list-formats");

    StringBuilder dql = new StringBuilder(128);
    // Order by the upper-cased description.
    dql.append("select name, description, is_hidden, upper(description) from dm_format where is_hidden = false order by 4");
    IDfQuery query = new DfQuery();
    IDfCollection col = null;
    try {
      query.setDQL(dql.toString());
      col = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (col.next()) {
        String name = col.getString("name");
        String description = col.getString("description");
        description = (description.length() == 0) ? name : description;
        xmlFormatList.appendXmlNode(new XmlOption(name, description));
      }
    } finally {
      if (col != null) {
        col.close();
      }
    }

    return xmlFormatList;
  }

  public static XmlNode getXmlUsersAndGroups(final D2fsContext context) throws DfException, D2fsException {
    // In a LIKE pattern the underscore matches any single character, so names such as grpXwf...
    // are excluded along with those starting grp_wf. The same applies in getXmlGroups.
    String dql = "select upper(user_name), user_name from dm_user where user_name not like 'grp_wf%' order by 1";
    return getXmlObjectsFromDql(context, "list-users", dql, "user_name", null);
  }

  public static XmlNode getXmlGroups(final D2fsContext context) throws DfException, D2fsException {
    String dql = "select upper(group_name), group_name from dm_group where group_name not like 'grp_wf%' order by 1";
    return getXmlObjectsFromDql(context, "list-group", dql, "group_name", null);
  }

  public static XmlNode getXmlUsers(final D2fsContext context) throws DfException, D2fsException {
    // Unlike getXmlUsersAndGroups, this keeps only dm_user rows that are not groups, whatever
    // their name.
    String dql = "select upper(user_name), user_name from dm_user where r_is_group = false order by 1";
    return getXmlObjectsFromDql(context, "list-users", dql, "user_name", null);
  }

  public static XmlNode getXmlInheritance(final D2fsContext context) throws DfException, D2fsException {
    return getXmlObjects(context, "d2_inheritance_config", "list-inheritance");
  }

  public static XmlNode getXmlLifeCycle(final D2fsContext context) throws DfException, D2fsException {
    // The policy names and the lifecycle config names are combined by a union. The trailing "order
    // by 1" sorts the combined result by the upper-cased name.
    String dql = "select upper(object_name), object_name from dm_policy union ";
    dql += "select upper(object_name), object_name from d2_lifecycle_config order by 1";
    return getXmlObjectsFromDql(context, "list-lifecycle", dql, "object_name", null);
  }

  public static XmlNode getXmlWorkflow(final D2fsContext context) throws DfException, D2fsException {
    return getXmlObjects(context, "d2_workflow_config", "list-workflow");
  }

  public static XmlNode getXmlDefaultValues(final D2fsContext context) throws DfException, D2fsException {
    return getXmlObjects(context, "d2_default_value_config", "list-default-values");
  }

  public static XmlNode getXmlListDictionaryAliasLocale(final IDfSession session) throws DfException {
    return XmlFactory.getXmlListDictionaryAliasLocale(session, false);
  }

  /**
   * Returns one dictionary element per d2_dictionary row, named after the dictionary, with an
   * alias child per alias and a locale child per locale. With filterDqlDictionary set, DQL-backed
   * dictionaries are left out unless they are marked as caches. Rows where is_dql is null count as
   * non-DQL.
   */
  public static XmlNode getXmlListDictionaryAliasLocale(final IDfSession session, final boolean filterDqlDictionary) throws DfException {

    XmlNode result = new XmlNode("list-dictionary");

    StringBuilder dql = new StringBuilder();
    dql.append("select upper(object_name), object_name from ").append("d2_dictionary");
    if (filterDqlDictionary) {
      // Remove the dql dictionaries but not the caches.
      dql.append(" where (is_dql is null or is_dql = false or is_dql_cache = true)");
    }
    dql.append(" order by 1");
    IDfQuery query = new DfQuery();
    IDfCollection col = null;
    try {
      query.setDQL(dql.toString());
      col = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (col.next()) {
        String objectName = col.getString("object_name");
        XmlNode node = result.appendChildNode("dictionary");
        node.setAttribute("name", objectName);
        // Each dictionary row loads the full dictionary by name while the collection is still
        // open, so a failure here leaves the collection to the finally block.
        final ID2Dictionary dictionary = D2Dictionary.getInstanceByName(session, objectName);
        // Get the aliases.
        final int aliasCount = dictionary.getAliasCount();
        for (int i = 0; i < aliasCount; i++) {
          XmlNode xmlAlias = node.appendChildNode("alias");
          xmlAlias.setAttribute("name", dictionary.getAliasName(i));
        }
        // Get the locales.
        final int localeCount = dictionary.getLocaleCount();
        for (int i = 0; i < localeCount; i++) {
          XmlNode xmlLocale = node.appendChildNode("locale");
          xmlLocale.setAttribute("name", dictionary.getLocaleName(i));
        }
      }
    } finally {
      if (col != null) {
        col.close();
      }
    }

    return result;
  }

  /**
   * Reads the repeating dd_locales value of the docbase config, so the list follows the
   * repository's configured data-dictionary locales in their stored order. It appends one locale
   * child per value and runs no DQL query.
   */
  public static XmlNode getXmlLocale(final IDfSession session) throws DfException {
    XmlNode result = new XmlNode("list-locales");
    IDfTypedObject docbaseConfig = session.getDocbaseConfig();
    int count = docbaseConfig.getValueCount("dd_locales");
    for (int i = 0; i < count; i++) {
      result.appendChildNode("locale", docbaseConfig.getRepeatingString("dd_locales", i));
    }
    return result;
  }

  public static XmlNode getXmlPropertyPage(final D2fsContext context) throws DfException, D2fsException {
    return getXmlObjects(context, "d2_property_config", "list-property");
  }

  public static XmlNode getXmlRegisterTable(final IDfSession session) throws DfException {
    // Root node.
    final XmlNode result = new XmlNode("list-register");

    // When d2_register_config is not installed, an empty list-register node is returned instead of
    // running a query on a missing type.
    if (DfTypeUtil.isInstalled(session, "d2_register_config")) {
      // First, execute the dql to obtain the register config objects.
      String dql = "select object_name from d2_register_config order by 1";
      IDfQuery query = new DfQuery();
      IDfCollection col = null;
      try {
        query.setDQL(dql);
        col = query.execute(session, IDfQuery.DF_READ_QUERY);
        while (col.next()) {
          String objectName = col.getString("object_name");
          XmlNode xmlRegister = result.appendChildNode("d2_register_config");
          xmlRegister.setAttribute("name", objectName);
          // Query the object to obtain all the attributes.
          final ID2RegisterConfig register = D2RegisterConfig.getInstanceByName(session, objectName);
          List attrList = register.getAttrNames();
          for (int i = 0; i < attrList.size(); i++) {
            xmlRegister.appendXmlNode(new XmlOption((String) attrList.get(i)));
          }
        }
      } finally {
        if (col != null) {
          col.close();
        }
      }
    }

    return result;
  }

  /**
   * Lists relation types sorted by upper-cased name. Each option carries a permanent_link
   * attribute copied from the row's boolean, so the client can tell permanent relations from the
   * others.
   */
  public static XmlNode getXmlRelationType(final IDfSession session) throws DfException {
    // Root node
    XmlNode result = new XmlNode("list-relation-type");

    // Execute the DQL query.
    String dql = "select upper(relation_name), relation_name, permanent_link from dm_relation_type order by 1";
    IDfQuery query = new DfQuery();
    IDfCollection col = null;
    try {
      query.setDQL(dql);
      col = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (col.next()) {
        final String relationName = col.getString("relation_name");
        final XmlOption xmlOption = new XmlOption(relationName);
        xmlOption.setAttribute("permanent_link", col.getBoolean("permanent_link"));
        result.appendXmlNode(xmlOption);

      }
    } finally {
      if (col != null) {
        col.close();
      }
    }

    return result;
  }

  /**
   * Uses the generic node name list-objects when the caller gives none.
   */
  public static XmlNode getXmlObjects(final D2fsContext context, final String objectType) throws DfException,
                                                                                         D2fsException {
    return XmlFactory.getXmlObjects(context, objectType, "list-objects");
  }

  public static XmlNode getXmlObjects(final D2fsContext context, final String objectType, final String nodeName) throws DfException,
                                                                                                           D2fsException {
    // "1" orders by the first selected column, upper(object_name), giving case-insensitive name
    // order.
    return XmlFactory.getXmlObjects(context, objectType, nodeName, "1");
  }

  /**
   * Builds a name list for any type that has an object_name attribute. orderBy is inserted into
   * the DQL as it stands, either a column position such as "1" or an attribute name such as
   * order_no. If the type is not installed, an empty node named nodeName is returned, so callers
   * get a valid node rather than a query error.
   */
  public static XmlNode getXmlObjects(final D2fsContext context, final String objectType, final String nodeName, final String orderBy)
                                                                                                                                       throws DfException,
                                                                                                                                       D2fsException {
    // No option is selected by default.
    final String defaultValue = null;
    XmlNode result = null;
    if (DfTypeUtil.isInstalled(context.getSession(), objectType)) {
      StringBuilder dql = new StringBuilder();
      dql.append("select upper(object_name), object_name from ").append(objectType).append(" order by ").append(orderBy);
      result = getXmlObjectsFromDql(context, nodeName, dql.toString(), "object_name", defaultValue);
    } else {
      result = new XmlNode(nodeName);
    }
    return result;
  }

  /**
   * Runs any read query and turns the attrName column of each row into an option whose value and
   * label are both that column's text. The node keeps the row order of the query, so sorting must
   * be done in the DQL.
   */
  public static XmlNode getXmlObjectsFromDql(final D2fsContext context, final String nodeName, final String dql,
                                             final String attrName, final String defaultValue) throws DfException,
                                                                                              D2fsException {
    final XmlNode result = new XmlNode(nodeName);
    IDfQuery query = new DfQuery();
    IDfCollection col = null;
    try {
      query.setDQL(dql);
      col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);
      while (col.next()) {
        final String attrValue = col.getString(attrName);
        // An option is selected when its value equals the default value.
        result.appendXmlNode(new XmlOption(attrValue, attrValue, attrValue.equals(defaultValue)));
      }
    } finally {
      if (col != null) {
        col.close();
      }
    }
    return result;
  }

  /**
   * Unlike getXmlFormats, the label is the raw description with no fallback to the name. No option
   * is ever selected, and each option also carries the format's dos_extension so the client can
   * map extensions.
   */
  public static XmlNode getXmlFormat(final D2fsContext context) throws DfException, D2fsException {
    // Root node.
    XmlNode result = new XmlNode("list-formats");

    // Execute the DQL query to obtain the formats.
    final String dql = "select upper(description), name, description, dos_extension from dm_format where is_hidden = false order by 1";
    IDfQuery query = new DfQuery();
    IDfCollection col = null;
    try {
      query.setDQL(dql);
      col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);
      while (col.next()) {
        String key = null;
        String label = null;
        String dosExtension = null;
        key = col.getString("name");
        label = col.getString("description");
        dosExtension = col.getString("dos_extension");
        XmlNode option = new XmlOption(key, label, false);
        option.setAttribute("dos_extension", dosExtension);
        result.appendXmlNode(option);
      }
    } finally {
      if (col != null) {
        col.close();
      }
    }

    return result;
  }

  public static XmlNode getXmlMethods(final D2fsContext context) throws DfException, D2fsException {
    // The name is not upper-cased here, so the order is whatever the server gives for object_name
    // directly.
    String dql = "select object_name from dm_method order by 1";
    return getXmlObjectsFromDql(context, "list-methods", dql, DfDocbaseConstants.OBJECT_NAME, null);
  }

  public static XmlNode getXmlTypes(final D2fsContext context) throws DfException, D2fsException {
    XmlNode result = new XmlNode("list-types");
    // In Java the pattern text is d2\_% with escape character backslash, so the underscore is
    // literal. Only types starting with "d2_" are excluded, unlike the broader d2 prefix test in
    // getXmlAttributes. Subtypes of dm_user and dm_group are included alongside sysobject types.
    final StringBuilder dql = new StringBuilder()
                                                 .append("select r_type_name as object_name from dmi_type_info")
                                                 .append(" where (any r_supertype = 'dm_sysobject' or any r_supertype = 'dm_user'")
                                                 .append(" or any r_supertype = 'dm_group') and r_type_name not like 'd2\\_%'")
                                                 .append(" escape '\\' order by 1");

    IDfQuery query = new DfQuery();
    IDfCollection col = null;
    try {
      query.setDQL(dql.toString());
      col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);
      while (col.next()) {
        final String tmpObjectName = col.getString(DfDocbaseConstants.OBJECT_NAME);
        final XmlOption xmlOption = new XmlOption(tmpObjectName);
        result.appendXmlNode(xmlOption);
      }
    } finally {
      if (col != null) {
        col.close();
      }
    }
    return result;
  }

  /**
   * Copies every map entry onto the node as an attribute. A null map or node makes the call do
   * nothing. Keys are cast to String and values are passed through unchanged to setAttribute.
   */
  public static void setAttributes(final XmlNode node, final Map<String, Object> attributes) {
    if (attributes != null && node != null) {
      for (Iterator iterator = attributes.entrySet().iterator(); iterator.hasNext();) {
        Map.Entry entry = (Map.Entry) iterator.next();
        node.setAttribute((String) entry.getKey(), entry.getValue());
      }
    }
  }
}
