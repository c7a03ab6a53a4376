/*
 * Builds the advanced search dialog, either empty for a new search or prefilled from a saved query
 * or the user's last search. The context's first id picks the source: a repository object that is
 * an ID2cQuery, or the literal id "node_last_search". With no query, the searchable types of the
 * user's valid search configs are gathered, and one type is preselected only if it is the sole
 * type. With a query, its flags, parameters and ordering become default values. Its condition rows
 * are copied onto the search-property-criteria-table node, with display labels for operators and
 * values. loadSearchAttribute appends one attr child per searchable attribute to that node.
 */
package com.emc.d2fs.dctm.dialogs.advancedsearch;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.search.D2SearchConfig;
import com.emc.d2.api.config.modules.search.ID2SearchConfig;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.assistances.ListSearchAssistanceValues;
import com.emc.d2fs.dctm.ui.assistances.LoadSearchAttributes;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.utils.AttributeUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvancedSearchDialog extends AbstractDialog implements ID2Dialog {
	/**
	 * The logger object for this class
	 */
	private static final Logger LOG = LoggerFactory.getLogger(AdvancedSearchDialog.class.getName());

	/**
	 * Criteria-table attributes holding ¬-joined display labels, position for position with the
	 * operator and attr_value attributes.
	 */
	public static final String ATTR_CONDITION_OPERATOR_LABEL = "operator_label";
	public static final String ATTR_CONDITION_ATTR_VALUE_LABEL = "attr_value_label";
	
	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {
		XmlNode result;
		Map<String, Object> defaultValues = new HashMap<String, Object>();

		IDfSession session = context.getSession();
		IDfId queryId = context.getFirstId();
		IDfPersistentObject perObj = null;
		ID2cQueryCommon queryCommon = null;

		URL dialogFile = context.getXmlDialogFile();
		MultiResourceBundle labelsBundle = context.getDialogBundle();
		// A real object id is loaded, but only an ID2cQuery counts as a saved query; any other
		// object leaves queryCommon null and falls into the new-search path.
		if (queryId.isObjectId()) {
			perObj =session.getObject(queryId);
			if (perObj instanceof ID2cQuery) {
				queryCommon = (ID2cQueryCommon) session.getObject(queryId);
			}
		} else if (queryId.toString().equals("node_last_search")) {
			// Get ID2cQuery object of last search
			queryCommon = D2cQuery.getLastSearch(session);
			// perObj points at the same last-search object so the repeating condition attributes
			// can be read from it later.
			perObj = (IDfPersistentObject) queryCommon;
		}

		if (queryCommon == null) {
			// New search
			List searchConfigList = D2SearchConfig.findValidConfigNames(session.getUser(null));
			// A set so that a type listed by several configs is counted once.
			Set<String> searchTypes = new HashSet<String>();
			for (int i = 0; i < searchConfigList.size(); i++) {
				String configName = (String) searchConfigList.get(i);
				ID2SearchConfig searchConfig = D2SearchConfig.getInstanceByName(session, configName);
				searchTypes.addAll(searchConfig.getSearchTypeNames());
			}

			String defaultSearchType = null;
			// A type is preselected only when exactly one exists: {A} preselects A and loads its
			// attributes, while {A, B} preselects nothing and leaves the criteria table without
			// attributes.
			if (!searchTypes.isEmpty() && searchTypes.size() == 1) {
				for (String searchTypeName : searchTypes) {
					defaultSearchType = searchTypeName;
					break;
				}
				defaultValues.put("searched_types", defaultSearchType);
			}

			// Null object: the dialog is filled only from default values, not bound to a
			// repository object.
			result = super.buildDialog(context, dialogFile, labelsBundle, null, defaultValues);
			if (!StringUtil.isNullOrEmpty(defaultSearchType)) {
				XmlNode xmlNode = result.getXPathNode("content/tabs/tab/search-property-criteria-table");
				List<String> listSearchTypes = new ArrayList<String>();
				listSearchTypes.add(defaultSearchType);
				loadSearchAttribute(context, xmlNode, listSearchTypes);
			}
			return result;
		}

		// The public and wizard flags are each exposed under two keys; wizard-ness means the
		// query's type name ends with "wizard".
		defaultValues.put("is_last_search", new Boolean(queryCommon.isLastSearch()));
		defaultValues.put("permit", new Integer(queryCommon.getPermit()));
		defaultValues.put("is_public", new Boolean(queryCommon.isPublic()));
		defaultValues.put("is_wizard", new Boolean(queryCommon.getTypeName().endsWith("wizard")));
		
		defaultValues.put("share_search", new Boolean(queryCommon.isPublic()));
		defaultValues.put("wizard_search", new Boolean(queryCommon.getTypeName().endsWith("wizard")));

		// Added after the flags, so a query parameter with the same name as a key above replaces
		// it.
		defaultValues.putAll(queryCommon.getQueryParameters()); 

		// Ordering, folder paths and facets exist only on a full ID2cQuery.
		if (queryCommon instanceof ID2cQuery) {
			ID2cQuery query = (ID2cQuery) queryCommon;
			defaultValues.put("order_by", query.getOrderBy());
			defaultValues.put("order_by_direction", query.getOrderByDirection());
			defaultValues.put("folder_path", query.getPathList());
			defaultValues.put("facets", query.getFacets());
		}
		// A last search shows an empty name instead of its stored object name.
		if (!queryCommon.isLastSearch()) {
			defaultValues.put("search_name",queryCommon.getObjectName());
		} else {
			defaultValues.put("search_name","");
		}

		// The dialog is rendered first because the criteria table node is taken from the rendered
		// result.
		result = super.buildDialog(context, dialogFile, labelsBundle, null, defaultValues);
		List<String> searchType = queryCommon.getSearchedTypes();
		if (searchType != null && searchType.size() > 0) {
			// Load value for search type attribute into dialog
			XmlNode xmlNode = result.getXPathNode("content/tabs/tab/search-property-criteria-table");
			if (xmlNode != null) {
				// Any failure while restoring conditions is logged, and the dialog is still
				// returned with whatever attributes were set before the failure.
				try {
					// Load search attribute
					List<Attribute> searchAttributes = loadSearchAttribute(context, xmlNode, searchType);
					// Argument map for the value assistance; its "attr" entry is replaced for each
					// condition row.
					Map<String, Object> attributesMap = new HashMap<String, Object>();
					attributesMap.put("searched_types", searchType);

					// Each repeating attribute is read as one ¬-separated string; the entries at
					// the same position across the six strings form one condition row.
					String logical = perObj.getAllRepeatingStrings("logical", "¬");
					String bracketOpen = perObj.getAllRepeatingStrings("bracket_open", "¬");
					String attr = perObj.getAllRepeatingStrings("attr", "¬");
					String operator = perObj.getAllRepeatingStrings("operator", "¬");
					String attrValue = perObj.getAllRepeatingStrings("attr_value", "¬");
					String bracketClose = perObj.getAllRepeatingStrings("bracket_close", "¬");

					// Empty strings are not written, so a query without conditions leaves the node
					// without these attributes.
					if (!StringUtil.isNullOrEmpty(logical)) {
						xmlNode.setAttribute("logical", logical);
					}
					if (!StringUtil.isNullOrEmpty(bracketOpen)) {
						xmlNode.setAttribute("bracket_open", bracketOpen);
					}
					if (!StringUtil.isNullOrEmpty(attr)) {
						xmlNode.setAttribute("attr", attr);
					}
					if (!StringUtil.isNullOrEmpty(operator)) {
						xmlNode.setAttribute("operator", operator);
						// Each operator is looked up in the dialog bundle with itself as fallback,
						// so an operator with no bundle key shows its raw value.
						String[] arrayOperator = operator.trim().split("¬");
						List<String> listOperatorLabel = new ArrayList<String>();
						for(int i = 0; i < arrayOperator.length; i++) {
							String operatorValue = arrayOperator[i];
							String operatorLabel = context.getDialogBundle().getString(operatorValue,operatorValue);
							listOperatorLabel.add(operatorLabel);
						}
						String operatorLabels = ArrayUtil.join(listOperatorLabel, "¬");				
						xmlNode.setAttribute(ATTR_CONDITION_OPERATOR_LABEL, operatorLabels);
					}
					if (!StringUtil.isNullOrEmpty(attrValue)) {
						xmlNode.setAttribute("attr_value", attrValue);
						
						// Set attribute value label to xmlNode
						String[] arrayAttr = attr.trim().split("¬");
						// Values are paired by index with the attributes split just above, value i
						// belonging to attribute i.
						String[] arrayAttrValue = attrValue.trim().split("¬");
						List<String> listAttrValueLabel = new ArrayList<String>();
						ListSearchAssistanceValues searchAssistValues = new ListSearchAssistanceValues();
						for(int i = 0; i < arrayAttrValue.length; i++) {
							String attrValueLabel = arrayAttrValue[i];
							Attribute attribute = AttributeUtils.getAttributeFromList(searchAttributes, arrayAttr[i]);
							// Options are fetched only for attributes found among the loaded
							// search attributes whose type is not 4. The label becomes the value
							// of an option whose key equals the stored value; the loop does not
							// stop, so the last match wins. Example: stored "en" with an option
							// whose key is "en" and value is "English" gives "English"; with no
							// match the raw value stays.
							if(attribute != null && attribute.getType() != 4){
								// Get all value of current attribute
								attributesMap.put("attr", arrayAttr[i]);
								List<Option> options = searchAssistValues.getValue(context, null, attributesMap);
								for (Option option : options) {
									// Compare the value of option with value of condition
									String valueKey = option.getKey();
									if(valueKey != null && valueKey.equals(arrayAttrValue[i]) && option.getValue() != null) {
										attrValueLabel = option.getValue();
									}
								}
							}
							// Exactly one label per value keeps the positions aligned with
							// attr_value.
							listAttrValueLabel.add(attrValueLabel);
						}
						String attrValueLabels = ArrayUtil.join(listAttrValueLabel, "¬");				
						xmlNode.setAttribute(ATTR_CONDITION_ATTR_VALUE_LABEL, attrValueLabels);
					}
					if (!StringUtil.isNullOrEmpty(bracketClose)) {
						xmlNode.setAttribute("bracket_close", bracketClose);
					}
				} catch(Exception e) {
					LOG.error("{}", e);
				}
			}
		}
		return result;
	}

	/**
	 * Load search attribute
	 * @param context
	 * @param searchPropertyCriteriaTable
	 * @param searchTypes
	 * @throws Exception
	 */
	private List<Attribute> loadSearchAttribute(D2fsContext context, XmlNode searchPropertyCriteriaTable, List<String> searchTypes) throws Exception {
		// With no criteria table in the rendered dialog, nothing is loaded and null is returned.
		if (searchPropertyCriteriaTable == null) {
			return null;
		}
		LoadSearchAttributes loadSearchAttr = new LoadSearchAttributes();
		Map<String, Object> attributesMap = new HashMap<String, Object>();
		attributesMap.put("searched_types", searchTypes);
		// Load search attribute
		List<Attribute> searchAttributes = loadSearchAttr.getValue(context, null, attributesMap);
		for (Iterator<Attribute> iter = searchAttributes.iterator(); iter.hasNext();) {
			Attribute searchAttrib = iter.next();
			// Each attribute becomes an attr child carrying its name in n and its type in t.
			XmlNode searchAttribNode = new XmlNode();
			searchAttribNode.setName("attr");
			searchAttribNode.setAttribute("n", searchAttrib.getName());
			searchAttribNode.setAttribute("t", searchAttrib.getType());
			searchPropertyCriteriaTable.appendXmlNode(searchAttribNode);
		}
		return searchAttributes;
	}	
}
