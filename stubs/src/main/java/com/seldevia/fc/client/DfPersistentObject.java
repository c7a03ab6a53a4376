/* Stand-in for DFC (Documentum Foundation Classes): a repository object of a session: works on a copy of the stored
   record; save() writes it back through the docbase rules. Type-based objects (a Java class declared for a type in the
   data file) extend this class or DfSysObject. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfPersistentObject extends DfTypedObject implements IDfPersistentObject {
    private boolean m_new;
    private boolean m_deleted;
    private IDfSessionManager m_sessionManager;

    public DfPersistentObject() {
    }

    final void init(DfSession session, DfObjectData data, DfTypeDef typeDef, boolean isNew) {
        m_session = session;
        m_data = data;
        m_typeDef = typeDef;
        m_new = isNew;
        m_dirty = isNew;
    }

    final DfRepository repository() {
        return m_session.repository();
    }

    final String user() {
        return m_session.user();
    }

    final void checkNotDeleted() throws DfException {
        if (m_deleted) {
            throw new DfException("DM_API_E_EXIST", "Document/object specified by " + m_data.id + " does not exist.", null,
                null);
        }
    }

    /** Writes the object to the docbase; keepLock keeps the checkout lock (saveLock). */
    void doSave(boolean keepLock) throws DfException {
        checkNotDeleted();
        m_data = repository().save(m_data, user(), keepLock, m_session.journal()).copy();
        m_new = false;
        m_dirty = false;
    }

    /** Stores a change done on behalf of the server (lock, freeze...), without the save checks. */

    public void save() throws DfException {
        doSave(false);
    }

    public void destroy() throws DfException {
        checkNotDeleted();
        if (!m_new) {
            repository().destroy(m_data, user(), m_session.journal());
        }
        m_deleted = true;
        m_session.forget(m_data.id);
    }

    public boolean fetch(String typeExtension) throws DfException {
        checkNotDeleted();
        DfObjectData stored = repository().get(m_data.id);
        if (stored == null) {
            if (m_new) {
                return false;
            }
            throw new DfIdNotFoundException("DM_API_E_EXIST", "Document/object specified by " + m_data.id
                + " does not exist.");
        }
        if (!m_dirty && stored.integer("i_vstamp") == m_data.integer("i_vstamp")) {
            return false;
        }
        m_data = stored.copy();
        m_dirty = false;
        return true;
    }

    public void revert() throws DfException {
        DfObjectData stored = repository().get(m_data.id);
        if (stored != null) {
            m_data = stored.copy();
            m_dirty = false;
        }
    }

    public IDfType getType() throws DfException {
        return m_session.getType(m_typeDef.name);
    }

    public boolean isDirty() throws DfException {
        return m_dirty;
    }

    public boolean isNew() throws DfException {
        return m_new;
    }

    public boolean isDeleted() throws DfException {
        return m_deleted;
    }

    public int getVStamp() throws DfException {
        return m_data.integer("i_vstamp");
    }

    public IDfSessionManager getSessionManager() {
        return m_sessionManager != null ? m_sessionManager : m_session.getSessionManager();
    }

    public void setSessionManager(IDfSessionManager sessionManager) throws DfException {
        m_sessionManager = sessionManager;
    }

    /** The data dictionary rules of the object's type (for its lifecycle state), filled with its values. */
    public IDfValidator getValidator() throws DfException {
        String policyId = hasAttr("r_policy_id") ? getId("r_policy_id").getId() : null;
        String state = this instanceof IDfSysObject ? ((IDfSysObject) this).getCurrentStateName() : null;
        return new DfValidator(m_session, m_typeDef, this, policyId, state);
    }

    /** The dm_relation objects whose parent is this object (all, or those of the relation name), by order_no. */
    public IDfCollection getChildRelatives(String relationName) throws DfException {
        checkNotDeleted();
        StringBuilder dql = new StringBuilder("select * from dm_relation where parent_id = '").append(m_data.id)
            .append('\'');
        if (relationName != null && !relationName.isEmpty()) {
            dql.append(" and relation_name = '").append(relationName.replace("'", "''")).append('\'');
        }
        return m_session.query(dql.append(" order by order_no").toString());
    }
}
