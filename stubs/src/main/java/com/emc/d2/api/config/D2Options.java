/* Stand-in for the D2 core library: the D2 options, read from the repository's d2_options object; without that
   object, the defaults apply (no client group restriction, no client URL, no administration node groups, labels shown,
   no comparison, no DFC validation on save, only the groups the user's groups administer, no command run by URL, every
   object may be copied). */
package com.emc.d2.api.config;

import com.emc.common.dctm.bundles.DfTypeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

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

    public boolean isInNodeAdminSecurityGroup() throws DfException {
        return D2ConfigReader.isUserInAnyGroup(m_session, D2ConfigReader.getValues(m_object, NODE_ADMIN_GROUPS));
    }

    public boolean isInNodeGroupSecurityGroup() throws DfException {
        return D2ConfigReader.isUserInAnyGroup(m_session, D2ConfigReader.getValues(m_object, NODE_GROUP_GROUPS));
    }

    public boolean isInNodeUserSecurityGroup() throws DfException {
        return D2ConfigReader.isUserInAnyGroup(m_session, D2ConfigReader.getValues(m_object, NODE_USER_GROUPS));
    }

    public int getAttributeListDisplayMode() throws DfException {
        String mode = D2ConfigReader.getString(m_object, ATTRIBUTE_LIST_DISPLAY_MODE);
        try {
            int result = mode == null || mode.trim().length() == 0 ? 0 : Integer.parseInt(mode.trim());
            return result >= 0 && result <= 3 ? result : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isCompareEnabled() throws DfException {
        return D2ConfigReader.getBoolean(m_object, COMPARE_ENABLED, false);
    }

    public boolean isDfcValidator() throws DfException {
        return D2ConfigReader.getBoolean(m_object, DFC_VALIDATOR, false);
    }

    public boolean isDisplayingAllGroups() throws DfException {
        return D2ConfigReader.getBoolean(m_object, DISPLAY_ALL_GROUPS, false);
    }

    public List<String> getAllowedActionsInURL() throws DfException {
        List<String> actions = D2ConfigReader.getValues(m_object, ALLOWED_ACTIONS_IN_URL);
        actions.removeAll(Collections.singleton(""));
        return actions;
    }

    public List<IDfId> canCopy(List<?> objectIds) throws DfException {
        List<IDfId> forbidden = new ArrayList<IDfId>();
        String condition = D2ConfigReader.getString(m_object, COPY_FORBIDDEN_CONDITION);
        if (condition == null || condition.trim().length() == 0 || objectIds == null) {
            return forbidden;
        }
        for (Object id : objectIds) {
            IDfId objectId = id instanceof IDfId ? (IDfId) id : new DfId(String.valueOf(id));
            if (!m_session.getIdByQualification("dm_sysobject (all) where r_object_id = "
                    + D2ConfigReader.quote(objectId.getId()) + " and (" + condition.trim() + ")").isNull()) {
                forbidden.add(objectId);
            }
        }
        return forbidden;
    }

    public List<String> getCreateConfigNames() throws DfException {
        return new ArrayList<String>(D2ConfigReader.getNames(m_session, D2_CREATE_CONFIG).keySet());
    }

    public Map<String, String> getTypeLabels(List<String> typeNames) throws DfException {
        IDfBundle bundle = DfTypeBundle.getBundle(m_session);
        Map<String, String> labels = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        Set<String> shared = new HashSet<String>();
        Map<String, String> labelOfType = new TreeMap<String, String>();
        for (String typeName : typeNames) {
            if (labelOfType.containsKey(typeName)) {
                continue;
            }
            String label = bundle.getLabel(typeName, typeName);
            label = label == null || label.length() == 0 ? typeName : label;
            if (labelOfType.containsValue(label)) {
                shared.add(label);
            }
            labelOfType.put(typeName, label);
        }
        for (String typeName : typeNames) {
            String label = labelOfType.get(typeName);
            labels.put(shared.contains(label) ? label + " (" + typeName + ")" : label, typeName);
        }
        return labels;
    }

    public IDfACL getConfigSecurityACL(boolean create) throws DfException {
        IDfACL optionsAcl = m_object instanceof IDfSysObject ? ((IDfSysObject) m_object).getACL() : null;
        String name = D2ConfigReader.getString(m_object, CONFIG_ACL_NAME);
        if (name == null || name.length() == 0) {
            return optionsAcl;
        }
        String domain = D2ConfigReader.getString(m_object, CONFIG_ACL_DOMAIN);
        if (domain == null || domain.length() == 0) {
            domain = D2ConfigReader.getString(m_object, "owner_name");
        }
        IDfPersistentObject acl = m_session.getObjectByQualification("dm_acl where object_name = "
                + D2ConfigReader.quote(name) + " and owner_name = " + D2ConfigReader.quote(domain));
        if (acl == null && create) {
            acl = m_session.newObject("dm_acl");
            acl.setString("object_name", name);
            acl.setString("owner_name", domain);
            acl.setString("description", "D2 configurations");
            String[] accessors = { "dm_world", "dm_owner" };
            int[] permits = { IDfACL.DF_PERMIT_READ, IDfACL.DF_PERMIT_DELETE };
            for (int i = 0; i < accessors.length; i++) {
                acl.appendString("r_accessor_name", accessors[i]);
                acl.appendInt("r_accessor_permit", permits[i]);
                acl.appendInt("r_accessor_xpermit", 0);
                acl.appendBoolean("r_is_group", false);
            }
            acl.save();
        }
        return acl instanceof IDfACL ? (IDfACL) acl : optionsAcl;
    }
}
