/* Stand-in for the C6 common library: format labels (dm_format description by format name) of the repository. */
package com.emc.common.dctm.bundles;

import com.emc.common.dctm.utils.DfTypeUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public final class DfFormatBundle {

    private DfFormatBundle() {
    }

    private static String key(IDfSession session) throws DfException {
        return "format|" + session.getDocbaseName();
    }

    public static IDfBundle getBundle(IDfSession session) throws DfException {
        String key = key(session);
        DfLabelBundle result = DfLabelBundle.getCached(key);
        if (result == null) {
            result = new DfLabelBundle();
            if (DfTypeUtil.isInstalled(session, "dm_format")) {
                result.load(session, "select name, description from dm_format", "description", null, null, "name");
            }
            DfLabelBundle.putCached(key, result);
        }
        return result;
    }

    /** Reads the format labels again. */
    public static void refreshCache(IDfSession session) throws DfException {
        DfLabelBundle.removeCached(key(session));
        getBundle(session);
    }
}
