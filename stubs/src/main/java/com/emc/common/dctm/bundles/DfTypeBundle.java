/* Stand-in for the C6 common library: type labels of the repository's data dictionary (dmi_dd_type_info) for the session locale. */
package com.emc.common.dctm.bundles;

import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.Locale;

public final class DfTypeBundle {

    private DfTypeBundle() {
    }

    private static String key(IDfSession session) throws DfException {
        return "type|" + session.getDocbaseName() + "|" + DfSessionUtil.getLocale(session);
    }

    public static IDfBundle getBundle(IDfSession session) throws DfException {
        String key = key(session);
        DfLabelBundle result = DfLabelBundle.getCached(key);
        if (result == null) {
            result = new DfLabelBundle();
            if (DfTypeUtil.isInstalled(session, "dmi_dd_type_info")) {
                Locale locale = DfSessionUtil.getLocale(session);
                result.load(session, "select type_name, label_text, nls_key from dmi_dd_type_info", "label_text",
                        "nls_key", locale.getLanguage(), "type_name");
            }
            DfLabelBundle.putCached(key, result);
        }
        return result;
    }

    public static void clearCache(IDfSession session) throws DfException {
        DfLabelBundle.removeCached(key(session));
    }
}
