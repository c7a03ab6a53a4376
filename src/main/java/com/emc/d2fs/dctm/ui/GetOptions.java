/*
 * Builds an XML list of options for a list field from one of three sources, picked by request
 * parameters in a fixed priority: a DQL query, then a cached dictionary, then a Java assistance
 * class. On the DQL path the query may be capped by rewriting or appending a return_top clause
 * that fetches one extra row. The filter becomes a case-insensitive LIKE condition when the query
 * selects the label attribute. After the query runs, the extra row is swapped for a truncation
 * marker. The dictionary path filters entries with a regex built by replaceJoker and patternQuote,
 * while the Java path appends whatever the named class returns. With none of these parameters, an
 * empty root node comes back.
 */
package com.emc.d2fs.dctm.ui;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.queries.DqlRepeatingValuesList;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoIterator;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoMap;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoValue;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This method returns a list of item describe dictionary, simple array items,
 * DQL results, attribute java
 */
public final class GetOptions {

    /**
     * This method retrieves a list of options for a list, either from a DQL
     * query, from a dictionary or from a java assistance class.
     * @throws Exception
     */

    public static XmlNode getOptions(D2fsContext context) throws Exception {
        // Every branch appends to and returns this same root node.
        XmlNode result = XmlFactory.getRootData();
        ParameterParser parameterParser = context.getParameterParser();

        IDfSession session = context.getSession();
        String filter = parameterParser.getStringParameter(PARAM_FILTER, "");
        String dql = parameterParser.getStringParameter(PARAM_DQL, null);
        // A present dql parameter wins; dictionary_name and java are then ignored even if sent.
        if (dql != null) {
            // Flag which enables the limitation of the result set size
            boolean limit = parameterParser.getBooleanParameter(PARAM_LIMIT, false);
            // Default maximum result set size from the D2FS options
            int maxResultSetSize = D2fsOptions.getInstance()
                    .getListAssistanceMaxResultSetSize();
            // Determine if the DQL contains "enable (return_top XXX) option
            boolean containsDqlTruncationPhrase;
            // The lowercase phrase is searched in a lowercased copy, so the clause is found in any
            // letter case, and the index found is then used on the original query.
            int returnTopIndex = dql.toLowerCase().indexOf(DQL_TRUNCATION_PHRASE);
            containsDqlTruncationPhrase = (returnTopIndex != -1);

            if (limit && containsDqlTruncationPhrase) {
                // Fetch one more row than requested to detect truncation
                try {
                    // Example: for "... enable (return_top 50)" the number starts after the
                    // phrase, the next ")" ends it, 50 is parsed, the clause becomes "return_top
                    // 51" and the cap becomes 50; a number that fails to parse is logged and the
                    // query left as it was.
                    int numberStart = returnTopIndex + DQL_TRUNCATION_PHRASE.length();
                    int numberEnd = dql.indexOf(")", numberStart + 1);
                    if (numberEnd != -1) {
                        int value = Integer.parseInt(dql.substring(numberStart, numberEnd));
                        String oldPhrase = dql.substring(returnTopIndex, numberEnd + 1);
                        String newPhrase = DQL_TRUNCATION_PHRASE + (value + 1) + ")";
                        dql = dql.replace(oldPhrase, newPhrase);
                        maxResultSetSize = value;
                    }
                } catch (Exception e) {
                    LOG.error("{}", e);
                }
            }

            // Number of rows to fetch when limited: one more than the maximum
            // to detect truncation, 0 when not limited
            int truncatedResultSetSize = (limit && maxResultSetSize > 0)
                    ? maxResultSetSize + 1 : 0;

            String nameTemplate = parameterParser.getStringParameter(PARAM_TEMPLATE_NAME,
                    null);
            String labelTemplate = parameterParser.getStringParameter(PARAM_TEMPLATE_LABEL,
                    null);

            Map<String, Object> map = new HashMap<>();
            // Without a label template the attribute is assumed to be "label"; group(1) of the
            // match is used below as the column in the filter condition.
            String filterAttrName = labelTemplate != null ? labelTemplate : "label";
            // Test if the DQL selects an attribute as filterAttrName
            Matcher matcherAttrDqlLabel = DialogProcessor
                    .getDqlRegexPattern(filterAttrName).matcher(dql);
            // Only when the query selects that attribute is the filter rewritten and put into the
            // map; otherwise the filter plays no part on this path.
            if (matcherAttrDqlLabel.matches()) {
                // Manage the particular case where filter contains / or _ or %
                filter = StringUtil.replaceAll(filter, "/", "//");
                // Slashes were doubled first because '/' is the escape character; doing it after
                // this step would double the slashes just added before _ and %.
                filter = StringUtil.replaceAll(filter, "_", "/_");
                filter = StringUtil.replaceAll(filter, "%", "/%");

                // Without wildcards the filter is a prefix: "ab_c" gives upper(col) like
                // upper('ab/_c%') escape '/'.
                if (filter.indexOf('*') == -1 && filter.indexOf('?') == -1) {
                    filter = "upper(" + matcherAttrDqlLabel.group(1) + ") like upper('"
                            + StringUtil.escapeQuote(filter) + "%') escape '/'";
                } else {
                    // User wildcards turn into LIKE wildcards only after literal % and _ were
                    // escaped, so "a*b?" gives 'a%b_' and must match the whole value.
                    filter = filter.replace('*', '%');
                    filter = filter.replace('?', '_');
                    filter = "upper(" + matcherAttrDqlLabel.group(1)
                            + ") like upper('" + StringUtil.escapeQuote(filter)
                            + "') escape '/'";
                }
                map.put(PARAM_FILTER, filter);
                dql = D2DollarReplace.getString(dql, map);
            }

            // Add truncation clause "enable (return_top ...)" in the DQL (if
            // not already added)
            if ((limit && !containsDqlTruncationPhrase) && (truncatedResultSetSize > 0)) {
                // Adds e.g. " enable (return_top 51)" when the query had no such clause, so one
                // row beyond the cap shows truncation.
                dql += DQL_TRUNCATION_PHRASE + truncatedResultSetSize + ")";
            }

            // Each attribute named in list is passed to the query from its own parameter;
            // repeating attributes are split on '¬' into a DqlRepeatingValuesList.
            List<String> listAttrName = parameterParser.getListParameter(PARAM_LIST);
            for (String attrName : listAttrName) {
                if (parameterParser.getBooleanParameter("repeat_" + attrName, false)) {
                    String value = parameterParser.getStringParameter(attrName, "");
                    List<String> listValues = StringUtil.split(value, "\u00AC");
                    map.put(attrName, new DqlRepeatingValuesList(listValues, true));
                } else {
                    String attrValue = parameterParser.getStringParameter(attrName, "");
                    map.put(attrName, attrValue);
                }
            }
            XmlNode queryResult = null;
            try {
                queryResult = DialogProcessor.getXmlDql(session, dql, map, null, false,
                        false, nameTemplate, labelTemplate);
            } catch (DfException e) {
                // Only syntax errors are mapped to a D2 failure message, the "yacc" text choosing
                // the stack overflow one; any other DfException is rethrown unchanged.
                String msgId = e.getMessageId();
                if (!StringUtil.isNullOrEmpty(msgId) && msgId.equals("DM_QUERY_E_SYNTAX")) {
                    D2fsExceptionManager.throwD2FailureException(context,
                            e.getMessage().contains("yacc") ? "querySyntaxYaccStackOverflow"
                                    : "querySyntaxError", new String[0]);
                }
                throw e;
            }

            if (limit) {
                int count = queryResult.getChildNodeCount();
                // Example: cap 50 and 51 rows fetched gives 51 > 50, so the last row is dropped
                // and a marker with v=50 is appended; with 50 rows or fewer nothing changes.
                if ((truncatedResultSetSize > 0) && (count > maxResultSetSize)) {
                    // Replace the extra row by a truncation marker
                    XmlNode truncationNode = new XmlNode();
                    truncationNode.setName("truncatedResultSetSize");
                    truncationNode.setAttribute("v", maxResultSetSize);
                    queryResult.removeXmlNode(queryResult.getChildNode(count - 1));
                    queryResult.appendXmlNode(truncationNode);
                }
            }
            result.appendXmlNode(queryResult);
            return result;
        } else if (parameterParser.getStringParameter(PARAM_DICTIONARY_NAME,
                null) != null) {
            // get dictionary list
            String dictionaryName = parameterParser
                    .getStringParameter(PARAM_DICTIONARY_NAME);
            // When set, disabled dictionary entries are listed as well.
            boolean dictionaryAllValues = parameterParser
                    .getBooleanParameter(PARAM_DICTIONARY_ALLVALUES, false);
            String dictionaryKey = parameterParser.getStringParameter(PARAM_DICTIONARY_KEY,
                    null);
            D2DictionaryInfoMap dictValues = D2DictionaryCache
                    .getCacheValues(session, dictionaryName, dictionaryKey, null);
            String regex;
            if (filter.indexOf('*') == -1 && filter.indexOf('?') == -1) {
                regex = patternQuote(filter) + ".*";
            } else {
                regex = replaceJoker(filter);
            }
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            D2DictionaryInfoIterator iterator = dictValues.iterator();
            while (iterator.hasNext()) {
                // next() yields the entry's label, and getValue() gives the info for that same
                // entry, whose name becomes the option key.
                String label = iterator.next();
                D2DictionaryInfoValue infoValue = iterator.getValue();
                String key = infoValue.getName();
                // Disabled values are listed too when all values are requested
                boolean isEnabled = infoValue.isEnabled();
                if (dictionaryAllValues) {
                    isEnabled = true;
                }
                if (isEnabled && (filter.length() == 0 || pattern.matcher(label).matches())) {
                    XmlOptionEx xmlOption = new XmlOptionEx(key, label);
                    result.appendXmlNode(xmlOption);
                }
            }
            return result;
        } else if (parameterParser.getStringParameter(PARAM_JAVA, null) != null) {
            // Values computed by a java assistance class
            Map<String, Object> map = new HashMap<>();
            // The Java class receives the raw filter, not the LIKE form built on the DQL path.
            map.put(PARAM_FILTER, filter);
            String className = parameterParser.getStringParameter(PARAM_JAVA, null);
            List<String> listAttrName = parameterParser.getListParameter(PARAM_LIST);

            for (String attrName : listAttrName) {
                if (parameterParser.getBooleanParameter("repeat_" + attrName, false)) {
                    String value = parameterParser.getStringParameter(attrName, "");
                    List<String> listValues = StringUtil.split(value, "\u00AC");
                    // Unlike the DQL path, repeating values are passed as a plain split list.
                    map.put(attrName, listValues);
                } else {
                    String attrValue = parameterParser.getStringParameter(attrName, "");
                    map.put(attrName, attrValue);
                }
            }
            try {
                Class<?> classChild = context.getClassByName(className);
                // The class needs a public no-argument constructor and must implement
                // IJavaAssistance; any failure here is logged, and the root node is returned
                // without values.
                IJavaAssistance assistance = (IJavaAssistance) classChild.newInstance();
                // The assistance returns either an XmlNode or a plain value
                Object value = assistance.getValue(context, null, map);
                if (value instanceof XmlNode) {
                    XmlNode xmlValues = (XmlNode) value;
                    result.appendXmlNode(xmlValues);
                } else {
                    // A value that is not an XmlNode is stored as its string form; a null value
                    // ends in the catch below.
                    result.setAttribute("value", value.toString());
                }

            } catch (Exception e) {
                LOG.error("{}", e);
            }
            return result;

        }
        // Reached only when none of dql, dictionary_name or java was given.
        return result;
    }

    /**
     * Turns a wildcard filter into a regex: text between wildcards is quoted, '*' becomes ".*" and
     * '?' becomes "."; "a.b*c?" gives \Qa.b\E.*\Qc\E. so the dot stays literal.
     */
    public static String replaceJoker(String input) {
        StringBuilder result = new StringBuilder(128);
        String tmp;
        int pos = 0;
        for (int i = 0; i < input.length(); i++) {
            String character = input.substring(i, i + 1);
            if (character.equals("*")) {
                // pos marks the start of literal text not yet copied; it moves past each wildcard.
                tmp = input.substring(pos, i);
                if (tmp.length() != 0) {
                    result.append(patternQuote(tmp));
                }
                result.append(".*");
                pos = i + 1;
            } else if (character.equals("?")) {
                tmp = input.substring(pos, i);
                if (tmp.length() != 0) {
                    result.append(patternQuote(tmp));
                }
                result.append(".");
                pos = i + 1;
            }
        }
        // Text after the last wildcard, or the whole input when there is none, is quoted last.
        tmp = input.substring(pos, input.length());
        if (tmp.length() != 0) {
            result.append(patternQuote(tmp));
        }
        return result.toString();
    }

    /**
     * Wraps the text in \Q...\E; a "\E" inside would end quoting early, so each one closes the
     * quote, is emitted as an escaped backslash plus E, and quoting reopens: a\Eb gives
     * \Qa\E\\E\Qb\E.
     */
    public static String patternQuote(String s) {
        int slashEIndex = s.indexOf("\\E");
        if (slashEIndex == -1) {
            return "\\Q" + s + "\\E";
        } else {
            // Same escaping as Pattern.quote
            StringBuilder sb = new StringBuilder(s.length() * 2);
            sb.append("\\Q");
            slashEIndex = 0;
            int current = 0;
            while ((slashEIndex = s.indexOf("\\E", current)) != -1) {
                sb.append(s.substring(current, slashEIndex));
                // Skips the two characters of the "\E" just handled.
                current = slashEIndex + 2;
                sb.append("\\E\\\\E\\Q");
            }
            sb.append(s.substring(current, s.length()));
            sb.append("\\E");
            return sb.toString();
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(GetOptions.class.getName());
    public static final String PARAM_FILTER = "filter";
    public static final String PARAM_DQL = "dql";
    public static final String PARAM_TEMPLATE_NAME = "template_name";
    public static final String PARAM_TEMPLATE_LABEL = "template_label";
    public static final String PARAM_JAVA = "java";
    public static final String PARAM_DICTIONARY_NAME = "dictionary_name";
    public static final String PARAM_DICTIONARY_ALLVALUES = "dictionary_allvalues";
    public static final String PARAM_DICTIONARY_KEY = "dictionary_key";
    public static final String PARAM_LIST = "list";
    public static final String PARAM_LIMIT = "limit";
    /**
     * Lowercase with a leading space, matched against the lowercased query; the number and closing
     * ")" follow it.
     */
    public static final String DQL_TRUNCATION_PHRASE = " enable (return_top ";

}
