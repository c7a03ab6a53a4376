/*
 * Turns repository query results and inbox queue entries into the Item and Node models used for
 * document lists and tree nodes. getListItem runs a DQL string through D2Query, or takes a ready
 * collection or an inbox manager, and builds one Item per row via getItem. getItem combines id,
 * type, icon, lock state, immutability, child presence and version label with per-column
 * attributes filled by fillAttributesFromCollection. Property style rules from getPropertyStyles
 * are matched against each value to attach rendering options. An instance keeps per-listing state
 * (virtual-document numbering counters and a lazily loaded checkout map), so the rows of one
 * listing should pass through one instance in order.
 */
package com.emc.d2fs.dctm.doclist;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.dctm.queries.D2Collection;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.queries.D2Query;
import com.emc.common.dctm.queries.ID2Collection;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.DateUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.workflow.D2InboxManager;
import com.emc.d2.api.d2link.D2LinkCheckout;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.servlets.caches.D2X3ImageCache;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.models.rendering_options.RenderingOption;
import com.emc.d2fs.utils.AttributeTimeUtils;
import com.emc.d2fs.utils.AttributeUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Builds list items and tree nodes from collection rows or persistent objects; instances hold
 * state that accumulates across calls.
 */
public class ContentBuilder {
  /**
   * Counter stack for virtual-document numbering: index k holds the current sibling number at
   * depth k+1, so the joined values give labels like 1.2.3. It grows and shrinks as rows of
   * different depths arrive.
   */
  private final List<Integer> m_vdNumber = new ArrayList<Integer>();

  /**
   * Lock states returned by getLock: no lock, locked by the login user, locked by another user,
   * and the two variants found through the D2Link checkout map.
   */
  public final static String LOCK_BY_NONE = "None";
  public final static String LOCK_BY_YOU = "You";
  public final static String LOCK_BY_ANOTHER = "Another";
  public final static String LOCK_BY_YOU_LINK = "YouLink";
  public final static String LOCK_BY_ANOTHER_LINK = "AnotherLink";

  /**
   * Attribute names shared with callers: the inbox associate id, the suffix added to icon classes
   * in thumbnail view, the search matching-terms column and the virtual-document depth column.
   */
  public final static String ASSOCIATE_ID = "associate_id";
  public final static String THUMBNAIL = "Thumbnail";
  public final static String MATCHING_TERMS = "matchingTerms";
  public final static String DEPTH = "depth";

  /**
   * Fallback view mode when the caller passes null.
   */
  private final String m_viewMode = "details";

  /**
   * Lazily filled by getCheckoutDocument on first use and then reused for the life of this
   * instance.
   */
  private Map<IDfId, String> m_checkoutMap = null;

  /**
   * Convenience overload that leaves the query's own DQL columns out of the attribute list.
   */
  public List<Item> getListItem(D2fsContext d2fsContext, Object dataSource, List<String> listColNames,
      Set<String> listSelectedId, boolean bShowAllVersion, String viewMode, String checkChildren) throws DfException,
      D2fsException {
    return getListItem(d2fsContext, dataSource, listColNames, listSelectedId, bShowAllVersion, viewMode, checkChildren,
        false);
  }

  /**
   * Note that listColNames is the caller's list and is modified here (version label and thumbnail
   * column added, DQL columns appended) before a deduplicated copy replaces the local reference.
   */
  public List<Item> getListItem(D2fsContext d2fsContext, Object dataSource, List<String> listColNames,
      Set<String> listSelectedId, boolean bShowAllVersion, String viewMode, String checkChildren, boolean addDqlColumnToAttributes)
      throws DfException, D2fsException {
    List<Item> result = new ArrayList<Item>();
    if (viewMode == null) {
      viewMode = m_viewMode;
    }
    ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
    IDfSession session = d2fsContext.getSession();

    IDfMapping mapping = D2AttributeMappingCache.getMapping(session);

    D2Query d2Query = new D2Query(session);
    d2Query.setMapping(mapping);

    d2Query.setDateFormat(d2cPreferences.getD2DateFormat());
    if (bShowAllVersion) {
      // The version label column is selected so getItem can read it, even though it is later
      // removed from the columns shown as attributes.
      listColNames.add(DfDocbaseConstants.R_VERSION_LABEL);
    }
    String thumbAttrName = null;
    if (viewMode != null && viewMode.equals("thumbnails")) {
      if (listColNames == null) {
        listColNames = new ArrayList<String>();
      }
      // Builds a DQL select expression aliased mfile_url2, which getThumbnailURL later reads. For
      // example, with format "jpeg_th" and size 100 the text is
      // dm_document.mfile_url('jpeg_th',0,'100') as mfile_url2.
      thumbAttrName = new StringBuilder("dm_document.mfile_url('").append(d2cPreferences.getThumbnailsFormat())
          .append("',0,'").append(d2cPreferences.getThumbnailsSize()).append("') as mfile_url2").toString();
      listColNames.add(thumbAttrName);
    }

    // Loaded once per listing and shared by every row, so the rule map is not refetched for each
    // item.
    Map<Integer, String[]> propertyStyles = getPropertyStyles(d2fsContext);
    if (dataSource instanceof String || dataSource instanceof ID2Collection) {
      ID2Collection d2Col = null;
      if (dataSource instanceof String) {
        // The column list is passed into the query so the extra columns added above appear in the
        // result rows.
        d2Col = d2Query.execute((String) dataSource, listColNames, true);
        if (addDqlColumnToAttributes) {
          listColNames.addAll(d2Query.getDqlColNames());
        }
      } else if (dataSource instanceof ID2Collection) {
        d2Col = (ID2Collection) dataSource;
      }

      if (viewMode != null && viewMode.equals("thumbnails") && thumbAttrName != null) {
        listColNames.add(thumbAttrName);
      }

      // Removing the version label here keeps it out of the attribute columns while still having
      // been selected by the query.
      if (bShowAllVersion) {
        listColNames.remove(DfDocbaseConstants.R_VERSION_LABEL);
      }
      // Copying through a HashSet drops duplicates, such as the thumbnail column added both before
      // and after the query, but the resulting column order follows the hash set rather than the
      // caller's order.
      listColNames = new ArrayList<String>(new HashSet<String>(listColNames));

      while (d2Col.next()) {
        // Rows whose filter_depth column is 0 are skipped entirely, and no item is built for them.
        if (d2Col.hasAttr("filter_depth") && d2Col.getInt("filter_depth") == 0) {
          continue;
        }
        result.add(getItem(d2Col, listColNames, listSelectedId, checkChildren, d2cPreferences, propertyStyles));
      }
    } else if (dataSource instanceof D2InboxManager) {
      D2InboxManager inbox = (D2InboxManager) dataSource;
      ID2cPreferences preferences = d2fsContext.getPreferences();
      D2DateFormat dateFormat = preferences.getD2DateFormat();
      for (int queueIndex = 0; queueIndex < inbox.getCount(); queueIndex++) {
        Item item = getItem(inbox, queueIndex, listColNames, listSelectedId, viewMode, dateFormat, propertyStyles);
        result.add(item);
      }
    }

    return result;
  }

  /**
   * Reads the property_styles entry from the cached graphic rules. Null is returned when the cache
   * has no values, no such entry, or an entry that is not a Map. The keys are hash codes of
   * attribute name plus value, as computed in getRenderingOption.
   */
  public Map<Integer, String[]> getPropertyStyles(D2fsContext d2fsContext) throws DfException, D2fsException {
    Map<String, Serializable> graphicRules = D2X3ImageCache.getValues(d2fsContext);
    Serializable graphicData = (graphicRules != null) ? graphicRules.get("property_styles") : null;
    return (graphicData != null && graphicData instanceof Map) ? (Map<Integer, String[]>) graphicData : null;
  }

  /**
   * Finds the style rule for one value by hashing the attribute's short name concatenated with the
   * value text and looking it up in the rule map. For example, attrName "doc.status" with value
   * "Draft" becomes "status" and the key "statusDraft".hashCode(). Returns null when no rule
   * matches.
   */
  private RenderingOption getRenderingOption(Map<Integer, String[]> mappingPropertyStyles, String attrName, Object valueObject,
      DateFormat dateformat) {
    String attrValue = null;
    boolean isRepeating = (valueObject != null && valueObject instanceof List);
    if (isRepeating) {
      // For repeating attributes, we apply the rendering of the first rendered element in the list.
      List<Object> values = (List<Object>) valueObject;
      // Null elements are skipped; the first element whose key matches a rule wins, and later
      // elements are not checked.
      for (Object objectValue : values) {
        if (objectValue != null) {
          attrValue = null;
          if (objectValue instanceof Date) {
            Date date = (Date) objectValue;
            attrValue = dateformat.format(date);
          } else if (objectValue instanceof IDfValue && ((IDfValue) objectValue).getDataType() == IDfValue.DF_TIME) {
            IDfTime date = ((IDfValue) objectValue).asTime();
            if (!date.isNullDate()) {
              attrValue = dateformat.format(date.getDate());
            } else {
              attrValue = "";
            }
          } else if (objectValue instanceof IDfValue) {
            attrValue = getDfValueAsString((IDfValue) objectValue);
          } else {
            attrValue = objectValue.toString();
          }
          if (attrValue != null) {
            // Only the part after the last dot is used, so qualified column names such as
            // type.attribute match rules written with the bare attribute name.
            if (attrName != null && attrName.contains(".")) {
              String[] arrtNameFragments = attrName.split("\\.");
              attrName = arrtNameFragments[arrtNameFragments.length - 1];
            }
            int hashCode = (attrName + attrValue).hashCode();

            if (mappingPropertyStyles.containsKey(hashCode)) {
              String[] propertyStyleRule = mappingPropertyStyles.get(hashCode);
              return createRenderingOption(propertyStyleRule);
            }
          }
        }
      }
      return null;
    } else {
      // A String is used as-is, and null becomes "". An IDfValue is converted by
      // getDfValueAsString; any other object (an Integer, say) also reaches that method as null
      // and so becomes "".
      attrValue = (valueObject != null && valueObject instanceof String) ? (String) valueObject : null;

      if (valueObject == null) {
        attrValue = "";
      }
      if (attrValue == null) {
        IDfValue value = (valueObject != null && valueObject instanceof IDfValue) ? (IDfValue) valueObject : null;
        attrValue = getDfValueAsString(value);
      }

      if (attrName != null && attrName.contains(".")) {
        String[] arrtNameFragments = attrName.split("\\.");
        attrName = arrtNameFragments[arrtNameFragments.length - 1];
      }
      int hashCode = (attrName + attrValue).hashCode();
      if (mappingPropertyStyles.containsKey(hashCode)) {
        String[] propertyStyleRule = mappingPropertyStyles.get(hashCode);
        return createRenderingOption(propertyStyleRule);
      }
      return null;
    }
  }

  /**
   * Converts by data type code: code 0 goes through asBoolean, codes 1 to 3 through asString, code
   * 5 through asDouble. Any other code, or a null value, yields an empty string.
   */
  private String getDfValueAsString(IDfValue value) {
    if (value == null) {
      return "";
    }
    String sValue = "";
    int type = value.getDataType();
    switch (type) {
    case 0: {
      sValue = Boolean.toString(value.asBoolean());
      break;
    }
    case 1:
    case 2:
    case 3: {
      sValue = value.asString();
      break;
    }
    case 5: {
      sValue = Double.toString(value.asDouble());
      break;
    }
    default:
      break;
    }
    return sValue;
  }

  /**
   * Reads fixed positions of the rule array: index 0 is the key, 2 the font color, 3 the icon-only
   * flag parsed as a Boolean, and 4 the icon class. The array must have at least five entries.
   */
  private RenderingOption createRenderingOption(String[] propertyStyleRule) {
    RenderingOption rendering = new RenderingOption();
    rendering.setKey(propertyStyleRule[0]);
    rendering.setFontColor(propertyStyleRule[2]);
    rendering.setIconOnly(Boolean.valueOf(propertyStyleRule[3]));
    rendering.setIconClass(propertyStyleRule[4]);
    return rendering;
  }

  /**
   * Runs the DQL without a column list and builds tree nodes without attribute lists, skipping
   * rows whose filter_depth is 0 just as getListItem does.
   */
  public List<Node> getListTreeNode(D2fsContext d2fsContext, String dql, String checkChildren) throws DfException, D2fsException {
    List<Node> result = new ArrayList<Node>();
    IDfSession session = d2fsContext.getSession();
    D2Query d2Query = new D2Query(session);
    ID2cPreferences preferences = d2fsContext.getPreferences();
    d2Query.setMapping(D2AttributeMappingCache.getMapping(session));
    ID2Collection d2Col = d2Query.execute(dql, null, false);
    while (d2Col.next()) {
      if (d2Col.hasAttr("filter_depth") && d2Col.getInt("filter_depth") == 0) {
        continue;
      }
      result.add(getTreeNode(d2Col, checkChildren, preferences));
    }
    return result;
  }

  public Node getTreeNode(ID2Collection d2Col, String checkChildren, ID2cPreferences preferences) throws DfException {
    return getTreeNode(d2Col, false, checkChildren, preferences);
  }

  public Node getTreeNode(ID2Collection d2Col, boolean isForceFormat, String checkChildren, ID2cPreferences preferences)
      throws DfException {
    return getTreeNode(d2Col, null, isForceFormat, checkChildren, preferences);
  }

  /**
   * When listColNames is null, only the node's basic fields and version label are set; otherwise
   * attributes are filled and task-related attributes are added.
   */
  public Node getTreeNode(ID2Collection d2Col, List<String> listColNames, boolean isForceFormat, String checkChildren,
      ID2cPreferences preferences) throws DfException {
    String strObjectId = d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_ID) ? d2Col.getString(DfDocbaseConstants.R_OBJECT_ID)
        : null;
    IDfId objectId = d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_ID) ? d2Col.getId(DfDocbaseConstants.R_OBJECT_ID) : null;
    // Without an r_object_type column, the type name is resolved from the id itself.
    String type = d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_TYPE) ? d2Col.getString(DfDocbaseConstants.R_OBJECT_TYPE)
        : DfTypeUtil.getTypeName(DfUtil.toId(strObjectId));
    String objectName = d2Col.hasAttr(DfDocbaseConstants.OBJECT_NAME) ? d2Col.getLabel(DfDocbaseConstants.OBJECT_NAME) : null;
    String icon = IconUtils.getIcon(d2Col, isForceFormat);
    String lock = getLock(d2Col);
    boolean isImmutable = isImmutable(d2Col);
    boolean hasChildren = hasChildren(d2Col, checkChildren);
    Node result = getTreeNode(strObjectId, type, lock, icon, objectName, isImmutable, hasChildren);
    // Version labels are not read for object ids whose type part is 11 or 12.
    if (objectId.getTypePart() != 12 && objectId.getTypePart() != 11 && d2Col.hasAttr(DfDocbaseConstants.R_VERSION_LABEL)
        && d2Col.hasAttr(DfDocbaseConstants.R_VERSION_LABEL)) {
      Object obj = d2Col.getValue(DfDocbaseConstants.R_VERSION_LABEL);
      String versionLabel = getVersionLabel(obj);
      if (versionLabel != null) {
        result.setVersion(versionLabel);
      }
    }
    if (listColNames != null) {
      List<Attribute> attributes = result.getAttributes();
      fillAttributesFromCollection(d2Col, listColNames, attributes, preferences, null, null);
      if (d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_ID)) {
        IDfId robjectId = d2Col.getId(DfDocbaseConstants.R_OBJECT_ID);
        int typePart = robjectId.getTypePart();
        // For ids with type part 27 that carry item_type and task_state, the acquired flag is
        // added only when false, together with the category from item_name and a read/unread style
        // taken from bit 1 of instruction_page.
        if (typePart == 27 && d2Col.hasAttr("item_type") && d2Col.hasAttr("task_state")) {
          String taskState = d2Col.getString("task_state");
          if (!taskState.equals("acquired")) {
            attributes.add(AttributeUtils.createAttribute("acquired", Boolean.valueOf(false)));
          }
          String category = d2Col.getValue("item_name").toString();
          attributes.add(AttributeUtils.createAttribute("task_category", category));
          boolean readState = DfQueueItemEx.isFlagOn(1, d2Col.getInt("instruction_page"));
          if (readState) {
            attributes.add(AttributeUtils.createAttribute("style", "read"));
          } else {
            attributes.add(AttributeUtils.createAttribute("style", "unread"));
          }
        }
      }
    }
    return result;
  }

  /**
   * Appends one attribute per listed column whose value is non-null, then a set of extra
   * attributes taken from well-known columns, and finally the virtual-document depth and number.
   * Rendering options are collected only when propertyStyles is non-empty, in which case
   * renderingOptions must be non-null.
   */
  private void fillAttributesFromCollection(ID2Collection d2Col, List<String> listColNames, List<Attribute> attributes,
      ID2cPreferences preferences, List<RenderingOption> renderingOptions, Map<Integer, String[]> propertyStyles)
      throws DfException {
    for (int i = 0; i < listColNames.size(); i++) {
      String colName = listColNames.get(i);
      Object value = d2Col.getValue(colName);
      if (value != null) {
        Attribute attribute = null;
        RenderingOption renderingOption = null;
        boolean isRawValue = true;

        // Java dates and repository times are both formatted with the collection's date format,
        // and isRawValue stays true, so style matching sees the formatted text rather than the raw
        // value.
        if (value instanceof Date) {
          DateFormat dateFormat = d2Col.getDateFormat().getDateFormat(true);
          Locale locale = DfSessionUtil.getLocale(d2Col.getSession());
          attribute = AttributeTimeUtils.createAttribute(colName, (Date) value, dateFormat, locale);
        } else if (value instanceof IDfValue && ((IDfValue) value).getDataType() == IDfValue.DF_TIME) {
          attribute = new Attribute();
          attribute.setName(colName);
          IDfTime time = ((IDfValue) value).asTime();
          attribute.setType(4);
          DateFormat dateFormat = d2Col.getDateFormat().getDateFormat(true);
          // The format pattern is sent along with the text so the value can be parsed again; the
          // cast assumes the collection returns a SimpleDateFormat.
          attribute.setFormat(((SimpleDateFormat) dateFormat).toPattern());
          if (time.isNullDate()) {
            attribute.setValue("");
          } else {
            String dateVal = DateUtil.toString(time.getDate(), dateFormat);
            attribute.setValue(dateVal);
            // Epoch milliseconds are set only for non-null dates; a null date gets an empty value
            // and no time.
            attribute.setTime(time.getDate().getTime());
          }
        } else {
          isRawValue = false;

          String repeatingSep = null;
          if (d2Col instanceof D2Collection) {
            // The separator is switched temporarily so getLabel joins repeating values with a
            // fixed character, then restored so later readers of the same collection see their own
            // separator.
            repeatingSep = ((D2Collection) d2Col).getRepeatingSeparator();
            ((D2Collection) d2Col).setRepeatingSeparator("\u00ac");
          }
          attribute = AttributeUtils.createAttribute(colName, d2Col.getLabel(colName));
          if (d2Col instanceof D2Collection) {
            ((D2Collection) d2Col).setRepeatingSeparator(repeatingSep);
          }
          if (value instanceof List) {
            attribute.setIsRepeating(true);
          }
        }

        attributes.add(attribute);

        if (propertyStyles != null && !propertyStyles.isEmpty()) {
          // For non-time columns the raw value is passed, so a List value takes the repeating
          // branch of getRenderingOption.
          renderingOption = getRenderingOption(propertyStyles, colName, isRawValue ? attribute.getValue() : value,
              d2Col.getDateFormat().getDateFormat(true));
          if (renderingOption != null) {
            renderingOptions.add(renderingOption);
          }
        }
      }
    }

    if (d2Col.hasAttr("a_content_type")) {
      String type = d2Col.getString("a_content_type");
      if (!StringUtil.isNullOrEmpty(type)) {
        attributes.add(AttributeUtils.createAttribute("aContentType", type));
      }
    }

    if (d2Col.hasAttr("r_is_virtual_doc") && d2Col.getBoolean("r_is_virtual_doc")) {
      attributes.add(AttributeUtils.createAttribute("rIsVirtualDoc", Boolean.valueOf(true)));
    }

    if (d2Col.hasAttr("r_link_cnt")) {
      int count = d2Col.getInt("r_link_cnt");
      if (count > 0) {
        attributes.add(AttributeUtils.createAttribute("rLinkCnt", Integer.valueOf(count)));
      }
    }

    // These extra attributes are added only when the column was not already emitted as a regular
    // column, which avoids duplicates.
    if (d2Col.hasAttr("r_assembled_from_id") && !listColNames.contains("r_assembled_from_id")) {
      String id = d2Col.getString("r_assembled_from_id");
      // The fixed sixteen-zero id string is treated as absent.
      if (id != null && !"0000000000000000".equals(id)) {
        attributes.add(AttributeUtils.createAttribute("rAssembledFromId", id));
      }
    }

    if (d2Col.hasAttr("summary") && !listColNames.contains("summary")) {
      attributes.add(AttributeUtils.createAttribute("summary", d2Col.getLabel("summary")));
    }

    if (d2Col.hasAttr(MATCHING_TERMS) && !listColNames.contains(MATCHING_TERMS)) {
      attributes.add(AttributeUtils.createAttribute(MATCHING_TERMS, d2Col.getLabel("matchingTerms")));
    }

    // Depth and numbering are produced only when the row has a depth column and the preference to
    // show virtual-document numbers is enabled.
    if (!d2Col.hasAttr("depth") || !preferences.isVdShowNumber()) {
      return;
    }

    int depth = d2Col.getInt("depth");
    attributes.add(AttributeUtils.createAttribute("depth", Integer.valueOf(depth)));
    // Depth 0 rows lose the associateId attribute and, because pos becomes -1 below, get no
    // vd_number and leave the counters unchanged.
    if (depth == 0) {
      attributes.remove(AttributeUtils.getAttributeFromList(attributes, "associateId"));
    }

    int pos = depth - 1;
    if (pos < 0) {
      return;
    }

    // Trace for depths 1, 2, 2, 1: the first depth-1 row adds 1 giving "1"; depth 2 adds index 1
    // giving "1.1"; the next depth 2 increments index 1 giving "1.2"; the final depth 1 increments
    // index 0 to 2 and trims deeper counters giving "2".
    if (m_vdNumber.size() != pos) {
      int number = m_vdNumber.get(pos).intValue();
      number++;
      m_vdNumber.set(pos, new Integer(number));

      for (int i = m_vdNumber.size() - 1; i > pos; i--) {
        m_vdNumber.remove(i);
      }
    } else {
      m_vdNumber.add(pos, new Integer(1));
    }

    StringBuilder vdNumber = new StringBuilder();
    for (int i = 0; i < m_vdNumber.size(); i++) {
      if (i != 0) {
        vdNumber.append('.');
      }
      vdNumber.append(m_vdNumber.get(i));
    }
    attributes.add(AttributeUtils.createAttribute("vd_number", vdNumber.toString()));
  }

  /**
   * Builds the item for the container being listed, such as a folder or the repository root, and
   * stores it as the list's upper item. A fresh builder is used, so this does not touch any
   * listing's numbering or checkout state.
   */
  public static void addUpperItem(DocItems docItems, D2fsContext d2fsContext, String contentId, String contentTypeName,
      String checkChildren) throws DfException, D2fsException {
    // A request parameter, when present, replaces the given content id before anything else is
    // resolved.
    String overrideContentId = d2fsContext.getParameterParser().getStringParameter("overrideContentId", null);
    if (overrideContentId != null) {
      contentId = overrideContentId;
    }
    ContentBuilder builder = new ContentBuilder();
    final IDfPersistentObject persistentObject;
    String defaultIcon = null;
    String defaultLabel = null;

    if (DfId.isObjectId(contentId)) {
      persistentObject = d2fsContext.getObject(contentId);
    } else {
      persistentObject = null;
      // Non-object ids of type Repository get a synthetic label built from docbase, user and
      // location. For example, docbase repo1, user user1 and location Main give "repo1 (user1 -
      // Main)", and without a location the label is "repo1 (user1)".
      if ("Repository".equals(contentTypeName)) {
        defaultIcon = "Repository".toLowerCase();
        defaultLabel = new StringBuilder(String.valueOf(d2fsContext.getCurrentDocbase())).append(" (")
            .append(d2fsContext.getSession().getLoginUserName()).toString();
        String location = d2fsContext.getLocationName();
        if (location != null) {
          defaultLabel += " - " + location;
        }
        defaultLabel += ')';
      }
    }

    // With a null object, getLock returns null, isImmutable returns false and hasChildren returns
    // false, so only the default icon, if any, describes the item.
    Item upperItem = builder.getItem(contentId, contentTypeName, builder.getLock(persistentObject),
        (persistentObject != null) ? IconUtils.getIcon(persistentObject, false, null) : defaultIcon, false,
        builder.isImmutable(persistentObject), builder.hasChildren(persistentObject, checkChildren, d2fsContext
            .getPreferences()));

    if (persistentObject instanceof IDfFolder) {
      IDfSession session = d2fsContext.getSession();
      IDfFolder folder = (IDfFolder) persistentObject;
      String objectName = folder.getObjectName();
      IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
      if (mapping != null) {
        // The folder name is passed through the attribute mapping, so the displayed name matches
        // mapped names shown elsewhere.
        objectName = mapping.getMappingValue(session, folder.getTypeName(), DfDocbaseConstants.OBJECT_NAME, objectName);
      }
      upperItem.getAttributes().add(AttributeUtils.createAttribute(DfDocbaseConstants.OBJECT_NAME, objectName));
    } else if (defaultLabel != null) {
      upperItem.getAttributes().add(AttributeUtils.createAttribute(DfDocbaseConstants.OBJECT_NAME, defaultLabel));
    }

    docItems.setUpperItem(upperItem);
  }

  /**
   * Builds one list item from the current collection row. The item is selected when its id is in
   * listSelectedId, and the thumbnail comes from the mfile_url2 column. Task rows get their read
   * state as the item style, unlike tree nodes, which receive it as a style attribute.
   */
  public Item getItem(ID2Collection d2Col, List<String> listColNames, Set<String> listSelectedId, String checkChildren,
      ID2cPreferences d2cPreferences, Map<Integer, String[]> propertyStyles) throws DfException {
    String strObjectId = d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_ID) ? d2Col.getString(DfDocbaseConstants.R_OBJECT_ID)
        : null;
    String type = d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_TYPE) ? d2Col.getString(DfDocbaseConstants.R_OBJECT_TYPE)
        : DfTypeUtil.getTypeName(DfUtil.toId(strObjectId));
    String thumbnailURL = getThumbnailURL(d2Col);
    String icon = IconUtils.getIcon(d2Col);
    String lock = getLock(d2Col);
    boolean isImmutable = isImmutable(d2Col);
    boolean isSelected = listSelectedId != null && strObjectId != null && listSelectedId.contains(strObjectId);
    boolean hasChildren = hasChildren(d2Col, checkChildren);

    Item result = getItem(strObjectId, type, lock, icon, isSelected, isImmutable, hasChildren);
    result.setThumbnail(thumbnailURL);

    if (strObjectId != null) {
      IDfId objectId = DfUtil.toId(strObjectId);

      if (objectId.getTypePart() != 12 && objectId.getTypePart() != 11 && d2Col.hasAttr(DfDocbaseConstants.R_VERSION_LABEL)) {
        Object obj = d2Col.getValue(DfDocbaseConstants.R_VERSION_LABEL);
        String versionLabel = getVersionLabel(obj);
        if (versionLabel != null) {
          result.setVersion(versionLabel);
        }
      }
    }

    List<Attribute> attributes = result.getAttributes();
    List<RenderingOption> renderingOptions = result.getRenderingOptions();
    fillAttributesFromCollection(d2Col, listColNames, attributes, d2cPreferences, renderingOptions, propertyStyles);
    if (d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_ID)) {
      IDfId objectId = d2Col.getId(DfDocbaseConstants.R_OBJECT_ID);

      int typePart = objectId.getTypePart();
      if (typePart == 27 && d2Col.hasAttr("item_type") && d2Col.hasAttr("task_state")) {
        String taskState = d2Col.getString("task_state");
        if (!taskState.equals("acquired")) {
          attributes.add(AttributeUtils.createAttribute("acquired", Boolean.valueOf(false)));
        }
        String category = d2Col.getValue("item_name").toString();
        attributes.add(AttributeUtils.createAttribute("task_category", category));
        boolean readState = DfQueueItemEx.isFlagOn(1, d2Col.getInt("instruction_page"));
        if (readState) {
          result.setStyle("read");
        } else {
          result.setStyle("unread");
        }
      }
    }
    return result;
  }

  /**
   * Builds an item for one inbox queue entry. Lock and immutability are fixed to none and false,
   * and children to false. Unlike the collection path, the acquired attribute is always present
   * here with true or false.
   */
  public Item getItem(D2InboxManager inbox, int index, List<String> listColNames, Set<String> listSelectedId, String viewMode,
      D2DateFormat dateFormat, Map<Integer, String[]> propertyStyles) throws DfException {
    String strObjectId = inbox.hasAttr(index, DfDocbaseConstants.R_OBJECT_ID) ? inbox.getString(index,
        DfDocbaseConstants.R_OBJECT_ID) : null;
    String strAssociateId = inbox.hasAttr(index, ASSOCIATE_ID) ? inbox.getString(index, ASSOCIATE_ID) : null;
    String type = DfTypeUtil.getTypeName(DfUtil.toId(strObjectId));
    String icon = getIcon(inbox.getTaskState(index), inbox.getBitmask(index), inbox.getString(index, "item_type"),
        new DfId(strObjectId), viewMode);
    String lock = null;
    boolean isImmutable = false;
    boolean isSelected = listSelectedId != null && listSelectedId.contains(strObjectId);

    Item item = getItem(strObjectId, type, lock, icon, isSelected, isImmutable, false);
    List<Attribute> attributes = item.getAttributes();
    List<RenderingOption> renderingOptions = item.getRenderingOptions();

    if (strAssociateId != null) {
      // The trailing argument sets the attribute type code passed to AttributeUtils.
      attributes.add(AttributeUtils.createAttribute(ASSOCIATE_ID, strAssociateId, 3));
    }

    String taskState = inbox.getTaskState(index);
    attributes.add(AttributeUtils.createAttribute("stamp", inbox.getString(index, "stamp")));
    attributes.add(AttributeUtils.createAttribute("acquired", Boolean.valueOf(taskState.equals("acquired"))));

    String category = inbox.getString(index, "item_name");
    attributes.add(AttributeUtils.createAttribute("task_category", (category != null) ? category : ""));

    // Read state comes from bit 1 of the entry's bitmask.
    boolean readState = DfQueueItemEx.isFlagOn(1, inbox.getBitmask(index));
    if (readState) {
      item.setStyle("read");
    } else {
      item.setStyle("unread");
    }

    if (inbox.hasAttr(index, "priority")) {
      attributes.add(AttributeUtils.createAttribute("priority", Integer.valueOf(inbox.getInt(index, "priority"))));
    }

    for (int i = 0; i < listColNames.size(); i++) {
      String colName = listColNames.get(i);

      IDfValue value = inbox.getDfValue(index, colName);
      if (value != null) {
        Attribute attribute = null;
        RenderingOption renderingOption = null;

        // Times are formatted with the preference date format, tagged with type code 4 and given
        // the pattern; epoch milliseconds are added only for non-null dates.
        if (value instanceof IDfValue && value.getDataType() == IDfValue.DF_TIME) {
          IDfTime time = value.asTime();
          String sTime = "";
          if (!time.isNullDate()) {
            sTime = DateUtil.toString(time.getDate(), dateFormat.getDateFormat(true));
          }
          attribute = AttributeUtils.createAttribute(colName, sTime, 4);
          attribute.setFormat(((SimpleDateFormat) dateFormat.getDateFormat(true)).toPattern());

          if (!time.isNullDate()) {
            attribute.setTime(time.getDate().getTime());
          }
        } else {
          String sValue = inbox.getString(index, colName);
          attribute = AttributeUtils.createAttribute(colName, (sValue != null) ? sValue : "");
        }

        attributes.add(attribute);

        if (propertyStyles != null && !propertyStyles.isEmpty()) {
          // Styles are matched on the attribute's stored text, so times match on their formatted
          // form.
          renderingOption = getRenderingOption(propertyStyles, colName, attribute.getValue(), dateFormat.getDateFormat(true));
          if (renderingOption != null) {
            renderingOptions.add(renderingOption);
          }
        }
      }
    }

    return item;
  }

  /**
   * Builds a space-separated icon token list: the object's type name, then a notification or task
   * token. Item types other than manual and automatic count as notifications; tasks may get a
   * rejected variant from the bitmask. Example: type my_type, manual, acquired and rejected in
   * thumbnail view gives "my_typeThumbnail dm_task_acquired_rejectedThumbnail".
   */
  public static String getIcon(String taskState, int bitmask, String itemType, IDfId objectId, String viewMode)
      throws DfException {
    String result = null;

    boolean isThumbnailView = viewMode != null && viewMode.equals("thumbnails");

    List<String> icons = new ArrayList<String>();
    icons.add(DfTypeUtil.getTypeName(objectId));

    if (!itemType.equals("manual") && !itemType.equals("automatic")) {
      if (taskState.equals("acquired")) {
        icons.add("dm_notification_acquired");
      } else {
        icons.add("dm_notification");
      }
    } else {
      if (taskState.equals("acquired")) {
        icons.add("dm_task_acquired");
      } else {
        icons.add("dm_task");
      }
      if (DfQueueItemEx.isFlagOn(bitmask, 2)) {
        if (icons.contains("dm_task_acquired")) {
          icons.set(icons.indexOf("dm_task_acquired"), "dm_task_acquired_rejected");
        } else if (icons.contains("dm_task")) {
          icons.set(icons.indexOf("dm_task"), "dm_task_rejected");
        }
      }
    }

    if (icons.size() > 0) {
      StringBuilder buffer = new StringBuilder();
      for (int i = 0; i < icons.size(); i++) {
        if (i != 0) {
          buffer.append(' ');
        }
        String icon = icons.get(i);
        // Tokens that start with a digit get a "Digit" prefix, so "3d_type" becomes
        // "Digit3d_type".
        if (!StringUtil.isNullOrEmpty(icon) && Character.isDigit(icon.charAt(0))) {
          buffer.append("Digit");
        }
        buffer.append(icon);

        if (isThumbnailView) {
          buffer.append(THUMBNAIL);
        }
      }
      result = buffer.toString();
    }

    return result;
  }

  /**
   * Returns the label itself, or the first list element, that DfObjectUtil.isVersionNumber
   * accepts, and null otherwise, including for other object types.
   */
  private String getVersionLabel(Object obj) {
    if (obj instanceof String) {
      String versionLabel = (String) obj;
      if (DfObjectUtil.isVersionNumber(versionLabel)) {
        return versionLabel;
      }
    } else if (obj instanceof List) {
      List<Object> list = (List<Object>) obj;
      for (int i = 0; i < list.size(); i++) {
        String versionLabel = list.get(i).toString();
        if (DfObjectUtil.isVersionNumber(versionLabel)) {
          return versionLabel;
        }
      }
      return null;
    }
    return null;
  }

  /**
   * Only sysobjects carry a lock owner; null and other objects yield null, which leaves the item
   * unmarked as locked.
   */
  public String getLock(IDfPersistentObject persistentObject) throws DfException {
    String result = null;

    if (persistentObject != null && persistentObject instanceof IDfSysObject) {
      ContentBuilder docList = new ContentBuilder();
      IDfSysObject sysObject = (IDfSysObject) persistentObject;
      result = docList.getLock(sysObject.getSession(), sysObject.getObjectId(), sysObject.getLockOwner());
    }

    return result;
  }

  /**
   * Locked and immutable are set only when meaningful, so unset fields keep the Node defaults.
   */
  public Node getTreeNode(String id, String type, String lock, String icon, String label, boolean isImmutable,
      boolean hasChildren) {
    Node result = new Node();
    result.setId(id);
    result.setType(type);
    result.setIcon(icon);
    result.setLabel(label);
    if (lock != null && lock.length() != 0) {
      result.setLocked(lock);
    }
    if (isImmutable) {
      result.setImmutable(isImmutable);
    }
    result.setChildren(hasChildren);
    return result;
  }

  public Item getItem(String strObjectId, String type, String lock, String icon, boolean isSelected, boolean isImmutable,
      boolean hasChildren) {
    Item result = new Item();
    // Rows without an id get the fixed sixteen-zero id string, so the item id is never null.
    result.setId((strObjectId == null) ? "0000000000000000" : strObjectId);
    result.setType(type);
    result.setIcon(icon);
    if (lock != null && lock.length() != 0) {
      result.setLocked(lock);
    }
    result.setSelected(isSelected);
    result.setImmutable(isImmutable);
    result.setChildren(hasChildren);
    return result;
  }

  /**
   * A null checkChildren means children are not checked, and the result is false. Folder and
   * cabinet ids are answered by FolderCache; type part 18 counts as having children only in
   * "group" mode, and any other object only when its type is d2c_query.
   */
  public boolean hasChildren(ID2Collection d2Col, String checkChildren) throws DfException {
    boolean result = false;

    if (checkChildren == null || d2Col == null) {
      return result;
    }

    IDfId objectId = null;
    if (d2Col.hasAttr("r_object_id")) {
      objectId = d2Col.getId(DfDocbaseConstants.R_OBJECT_ID);
    }

    if (objectId == null) {
      return result;
    }

    int objectTypePart = objectId.getTypePart();

    // 11 = folder, 12 = cabinet
    boolean isFolderSubType = objectTypePart == 11 || objectTypePart == 12;
    if (isFolderSubType) {
      IDfSession session = d2Col.getSession();
      result = FolderCache.hasChildren(session, objectId, checkChildren);
    } else if (objectTypePart == 18 && checkChildren.equals("group")) {
      result = true;
    } else {
      String type = d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_TYPE) ? d2Col.getString(DfDocbaseConstants.R_OBJECT_TYPE)
          : DfTypeUtil.getTypeName(objectId);

      if (type.equals("d2c_query")) {
        result = true;
      }
    }
    return result;
  }

  /**
   * The persistent-object variant checks only folder and cabinet ids, and so never reports
   * children for groups or queries.
   */
  public boolean hasChildren(IDfPersistentObject persistentObject, String checkChildren, ID2cPreferences preferences)
      throws DfException {
    boolean result = false;

    if (checkChildren == null || persistentObject == null) {
      return result;
    }

    IDfId objectId = null;
    if (persistentObject.hasAttr("r_object_id")) {
      objectId = persistentObject.getId(DfDocbaseConstants.R_OBJECT_ID);
    }

    if (objectId == null) {
      return result;
    }

    int objectTypePart = objectId.getTypePart();

    boolean isFolderSubType = objectTypePart == 11 || objectTypePart == 12;
    if (isFolderSubType) {
      IDfSession session = persistentObject.getSession();
      result = FolderCache.hasChildren(session, objectId, checkChildren);
    }
    return result;
  }

  /**
   * An object counts as immutable when either the immutable flag or the frozen flag is set; a
   * missing column counts as false.
   */
  public boolean isImmutable(ID2Collection d2Col) throws DfException {
    boolean result = false;

    if (d2Col.hasAttr("r_immutable_flag")) {
      result = d2Col.getBoolean("r_immutable_flag");
    }
    if (!result && d2Col.hasAttr("r_frozen_flag")) {
      result = d2Col.getBoolean("r_frozen_flag");
    }

    return result;
  }

  public boolean isImmutable(IDfPersistentObject persistentObject) throws DfException {
    boolean result = false;

    if (persistentObject != null) {
      if (persistentObject.hasAttr("r_immutable_flag")) {
        result = persistentObject.getBoolean("r_immutable_flag");
      }
      if (!result && persistentObject.hasAttr("r_frozen_flag")) {
        result = persistentObject.getBoolean("r_frozen_flag");
      }
    }

    return result;
  }

  /**
   * A missing r_lock_owner column passes null on, which produces a null lock state.
   */
  public String getLock(ID2Collection d2Col) throws DfException {
    return getLock(d2Col.getSession(), d2Col.getId("r_object_id"),
        d2Col.hasAttr(DfDocbaseConstants.R_LOCK_OWNER) ? d2Col.getString(DfDocbaseConstants.R_LOCK_OWNER) : null);
  }

  /**
   * A non-empty owner means a repository lock, reported as You or Another. An empty owner means no
   * repository lock; for ids with type part 8 or 9 the D2Link checkout map is consulted, giving
   * YouLink, AnotherLink or None. Comparisons use the session's login user name.
   */
  public String getLock(IDfSession session, IDfId objectId, String lockOwner) throws DfException {
    String result = null;

    if (lockOwner != null) {
      if (lockOwner.length() == 0) {
        String userName = null;
        if (objectId.getTypePart() == 8 || objectId.getTypePart() == 9) {
          Map<IDfId, String> checkoutMap = getCheckoutDocument(session);
          userName = checkoutMap.get(objectId);
        }

        if (userName != null) {
          result = session.getLoginUserName().equals(userName) ? LOCK_BY_YOU_LINK : LOCK_BY_ANOTHER_LINK;
        } else {
          result = LOCK_BY_NONE;
        }
      } else {
        result = lockOwner.equals(session.getLoginUserName()) ? LOCK_BY_YOU : LOCK_BY_ANOTHER;
      }
    }

    return result;
  }

  /**
   * The checkout map is fetched once per instance and then reused, so later checkouts are not seen
   * by the same builder.
   */
  public Map<IDfId, String> getCheckoutDocument(IDfSession session) throws DfException {
    if (m_checkoutMap == null) {
      m_checkoutMap = D2LinkCheckout.getCheckoutDocument(session);
    }
    return m_checkoutMap;
  }

  /**
   * Returns the first element of a repeating mfile_url2 value (null when the list is empty), a
   * String as-is, or an IDfValue's text; a missing column gives null.
   */
  private String getThumbnailURL(ID2Collection d2Col) throws DfException {
    String result = null;

    Object thumbnailURLObject = (d2Col.hasAttr("mfile_url2")) ? d2Col.getValue("mfile_url2") : null;

    if (thumbnailURLObject instanceof List) {
      List<Object> thumbnailURLRepeatingValues = ((List<Object>) thumbnailURLObject);
      result = (thumbnailURLRepeatingValues != null && thumbnailURLRepeatingValues.size() != 0) ? thumbnailURLRepeatingValues
          .get(0).toString() : null;
    } else if (thumbnailURLObject instanceof String) {
      result = (String) thumbnailURLObject;
    } else if (thumbnailURLObject instanceof IDfValue) {
      result = thumbnailURLObject.toString();
    }

    return result;
  }
}
