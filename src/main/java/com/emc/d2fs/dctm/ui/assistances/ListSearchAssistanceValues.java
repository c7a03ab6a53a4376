/*
 * Builds the suggestion list for one search attribute across one or more searched types, drawing
 * on two sources. It checks each search configuration valid for the current user, using either a
 * dictionary or a DQL query. It then checks the import/export attribute mapping, which uses
 * dictionaries. All options go into a TreeSet ordered by label, case-insensitive. Options with
 * equal labels collapse into the one added first, so source order decides which key survives.
 * Previously selected values that no option's key matches are added back as plain options, so the
 * caller never loses a current value.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOption;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.attributemapping.D2AttributeMapping;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoIterator;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoMap;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoValue;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.modules.search.D2SearchConfig;
import com.emc.d2.api.config.modules.search.D2SearchMapping;
import com.emc.d2.api.config.modules.search.D2SearchType;
import com.emc.d2.api.config.modules.search.ID2SearchConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.ui.GetOptions;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.option.Option;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Java assistance for retrieving list of values of a dictionary.
 */
public final class ListSearchAssistanceValues implements IJavaAssistance {

    /**
     * Class to return compare 2 parameters Option's value
     *
     */
    protected class ComparatorOption implements Comparator<Option> {

        /*
         * (non-Javadoc)
         *
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(final Option o1, final Option o2) {
            String o1Val = "";
            String o2Val = "";

            if (o1.getValue() != null) {
                o1Val = o1.getValue().toLowerCase();
            } else {
                o1Val = o1.toString().toLowerCase();
            }

            if (o2.getValue() != null) {
                o2Val = o2.getValue().toLowerCase();
            } else {
                o2Val = o2.toString().toLowerCase();
            }
            return o1Val.compareTo(o2Val);
        }

    }

    private static final Logger LOG = LoggerFactory.getLogger(ListSearchAssistanceValues.class.getName());

    @SuppressWarnings("unchecked")
    public List<Option> getValue(final D2fsContext context, final MultiResourceBundle labelsBundle, final Map attributes) throws DfException,
    D2fsException {

        // prepare result
        final List<Option> result = new ArrayList<Option>();
        // Every public entry logs the raw request attributes at debug level, even when the request
        // is later rejected for missing parameters.
        LOG.debug("{}", attributes);

        // get session
        final IDfSession session = context.getSession();

        String filter = "";
        if (attributes.containsKey("filter")) {
            // The filter starts empty, which means no filtering. Both the DQL path and the
            // dictionary path treat an empty filter as match-all.
            filter = (String) attributes.get("filter");
        }

        // This is a fresh copy of the "value" attribute, whether it was a list or a single value.
        // Later removals therefore never touch the caller's own list.
        List selectedValues = new ArrayList();
        if (attributes.containsKey("value")) {
            final Object value = attributes.get("value");
            if (value instanceof List) {
                selectedValues.addAll((List) value);
            } else {
                selectedValues.add(value);
            }
        }

        final String paramForType = "searched_types";
        // Both "searched_types" and "attr" must be present and non-null. Otherwise an empty list
        // is returned.
        if (attributes.containsKey(paramForType) && (attributes.get(paramForType) != null)) {
            if (attributes.containsKey("attr") && (attributes.get("attr") != null)) {

                LOG.debug("Assistance of values : {}", attributes);

                List typeNames = null;

                if (attributes.get(paramForType) instanceof List) {

                    // get types from attributes
                    final List tmpTypeNames = (List) attributes.get(paramForType);
                    // An empty type list ends the request at once with an empty result.
                    if (tmpTypeNames.size() <= 0) {
                        return result;
                    }
                    typeNames = (List) attributes.get(paramForType);
                } else {
                    typeNames = new ArrayList();
                    typeNames.add(attributes.get(paramForType));
                }

                if ((typeNames == null) || (typeNames.size() == 0)) {
                    return result;
                }

                // get attribute from attributes
                String attrName = "";
                // When "attr" is a list, only its first element is used. An empty list leaves the
                // name empty, and the next check returns an empty result.
                if (attributes.get("attr") instanceof List) {
                    final List attrNames = (List) attributes.get("attr");
                    if (attrNames.size() > 0) {
                        attrName = (String) attrNames.get(0);
                    }
                } else {
                    attrName = (String) attributes.get("attr");
                }

                if ((attrName == null) || (attrName.length() == 0)) {
                    return result;
                }
                final TreeSet<Option> setOptions = new TreeSet<Option>(new ComparatorOption());

                // get search mapping config
                final List searchConfigList = D2SearchConfig.findValidConfigNames(session.getUser(null));

                for (int i = 0; i < searchConfigList.size(); i++) {
                    final String configName = (String) searchConfigList.get(i);
                    final ID2SearchConfig searchConfig = D2SearchConfig.getInstanceByName(session, configName);
                    final D2SearchMapping mapping = new D2SearchMapping(searchConfig);

                    for (int j = 0; j < typeNames.size(); j++) {

                        final String typeName = (String) typeNames.get(j);

                        // get values from search types (dictionary or query)
                        final D2SearchType searchType = mapping.getMappingSearchType(session, typeName, attrName);
                        if (searchType != null) {

                            // get values from dictionary
                            if (searchType.isValueType(0)) {
                                setOptions.addAll(getOptionsDictionary(session, searchType.getDictionaryName(), searchType.getAliasLocaleName(), filter,
                                        selectedValues));
                            }

                            // get values for search DQL
                            else if (searchType.isValueType(1)) {

                                // get previous selected values
                                List tmpSelectedValues = new ArrayList();
                                // The selected values are always at least an empty list here, so
                                // this simply reuses them.
                                if (selectedValues != null && selectedValues.size() > 0) {
                                    tmpSelectedValues = selectedValues;
                                }

                                // dql to send
                                String dql = searchType.getDqlQualification();

                                // test if attribute has dql value
                                final Matcher matcherAttrDqlLabel = DialogProcessor.getDqlRegexPatternLabel().matcher(dql);
                                // The DQL is rewritten only when it matches the label pattern.
                                // Group 1 of that pattern supplies the column used in the
                                // generated condition.
                                if (matcherAttrDqlLabel.matches()) {
                                    // Slashes are doubled first, so the slashes added next for "_"
                                    // and "%" are not doubled again. For example, "a_b%" becomes
                                    // "a/_b/%" with '/' as the escape character.
                                    String dqlFilter = StringUtil.replaceAll(filter, "/", "//");
                                    dqlFilter = StringUtil.replaceAll(dqlFilter, "_", "/_");
                                    dqlFilter = StringUtil.replaceAll(dqlFilter, "%", "/%");
                                    // Without '*' or '?', this builds a case-insensitive prefix
                                    // match. For example, "ab" becomes upper(col) like
                                    // upper('ab%') escape '/'. Otherwise '*' maps to '%' and '?'
                                    // to '_', with no trailing '%' added.
                                    if ((dqlFilter.indexOf('*') == -1) && (dqlFilter.indexOf('?') == -1)) {
                                        dqlFilter =
                                            new StringBuilder("upper(").append(matcherAttrDqlLabel.group(1)).append(") like upper('")
                                                .append(StringUtil.escapeQuote(dqlFilter)).append("%') escape '/'").toString();
                                    } else {
                                        dqlFilter = dqlFilter.replace('*', '%');
                                        dqlFilter = dqlFilter.replace('?', '_');
                                        dqlFilter =
                                            new StringBuilder("upper(").append(matcherAttrDqlLabel.group(1)).append(") like upper('")
                                                .append(StringUtil.escapeQuote(dqlFilter)).append("') escape '/'").toString();
                                    }
                                    // This overwrites the caller's "filter" attribute with the
                                    // built condition before the dollar replacement reads the map.
                                    // The local filter used for later dictionary lookups keeps its
                                    // original text.
                                    attributes.put("filter", dqlFilter);
                                    dql = D2DollarReplace.getString(dql, attributes);
                                }

                                XmlNode xmlResultDqlTmp = null;
                                try {
                                    // The selected values are passed to the query, and the flags
                                    // are fixed for this call.
                                    xmlResultDqlTmp = DialogProcessor.getXmlDql(session, dql, null, tmpSelectedValues, true, false, null, null);
                                } catch (final DfException e) {
                                    final String msgId = e.getMessageId();
                                    if (!StringUtil.isNullOrEmpty(msgId)) {
                                        // Only a query syntax error is reported to the user. A
                                        // message containing "yacc" picks a separate message key.
                                        // Any other DfException leaves the result null, so this
                                        // type adds no values.
                                        if (msgId.equals("DM_QUERY_E_SYNTAX")) {
                                            try {
                                                D2fsExceptionManager.throwD2FailureException(context, e.getMessage().contains("yacc") ? "querySyntaxYaccStackOverflow"
                                                    : "querySyntaxError");
                                            } catch (final D2FailureException dfe) {
                                                throw new D2fsException(dfe);
                                            }
                                        }
                                    }
                                }
                                // Each row of the query result becomes an Option. The row's
                                // "value" is the key, "title" is the label, and "selected"
                                // defaults to false.
                                if ((xmlResultDqlTmp != null) && xmlResultDqlTmp.hasChildNodes()) {
                                    final XmlNode value = new XmlNode();
                                    final List<XmlNode> children = xmlResultDqlTmp.getChildNodes();
                                    for (final XmlNode child : children) {
                                        // convert option
                                        final XmlOption xmlOption = new XmlOption((XmlOptionEx) child);
                                        final String key = (String) xmlOption.getAttribute("value");
                                        final String title = (String) xmlOption.getAttribute("title");
                                        final boolean bSelected = xmlOption.getBooleanAttribute("selected", false);

                                        final Option option = new Option();
                                        option.setKey(key);
                                        option.setValue(title);
                                        option.setSelected(bSelected);
                                        setOptions.add(option);
                                    }
                                }
                            }
                        }
                    }
                }

                // get dictionaries from mapping import/export
                final D2AttributeMapping mapping = new D2AttributeMapping(session);

                for (int i = 0; i < typeNames.size(); i++) {
                    final String typeName = (String) typeNames.get(i);
                    if (mapping.hasAttr(session, typeName, attrName)) {
                        final D2AttributeMapping.DictionaryMapping dictMapping = mapping.getDictionaryMapping(session, typeName, attrName);
                        if (dictMapping != null) {
                            setOptions.addAll(getOptionsDictionary(session, dictMapping.getDictionaryName(), dictMapping.getDictionaryKey(), filter,
                                    selectedValues));
                        }
                    }
                }

                // add selected value to result if not present in values of dictionary
                if (selectedValues.size() > 0) {
                    // This strikes every selected value already present as an option key. The
                    // values left over are ones that no source returned.
                    for (final Option option : setOptions) {
                        if (selectedValues.contains(option.getKey())) {
                            selectedValues.remove(option.getKey());
                        }
                    }
                    if (selectedValues.size() > 0) {
                        // Leftover selections come back as options whose key and label are both
                        // the raw value. They are not marked selected, and they must be strings
                        // for the casts.
                        for (int i = 0; i < selectedValues.size(); i++) {
                            final Option option = new Option();
                            option.setKey((String) selectedValues.get(i));
                            option.setValue((String) selectedValues.get(i));
                            setOptions.add(option);
                        }
                    }
                }
                // The result is copied from the set, so it comes out sorted by label,
                // case-insensitively.
                result.addAll(setOptions);
            }
        }

        return result;
    }

    /**
     * Returns list of values of dictionary
     *
     * @param session the session
     * @param dictionaryName the name of dictionary
     * @param aliasLocale the locale name
     * @param filter the filter for values
     * @param defaultValues the key for default value
     * @return list of options with values
     * @throws DfException
     */
    @SuppressWarnings("unchecked")
    private List<Option> getOptionsDictionary(final IDfSession session, final String dictionaryName, final String aliasLocale, final String filter,
            final List defaultValues) throws DfException {

        // prepare result
        final List<Option> result = new ArrayList<Option>();

        // get dictionary
        final ID2Dictionary dictionary = D2Dictionary.getInstanceByName(session, dictionaryName);
        // A dictionary with a search group yields nothing to users outside that group. An empty or
        // null group means no restriction.
        final String searchGroup = dictionary.getSearchGroup();
        if ((searchGroup != null) && searchGroup.length() > 0) {
            if (!DfUserUtil.isUserInGroup(session, searchGroup)) {
                return result;
            }
        }

        // get values of dictionary
        final D2DictionaryInfoMap dictValues = D2DictionaryCache.getCacheValues(session, dictionaryName, aliasLocale, null);
        String regex;
        // A filter without wildcards becomes a quoted prefix match. For example, "Dra" becomes a
        // regex matching "Draft" or "draft", since the pattern is case-insensitive. Filters with
        // '*' or '?' are turned into a regex by replaceJoker.
        if ((filter.indexOf('*') == -1) && (filter.indexOf('?') == -1)) {
            regex = GetOptions.patternQuote(filter) + ".*";
        } else {
            regex = GetOptions.replaceJoker(filter);
        }
        final Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

        // add all items in list of values
        final D2DictionaryInfoIterator iterator = dictValues.iterator();
        while (iterator.hasNext()) {
            // The iterator returns the label, while getValue() gives the entry holding the key and
            // enabled flag for that same label.
            final String label = iterator.next();
            final D2DictionaryInfoValue infoValue = iterator.getValue();

            final String key = infoValue.getName();
            final boolean isEnabled = infoValue.isEnabled();
            // The filter is tested against the label, but selection is decided by the key. An
            // empty filter skips matching and keeps every entry, whether or not it is enabled.
            if ((filter.length() == 0) || pattern.matcher(label).matches()) {
                // set selected if contain in the defaultValues (previous selected values)
                final boolean isSelected = defaultValues.contains(key);

                final Option option = new Option();
                option.setKey(key);
                option.setValue(label);
                option.setSelected(isSelected);
                result.add(option);
            }
        }

        return result;
    }
}
