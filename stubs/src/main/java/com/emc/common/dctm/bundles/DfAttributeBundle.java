/*
 * Stand-in for the C6 common library: attribute labels of the repository's data dictionary (dmi_dd_attr_info) for
 * the session locale, by "type.attr" and by attribute name.
 */
package com.emc.common.dctm.bundles;

import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.Locale;

public final class DfAttributeBundle {

    private DfAttributeBundle() {
    }

    private static String key(IDfSession session) throws DfException {
        return "attribute|" + session.getDocbaseName() + "|" + DfSessionUtil.getLocale(session);
    }

    public static IDfBundle getBundle(IDfSession session) throws DfException {
        String key = key(session);
        DfLabelBundle result = DfLabelBundle.getCached(key);
        if (result == null) {
            result = new DfLabelBundle();
            if (DfTypeUtil.isInstalled(session, "dmi_dd_attr_info")) {
                Locale locale = DfSessionUtil.getLocale(session);
                result.load(session, "select type_name, attr_name, label_text, nls_key from dmi_dd_attr_info",
                        "label_text", "nls_key", locale.getLanguage(), "type_name", "attr_name");
            }
            DfLabelBundle.putCached(key, result);
        }
        return result;
    }

    public static void clearCache(IDfSession session) throws DfException {
        DfLabelBundle.removeCached(key(session));
    }
}
