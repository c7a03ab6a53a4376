/*
 * Answers a request for one level of a taxonomy. It reads the URL-encoded name, config, xpath,
 * level and like parameters and the old_value parameter, loads the taxonomy XML through
 * DialogProcessor, and filters the children of its data element. getFilterList turns the xpath
 * into a per-position list of required vN values, which the filter loop checks. A second pass
 * collapses the surviving nodes to one per distinct value at the requested level, keeping only
 * that value, its label and the d attribute.
 */
package com.emc.d2fs.dctm.ui;

import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Returns the values of a taxonomy level.
 */
public final class GetTaxonomy {

    /**
     * This method retrieves the distinct values of a taxonomy at the given
     * level, filtered by the xpath, like and old_value parameters.
     */
    public static XmlNode getTaxonomy(D2fsContext context) throws Exception {
        XmlNode result = XmlFactory.getRootData();
        ParameterParser parameterParser = context.getParameterParser();
        String taxonomyName = parameterParser.getStringParameter(PARAM_NAME);
        if (taxonomyName != null) {
            taxonomyName = URLDecoder.decode(taxonomyName, "UTF-8");
        }
        String propertyConfigName = parameterParser.getStringParameter(PARAM_CONFIG);
        if (propertyConfigName != null) {
            propertyConfigName = URLDecoder.decode(propertyConfigName, "UTF-8");
        }
        String xPath = parameterParser.getStringParameter(PARAM_XPATH, null);
        if (xPath != null) {
            xPath = URLDecoder.decode(xPath, "UTF-8");
        }
        // The level picks the attributes read from each entry: with level 2 the label comes from
        // l2 (or v2), and distinct values are keyed on v2.
        Integer level = Integer.parseInt(parameterParser.getStringParameter(PARAM_LEVEL));
        if (level == null) {
            return result;
        }
        String like = parameterParser.getStringParameter(PARAM_LIKE, null);
        if (like != null) {
            like = URLDecoder.decode(like, "UTF-8");
        }
        // The filter list is built once; position i holds the value required for attribute vi, or
        // null when that position is unconstrained.
        List filterList = xPath != null ? getFilterList(xPath) : null;
        if (like != null) {
            // Uppercased once so that the prefix test against the uppercased label below ignores
            // case.
            like = like.toUpperCase();
        }
        String oldValue = parameterParser.getStringParameter(PARAM_OLD_VALUE, null);
        XmlNode xmlTaxonomy = DialogProcessor.getXmlTaxonomy(context.getCurrentDocbase(),
                taxonomyName, propertyConfigName);
        if (xmlTaxonomy == null) {
            return result;
        }
        result = XmlFactory.getRootData();
        // get only data
        xmlTaxonomy = xmlTaxonomy.getFirstXmlNode(XmlConstants.NODE_DATA);
        for (int n = 0; n < xmlTaxonomy.getChildNodeCount(); n++) {
            XmlNode xmlNode = xmlTaxonomy.getChildNode(n);
            boolean isValid = true;
            if (xPath != null) {
                // An entry passes only if every non-null filter equals its vi attribute, with a
                // missing attribute counted as an empty string; with filters [A, null, B] only v0
                // and v2 are checked.
                for (int i = 0; i < filterList.size(); i++) {
                    String key1 = xmlNode.getStringAttribute("v" + i);
                    String key2 = (String) filterList.get(i);
                    if (key2 != null) {
                        if (key1 == null) {
                            key1 = "";
                        }
                        if (!key1.equals(key2)) {
                            isValid = false;
                            break;
                        }
                    }
                }
            }
            // The label for the level prefers lN and falls back to vN when lN is absent or empty.
            String label = xmlNode.getStringAttribute("l" + level);
            if (label == null || label.length() == 0) {
                label = xmlNode.getStringAttribute("v" + level);
            }
            if (label == null) {
                label = "";
            }
            if ((isValid) && (like != null)
                    && (label.toUpperCase().startsWith(like) == false)) {
                isValid = false;
            }
            // The d attribute caps the depth: an entry with d=2 is dropped at level 2 or deeper
            // but kept at level 1. The cap is skipped when the label equals old_value, so a value
            // already held stays listed.
            if ((isValid) && (xmlNode.hasAttribute("d"))
                    && ((oldValue == null) || (label.equals(oldValue) == false))) {
                int d = Integer.parseInt(xmlNode.getStringAttribute("d"));
                if (level >= d) {
                    isValid = false;
                }
            }
            if (isValid)
            {
                result.appendXmlNode(xmlNode);
            }
        }

        // Keep one node per distinct value of the level
        Set values = new HashSet();
        XmlNode newResult = XmlFactory.getRootData();
        String attrValue = "v" + level;
        String attrLabel = "l" + level;
        for (int i = 0; i < result.getChildNodeCount(); i++) {
            XmlNode xmlNode = result.getChildNode(i);
            String key = xmlNode.getStringAttribute(attrValue);
            // Entries with an empty or missing value are dropped, and later duplicates are
            // ignored, so the first entry in data order decides the label and d kept for each
            // value.
            if (key == null || key.length() == 0 || values.contains(key)) {
                continue;
            }
            values.add(key);

            // The copy keeps the element name but only the vN, d and lN attributes; attributes of
            // other levels are not carried over.
            XmlNode newXmlNode = newResult.appendChildNode(xmlNode.getName());
            newXmlNode.setAttribute(attrValue, key);
            if (xmlNode.hasAttribute("d")) {
                newXmlNode.setAttribute("d", xmlNode.getAttribute("d"));
            }
            String label = xmlNode.getStringAttribute(attrLabel);
            if (label != null && label.length() != 0) {
                newXmlNode.setAttribute(attrLabel, label);
            }
        }
        return newResult;
    }

    private static List getFilterList(String xPath) {
        List result = new ArrayList();
        Matcher matcherXPath = REGEX_XPATH.matcher(xPath);
        if (matcherXPath.matches()) {
            List list = StringUtil.split(matcherXPath.group(1), "\" and @");
            for (int i = 0; i < list.size(); i++) {
                String element = (String) list.get(i);
                Matcher matcherCondition = REGEX_CONDITION.matcher(element);
                if (matcherCondition.matches()) {
                    int index = Integer.parseInt(matcherCondition.group(1));
                    String filter = matcherCondition.group(2);
                    filter = StringUtil.replaceAll(filter, "&quot;", "\"");
                    while (index >= result.size()) {
                        result.add(null);
                    }
                    result.set(index, filter);
                }
            }
            return result;
        }
        return result;
    }

    public static final String PARAM_NAME = "name";
    public static final String PARAM_CONFIG = "config";
    public static final String PARAM_XPATH = "xpath";
    public static final String PARAM_LEVEL = "level";
    public static final String PARAM_CHECK_LIKE = "check_like";
    public static final String PARAM_LIKE = "like";
    public static final String PARAM_OLD_VALUE = "old_value";

    /**
     * Group 1 captures everything between data/e[ and the last closing bracket.
     */
    private static final Pattern REGEX_XPATH = Pattern.compile("data/e\\[(.*)\\]");
    /**
     * The leading @ and the trailing quotes are optional because splitting strips them from some
     * pieces; group 1 is the level index and group 2 the lazily matched value.
     */
    private static final Pattern REGEX_CONDITION = Pattern.compile("@*v(\\d*)=\"(.*?)\"*");
}
