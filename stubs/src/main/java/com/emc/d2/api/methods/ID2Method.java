/* Stand-in for the D2 core library: a D2 server method as the method service runs it: with a session, the job that
   launched it (null when none), the locale of its messages and its arguments. */
package com.emc.d2.api.methods;

import com.emc.common.java.utils.ArgumentParser;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.Locale;

public interface ID2Method {
    D2methodBean execute(IDfSession session, IDfSysObject job, Locale locale, ArgumentParser argumentParser)
        throws DfException;
}
