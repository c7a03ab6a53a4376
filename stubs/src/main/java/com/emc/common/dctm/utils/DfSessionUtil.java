/* Stand-in for the C6 common library: session helpers (locale, install owner, login ticket, lookup by name, folder security). */
package com.emc.common.dctm.utils;

import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.java.utils.LocaleUtil;
import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.common.DfException;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public final class DfSessionUtil {

    /** Locale chosen for a session (DfSessionUtil.setLocale), kept while the session object lives. */
    private static final Map<IDfSession, Locale> LOCALES = Collections.synchronizedMap(new WeakHashMap<IDfSession, Locale>());

    private DfSessionUtil() {
    }

    /** Sets the session's locale (also written to the session config's session_locale when it accepts it). */
    public static void setLocale(IDfSession session, Locale locale) {
        if (session != null) {
            if (locale == null) {
                LOCALES.remove(session);
            } else {
                LOCALES.put(session, locale);
                try {
                    session.getSessionConfig().setString("session_locale", locale.toString());
                } catch (Exception e) {
                    // read-only session config: the locale kept here still applies
                }
            }
        }
    }

    /** The locale set on the session, else the session's configured locale, else the JVM default. */
    public static Locale getLocale(IDfSession session) throws DfException {
        Locale result = session == null ? null : LOCALES.get(session);
        if (result == null && session != null) {
            String sessionLocale = session.getSessionConfig().getString("session_locale");
            if (!StringUtil.isNullOrEmpty(sessionLocale)) {
                result = LocaleUtil.getLocale(sessionLocale);
            }
        }
        return result == null ? Locale.getDefault() : result;
    }

    /** The installation owner of the content server (dm_server_config.r_install_owner), else the docbase owner. */
    public static String getInstallOwnerName(IDfSession session) throws DfException {
        String result = queryFirstString(session, "select r_install_owner from dm_server_config", "r_install_owner");
        if (StringUtil.isNullOrEmpty(result)) {
            result = session.getDocbaseConfig().getString("owner_name");
        }
        if (StringUtil.isNullOrEmpty(result)) {
            throw new DfException("No installation owner defined in repository " + session.getDocbaseName());
        }
        return result;
    }

    public static String getLoginTicket(IDfSession session) throws DfException {
        return session.getLoginTicket();
    }

    /** The object of the type with the given object_name; C6ObjectNotFoundByNameException when there is none. */
    public static IDfPersistentObject getObjectByName(IDfSession session, String typeName, String objectName)
            throws DfException {
        IDfPersistentObject result = null;
        if (objectName != null) {
            result = session.getObjectByQualification(typeName + " where object_name = '"
                    + StringUtil.escapeQuote(objectName) + "'");
        }
        if (result == null) {
            throw new C6ObjectNotFoundByNameException(session, typeName, objectName);
        }
        return result;
    }

    /** Whether the repository applies folder security (dm_docbase_config.folder_security). */
    public static boolean isFolderSecurity(IDfSession session) throws DfException {
        return session.getDocbaseConfig().getBoolean("folder_security");
    }

    static String queryFirstString(IDfSession session, String dql, String attrName) throws DfException {
        IDfQuery query = new DfQuery();
        query.setDQL(dql);
        IDfCollection col = null;
        try {
            col = query.execute(session, IDfQuery.DF_READ_QUERY);
            return col.next() ? col.getString(attrName) : null;
        } finally {
            if (col != null) {
                col.close();
            }
        }
    }
}
