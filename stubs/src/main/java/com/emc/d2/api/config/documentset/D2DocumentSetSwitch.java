/* Stand-in for the D2 core library: the document set switch read from the d2_documentset_switch object named after a
   configuration type, with the d2_documentset objects it refers to. */
package com.emc.d2.api.config.documentset;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class D2DocumentSetSwitch implements ID2DocumentSetSwitch {
    /** docbase + config type -> rows of the switch {document sets, contexts, configs} (null: no switch) */
    private static final Map<String, List<List<String>>> s_cache = new HashMap<String, List<List<String>>>();

    private final IDfSession m_session;
    private final List<String> m_documentSets;
    private final List<String> m_contexts;
    private final List<String> m_configs;

    protected D2DocumentSetSwitch(IDfSession session, IDfPersistentObject object) throws DfException {
        this(session, D2ConfigReader.getValues(object, DOCUMENTSET_NAME), D2ConfigReader.getValues(object, CONTEXT_NAME),
                D2ConfigReader.getValues(object, CONFIG_NAME));
    }

    private D2DocumentSetSwitch(IDfSession session, List<String> documentSets, List<String> contexts, List<String> configs) {
        m_session = session;
        m_documentSets = documentSets;
        m_contexts = contexts;
        m_configs = configs;
    }

    /** The switch of a configuration type, or null when there is none; useCache keeps it per repository once read. */
    public static ID2DocumentSetSwitch getInstanceByName(IDfSession session, String configType, boolean useCache)
            throws DfException {
        String key = session.getDocbaseName() + '/' + configType;
        if (useCache) {
            synchronized (s_cache) {
                if (s_cache.containsKey(key)) {
                    // the rows are cached, the switch works with the caller's session
                    List<List<String>> rows = s_cache.get(key);
                    return rows == null ? null : new D2DocumentSetSwitch(session, rows.get(0), rows.get(1), rows.get(2));
                }
            }
        }
        IDfPersistentObject object = D2ConfigReader.getByName(session, D2_DOCUMENTSET_SWITCH, configType);
        D2DocumentSetSwitch result = object == null ? null : new D2DocumentSetSwitch(session, object);
        synchronized (s_cache) {
            s_cache.put(key, result == null ? null : Arrays.asList(result.m_documentSets, result.m_contexts, result.m_configs));
        }
        return result;
    }

    /** Whether no row of the switch names a configuration. */
    public boolean isEmpty() {
        for (String config : m_configs) {
            if (config != null && config.length() > 0) {
                return false;
            }
        }
        return true;
    }

    public List<String> findValidConfigNames(IDfPersistentObject object, String userName, Collection<String> userGroups)
            throws DfException {
        if (userGroups == null && userName != null) {
            userGroups = D2ConfigReader.getUserGroups(m_session, userName);
        }
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < m_configs.size(); i++) {
            String config = m_configs.get(i);
            String context = D2ConfigReader.valueAt(m_contexts, i);
            String documentSet = D2ConfigReader.valueAt(m_documentSets, i);
            boolean contextMatches = context.length() == 0 || context.equals(userName)
                    || (userGroups != null && userGroups.contains(context));
            if (config.length() > 0 && !result.contains(config) && contextMatches
                    && (object == null || isInDocumentSet(object, documentSet))) {
                result.add(config);
            }
        }
        return result;
    }

    public String findValidDocumentSetName(IDfPersistentObject object, String userName, String applicationName)
            throws DfException {
        String user = userName != null ? userName : m_session.getLoginUserName();
        Collection<String> userGroups = D2ConfigReader.getUserGroups(m_session, user);
        for (int i = 0; i < m_configs.size(); i++) {
            String context = D2ConfigReader.valueAt(m_contexts, i);
            String documentSet = D2ConfigReader.valueAt(m_documentSets, i);
            if (m_configs.get(i).length() > 0 && (context.length() == 0 || context.equals(user) || userGroups.contains(context))
                    && (object == null || isInDocumentSet(object, documentSet))) {
                return documentSet;
            }
        }
        return null;
    }

    private boolean isInDocumentSet(IDfPersistentObject object, String documentSet) throws DfException {
        if (documentSet.length() == 0) {
            return true;
        }
        IDfPersistentObject set = D2ConfigReader.getByName(m_session, D2_DOCUMENTSET, documentSet);
        String qualification = D2ConfigReader.getString(set, DQL_QUALIFICATION);
        if (qualification == null || qualification.trim().length() == 0) {
            return set != null;
        }
        qualification = qualification.trim();
        int where = qualification.toLowerCase().indexOf(" where ");
        String type = where < 0 ? qualification : qualification.substring(0, where);
        String condition = "r_object_id = " + D2ConfigReader.quote(object.getObjectId().getId());
        if (where >= 0) {
            condition += " and (" + qualification.substring(where + " where ".length()) + ")";
        }
        return !m_session.getIdByQualification(type + " where " + condition).isNull();
    }

    public List<String> getDefaultConfigNames() {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < m_configs.size(); i++) {
            String config = m_configs.get(i);
            if (config != null && config.length() > 0 && D2ConfigReader.valueAt(m_documentSets, i).length() == 0
                    && D2ConfigReader.valueAt(m_contexts, i).length() == 0 && !result.contains(config)) {
                result.add(config);
            }
        }
        return result;
    }
}
