/* Stand-in for the D2 core library: the D2 options, read from the repository's d2_options object; without that
   object, the defaults apply (no client group restriction, no client URL). */
package com.emc.d2.api.config;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class D2Options implements ID2Options {
    private final IDfSession m_session;
    private final IDfPersistentObject m_object;

    protected D2Options(IDfSession session, IDfPersistentObject object) {
        m_session = session;
        m_object = object;
    }

    public static ID2Options getInstance(IDfSession session) throws DfException {
        return new D2Options(session, D2ConfigReader.getFirst(session, D2_OPTIONS));
    }

    public boolean isInClientSecurityGroup() throws DfException {
        List<String> groups = D2ConfigReader.getValues(m_object, CLIENT_GROUPS);
        groups.removeAll(Collections.singleton(""));
        if (groups.isEmpty()) {
            return true;
        }
        Set<String> userGroups = D2ConfigReader.getUserGroups(m_session, m_session.getLoginUserName());
        for (String group : groups) {
            if (userGroups.contains(group)) {
                return true;
            }
        }
        return false;
    }

    public List<String> getClientURLS() throws DfException {
        List<String> urls = D2ConfigReader.getValues(m_object, CLIENT_URLS);
        urls.removeAll(Collections.singleton(""));
        return urls;
    }
}
