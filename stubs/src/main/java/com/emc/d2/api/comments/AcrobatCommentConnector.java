/* Stand-in for the D2 core library: the connector to the Adobe Acrobat commenting server (an outside product). No
   such server is connected to this application, so no commenting server URL is known: Acrobat commenting is reported
   as not available (getUrl refuses with a DfException naming the document and format). */
package com.emc.d2.api.comments;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

public final class AcrobatCommentConnector {
    private AcrobatCommentConnector() {
    }

    /** The URL of the Acrobat commenting server of the session's repository: null, none is connected here. */
    public static String getCacheUrlServer(IDfSession session) {
        return null;
    }

    /** The URL opening the rendition (format) of the document for Acrobat commenting: none without a commenting
        server, so a DfException tells it. */
    public static String getUrl(IDfSysObject sysObject, String formatName, boolean checkout) throws DfException {
        throw new DfException("D2_ACROBAT_COMMENT_E_NO_SERVER", "No Adobe Acrobat commenting server is connected:"
            + " the " + formatName + " rendition of " + sysObject.getObjectName() + " cannot be opened for commenting",
            null, null);
    }
}
