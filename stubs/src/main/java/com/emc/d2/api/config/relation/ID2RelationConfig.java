/* Stand-in for the D2 core library: the relation configuration of a repository: the relation types D2 shows
   (parallel repeating relation_name, is_control - a relation managed by a control, not listed -, is_multiple - a
   parent may have several children -, child_version - the version of the child a relation leads to: "fixed" (the
   version related, the default), "current" (the CURRENT version of its chronicle) or "all" (every version of it)). */
package com.emc.d2.api.config.relation;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.List;
import java.util.Map;

public interface ID2RelationConfig {
    String D2_RELATION_CONFIG = "d2_relation_config";
    String RELATION_NAME = "relation_name";
    String IS_CONTROL = "is_control";
    String IS_MULTIPLE = "is_multiple";
    String CHILD_VERSION = "child_version";
    String CHILD_VERSION_FIXED = "fixed";

    int getRelationTypeCount() throws DfException;

    String getRelationType(int index) throws DfException;

    boolean isControl(String relationName) throws DfException;

    /** Whether a parent may have several children by the relation (true when the relation is not configured). */
    boolean isMultiple(String relationName) throws DfException;

    /** Object name -> id of the children of the parent by the relation, by name. */
    Map<String, IDfId> getMapRelationIds(String relationName, IDfId parentId) throws DfException;

    /** The ids of the children of the parent by the relation, in creation order. */
    List<String> getListChildIds(String relationName, IDfId parentId) throws DfException;

    /** The version of the child the relations of that name lead to: fixed (default), current or all. */
    String getChildVersion(String relationName) throws DfException;

    /** Relates the child to the parent (a dm_relation object, with the description when not null); its id. A relation
        whose child version is not fixed relates the child's chronicle (child_label CURRENT, or all). */
    IDfId createRelation(String relationName, IDfSysObject parent, IDfSysObject child, String description)
            throws DfException;

    /** Removes the relations of that name between the parent and the child. */
    void destroyRelation(String relationName, IDfSysObject parent, IDfSysObject child) throws DfException;
}
