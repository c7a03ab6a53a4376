/*
 * Builds the option list of content locales configured on the repository. It reads each entry of
 * the repeating "dd_locales" attribute of the docbase config, labels it in the session's locale,
 * and marks the entry equal to the user's default language as selected.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.LocaleUtils;

/**
 * Java assistance for retrieving list of available locales in repository
 */
public class ListLocales implements IJavaAssistance {

    /** Constructor */
    public ListLocales() {
        super();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.emc.d2fs.dctm.ui.assistances.IJavaAssistance#getValue(com.emc.d2fs.dctm .web.services.D2fsContext,
     * com.emc.common.java.bundles.MultiResourceBundle, java.util.Map)
     */
    public Object getValue(final D2fsContext context, final MultiResourceBundle labelsBundle, final Map<String,Object> attributes) throws DfException,
    D2fsException {

        // prepare result
        final XmlNode result = new XmlNode();

        // retrieve docbase config from session
        final IDfTypedObject docbaseConfig = context.getSession().getDocbaseConfig();
        final int count = docbaseConfig.getValueCount("dd_locales");
        for (int i = 0; i < count; i++) {
            final String strLocale = docbaseConfig.getRepeatingString("dd_locales", i);
            // LocaleUtils.toLocale parses strings such as "fr_CA"; a malformed entry makes it
            // throw IllegalArgumentException, which aborts the whole list.
            final Locale locale = LocaleUtils.toLocale(strLocale);
            // This is an exact string comparison, so a preference of "en" does not select an
            // "en_US" entry.
            final boolean selected = context.getPreferences().getDefaultLanguage().equals(strLocale);

            // Create the label in the session locale, with the country if any
            String label = locale.getDisplayLanguage(context.getSessionLocale());
            // For example, "fr_CA" shown to an English session gives "French (Canada)", while "de"
            // has an empty country and stays "German".
            final String country = locale.getDisplayCountry(context.getSessionLocale());
            if (!StringUtil.isNullOrEmpty(country)) {
                label += " (" + country + ")";
            }

            // add locale to result
            final XmlOptionEx xmlOption = new XmlOptionEx(strLocale, label, selected);
            result.appendXmlNode(xmlOption);
        }
        return result;
    }
}
