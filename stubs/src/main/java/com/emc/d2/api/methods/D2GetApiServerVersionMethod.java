/* Stand-in for the D2 core library: the server method telling the version of the D2 API that runs the D2 methods.
   Methods run in this process (see D2Method), on this stand-in of the D2 API, whose version is the D2FS release it is
   built with. */
package com.emc.d2.api.methods;

import com.seldevia.fc.client.IDfSession;

import java.util.Map;

public class D2GetApiServerVersionMethod extends D2Method {
    /** Version of this D2 API stand-in (the D2FS release, see pom.xml). */
    public static final String API_VERSION = "4.2.0";

    @Override
    protected String execute(IDfSession session, Map<String, ?> arguments) {
        String version = D2Method.class.getPackage() == null ? null : D2Method.class.getPackage().getImplementationVersion();
        return version != null ? version : API_VERSION;
    }
}
