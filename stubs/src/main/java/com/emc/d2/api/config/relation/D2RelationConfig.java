/* Stand-in for the D2 core library: the relation configuration read from the repository's d2_relation_config object
   (none: no relation type listed); the children are read from, and related by, the dm_relation objects. */
package com.emc.d2.api.config.relation;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class D2RelationConfig implements ID2RelationConfig {
    private final IDfSession m_session;
    private final List<String> m_names;
    private final List<String> m_controls;
    private final List<String> m_multiples;
    private final List<String> m_childVersions;

    protected D2RelationConfig(IDfSession session, IDfPersistentObject object) throws DfException {
        m_session = session;
        m_names = D2ConfigReader.getValues(object, RELATION_NAME);
        m_controls = D2ConfigReader.getValues(object, IS_CONTROL);
        m_multiples = D2ConfigReader.getValues(object, IS_MULTIPLE);
        m_childVersions = D2ConfigReader.getValues(object, CHILD_VERSION);
    }

    public static ID2RelationConfig getInstance(IDfSession session) throws DfException {
        return new D2RelationConfig(session, D2ConfigReader.getFirst(session, D2_RELATION_CONFIG));
    }

    public int getRelationTypeCount() {
        return m_names.size();
    }

    public String getRelationType(int index) {
        return m_names.get(index);
    }

    public List<String> getListChildIds(String relationName, IDfId parentId) throws DfException {
        List<String> result = new ArrayList<String>();
        for (String[] row : D2ConfigReader.select(m_session, "select child_id from dm_relation where relation_name = "
                + D2ConfigReader.quote(relationName) + " and parent_id = " + D2ConfigReader.quote(parentId.getId())
                + " order by r_object_id", "child_id")) {
            result.add(row[0]);
        }
        return result;
    }

    public IDfId createRelation(String relationName, IDfSysObject parent, IDfSysObject child,
            String description) throws DfException {
        IDfPersistentObject relation = m_session.newObject("dm_relation");
        relation.setString("relation_name", relationName);
        relation.setId("parent_id", parent.getObjectId());
        String childVersion = getChildVersion(relationName);
        if (CHILD_VERSION_FIXED.equals(childVersion)) {
            relation.setId("child_id", child.getObjectId());
            relation.setString("child_label", child.getVersionLabel(0)); // the version the relation is bound to
        } else {
            relation.setId("child_id", child.getChronicleId());
            relation.setString("child_label", "all".equals(childVersion) ? "all" : "CURRENT");
        }
        if (description != null) {
            relation.setString("description", description);
        }
        relation.save();
        return relation.getObjectId();
    }

    public String getChildVersion(String relationName) {
        int index = m_names.indexOf(relationName);
        String value = index < 0 ? "" : D2ConfigReader.valueAt(m_childVersions, index).trim().toLowerCase();
        return "current".equals(value) || "all".equals(value) ? value : CHILD_VERSION_FIXED;
    }

    public void destroyRelation(String relationName, IDfSysObject parent, IDfSysObject child) throws DfException {
        for (String[] row : D2ConfigReader.select(m_session, "select r_object_id from dm_relation where relation_name = "
                + D2ConfigReader.quote(relationName) + " and parent_id = " + D2ConfigReader.quote(parent.getObjectId().getId())
                + " and child_id = " + D2ConfigReader.quote(child.getObjectId().getId()), "r_object_id")) {
            m_session.getObject(new DfId(row[0])).destroy();
        }
    }

    private static boolean isTrue(String value) {
        return "true".equalsIgnoreCase(value) || "T".equalsIgnoreCase(value) || "1".equals(value);
    }

    public boolean isControl(String relationName) {
        int index = m_names.indexOf(relationName);
        return index >= 0 && isTrue(D2ConfigReader.valueAt(m_controls, index));
    }

    public boolean isMultiple(String relationName) {
        int index = m_names.indexOf(relationName);
        return index < 0 || D2ConfigReader.valueAt(m_multiples, index).length() == 0
                || isTrue(D2ConfigReader.valueAt(m_multiples, index));
    }

    public Map<String, IDfId> getMapRelationIds(String relationName, IDfId parentId) throws DfException {
        Map<String, IDfId> result = new LinkedHashMap<String, IDfId>();
        for (String[] row : D2ConfigReader.select(m_session, "select r_object_id, object_name from dm_sysobject"
                + " where r_object_id in (select child_id from dm_relation where relation_name = "
                + D2ConfigReader.quote(relationName) + " and parent_id = " + D2ConfigReader.quote(parentId.getId())
                + ") order by object_name", "r_object_id", "object_name")) {
            result.put(row[1], new DfId(row[0]));
        }
        return result;
    }
}
