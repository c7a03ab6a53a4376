/* Stand-in for the D2 core library: the connector to the Adobe Acrobat commenting server (an outside product). No
   such server is connected to this application, so no commenting server URL is known: Acrobat commenting is reported
   as not available. */
package com.emc.d2.api.comments;

import com.seldevia.fc.client.IDfSession;

public final class AcrobatCommentConnector {
    private AcrobatCommentConnector() {
    }

    /** The URL of the Acrobat commenting server of the session's repository: null, none is connected here. */
    public static String getCacheUrlServer(IDfSession session) {
        return null;
    }
}
