/* Stand-in for DFC (Documentum Foundation Classes), internal: a session of an authenticated user on an in-memory
   docbase: object cache, queries, paths, aliases, login tickets, inbox dequeue and session-level transactions (undo
   journal). Batch 6: the open sessions of each docbase are known (EXECUTE show_sessions), with their last use. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfLoginInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.WeakHashMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class DfSession implements IDfSession {
    private static final AtomicInteger s_counter = new AtomicInteger();
    /** The sessions not disconnected yet (weakly held: a session dropped without disconnect goes away). */
    private static final Map<DfSession, Boolean> s_open = Collections.synchronizedMap(new WeakHashMap<DfSession, Boolean>());
    private volatile long m_lastUsed = System.currentTimeMillis();

    private final DfRepository m_repository;
    private final String m_user;
    private final IDfLoginInfo m_loginInfo;
    private final DfSessionManager m_manager;
    private final String m_sessionId;
    private final Map<String, DfPersistentObject> m_cache = new HashMap<String, DfPersistentObject>();
    private final DfTypedObject m_sessionConfig;
    private boolean m_connected = true;
    private Map<String, DfObjectData> m_journal;

    DfSession(DfRepository repository, String user, IDfLoginInfo loginInfo, DfSessionManager manager, String locale) {
        m_repository = repository;
        m_user = user;
        m_loginInfo = loginInfo;
        m_manager = manager;
        m_sessionId = "s" + s_counter.getAndIncrement();
        List<DfAttrDef> columns = Arrays.asList(new DfAttrDef("session_locale", IDfAttr.DF_STRING, false, 32),
            new DfAttrDef("r_date_format", IDfAttr.DF_STRING, false, 64), new DfAttrDef("r_host_name", IDfAttr.DF_STRING,
                false, 128), new DfAttrDef("user_name", IDfAttr.DF_STRING, false, 255));
        DfObjectData config = new DfObjectData("", "dm_session_config");
        config.set("session_locale", locale != null ? locale : Locale.getDefault().getLanguage());
        config.set("r_date_format", "mm/dd/yyyy hh:mi:ss");
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            host = "localhost";
        }
        config.set("r_host_name", host);
        config.set("user_name", user);
        m_sessionConfig = new DfTypedObject(this, columns, config);
        s_open.put(this, Boolean.TRUE);
    }

    /** The open sessions of a docbase, oldest first. */
    static List<DfSession> openSessions(DfRepository repository) {
        List<DfSession> result = new ArrayList<DfSession>();
        synchronized (s_open) {
            for (DfSession session : s_open.keySet()) {
                if (session.m_repository == repository && session.m_connected) {
                    result.add(session);
                }
            }
        }
        Collections.sort(result, new java.util.Comparator<DfSession>() {
            public int compare(DfSession a, DfSession b) {
                return Integer.compare(a.number(), b.number());
            }
        });
        return result;
    }

    private int number() {
        return Integer.parseInt(m_sessionId.substring(1));
    }

    String sessionId() {
        return m_sessionId;
    }

    long lastUsed() {
        return m_lastUsed;
    }

    String hostName() {
        return m_sessionConfig.m_data.string("r_host_name");
    }

    /** How the session was opened: with a login ticket or a password. */
    String authentication() {
        String password = m_loginInfo == null ? null : m_loginInfo.getPassword();
        return password != null && password.startsWith("DM_TICKET=") ? "Ticket" : "Password";
    }

    DfRepository repository() {
        return m_repository;
    }

    String user() {
        return m_user;
    }

    IDfLoginInfo loginInfo() {
        return m_loginInfo;
    }

    /** The undo journal of the running transaction (session-level, else the session manager's), or null. */
    Map<String, DfObjectData> journal() {
        if (m_journal != null) {
            return m_journal;
        }
        return m_manager == null ? null : m_manager.journal(m_repository);
    }

    void forget(String objectId) {
        m_cache.remove(objectId.toLowerCase(Locale.ROOT));
    }

    /** Drops the objects changed and not saved (e.g. a save refused by validation): the next user of the pooled
     * session reads them as stored. */
    void dropUnsaved() {
        for (java.util.Iterator<DfPersistentObject> i = m_cache.values().iterator(); i.hasNext();) {
            DfPersistentObject o = i.next();
            if (o.m_dirty) {
                i.remove();
            }
        }
    }

    private void checkConnected() throws DfException {
        m_lastUsed = System.currentTimeMillis();
        if (!m_connected) {
            throw new DfException("DM_API_E_NO_SESSION", "There are no more available sessions or the session "
                + m_sessionId + " is disconnected.", null, null);
        }
    }

    /** An object of the class of its type: type-based object class, folder, sysobject, user, group, format, type... */
    DfPersistentObject wrap(DfObjectData data, boolean isNew) throws DfException {
        DfTypeDef type = m_repository.typeOf(data);
        String javaClass = type.javaClass();
        DfPersistentObject object;
        if (javaClass != null) {
            try {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                object = (DfPersistentObject) Class.forName(javaClass, true, cl != null ? cl
                    : DfSession.class.getClassLoader()).newInstance();
            } catch (Exception e) {
                throw new DfException("DM_API_E_BAD_TBO", "Cannot create the object class " + javaClass + " of type "
                    + type.name + ": " + e, null, e);
            }
        } else if (type.isA("dm_folder")) {
            object = new DfFolder();
        } else if (type.isA("dm_process")) {
            object = new DfProcess();
        } else if (type.isA("dm_activity")) {
            object = new DfActivity();
        } else if (type.isA("dm_document")) {
            object = new DfDocument();
        } else if (type.isA("dm_sysobject")) {
            object = new DfSysObject();
        } else if (type.isA("dm_user")) {
            object = new DfUser();
        } else if (type.isA("dm_group")) {
            object = new DfGroup();
        } else if (type.isA("dm_format")) {
            object = new DfFormat();
        } else if (type.isA("dm_acl")) {
            object = new DfAcl();
        } else if (type.isA("dm_type")) {
            object = new DfType();
        } else if (type.isA("dm_workflow")) {
            object = new DfWorkflow();
        } else if (type.isA("dmi_workitem")) {
            object = new DfWorkitem();
        } else if (type.isA("dmi_queue_item")) {
            object = new DfQueueItem();
        } else if (type.isA("dm_alias_set")) {
            object = new DfAliasSet();
        } else if (type.isA("dm_relation_type")) {
            object = new DfRelationType();
        } else if (type.isA("dm_relation")) {
            object = new DfRelation();
        } else {
            object = new DfPersistentObject();
        }
        object.init(this, data, type, isNew);
        return object;
    }

    DfCollection query(String dql) throws DfException {
        checkConnected();
        return new DfDqlEngine(this).execute(dql);
    }

    private IDfPersistentObject objectOrNull(DfObjectData data) throws DfException {
        return data == null ? null : getObject(new DfId(data.id));
    }

    public String getDocbaseName() throws DfException {
        return m_repository.name;
    }

    public String getDocbaseId() throws DfException {
        return String.valueOf(m_repository.docbaseId);
    }

    public String getLoginUserName() throws DfException {
        return m_user;
    }

    public IDfLoginInfo getLoginInfo() throws DfException {
        DfLoginInfo info = new DfLoginInfo();
        info.setUser(m_user);
        info.setDomain(m_loginInfo == null ? null : m_loginInfo.getDomain());
        return info;
    }

    public String getSessionId() throws DfException {
        return m_sessionId;
    }

    public boolean isConnected() {
        return m_connected;
    }

    public void disconnect() throws DfException {
        if (m_journal != null) {
            abortTrans();
        }
        m_connected = false;
        s_open.remove(this);
        m_cache.clear();
        if (m_manager != null) {
            m_manager.disconnected(this);
        }
    }

    public IDfSessionManager getSessionManager() {
        return m_manager;
    }

    private DfObjectData config(String type) {
        List<DfObjectData> configs = m_repository.objectsOfType(type);
        return configs.isEmpty() ? null : configs.get(0);
    }

    public String getServerVersion() throws DfException {
        DfObjectData serverConfig = config("dm_server_config");
        if (serverConfig != null && !serverConfig.string("r_server_version").isEmpty()) {
            return serverConfig.string("r_server_version");
        }
        return m_repository.serverVersion;
    }

    public String getDBMSName() throws DfException {
        DfObjectData docbaseConfig = config("dm_docbase_config");
        if (docbaseConfig != null && !docbaseConfig.string("r_dbms_name").isEmpty()) {
            return docbaseConfig.string("r_dbms_name");
        }
        String version = getServerVersion();
        return version == null || version.lastIndexOf('.') < 0 ? "" : version.substring(version.lastIndexOf('.') + 1);
    }

    public IDfTypedObject getDocbaseConfig() throws DfException {
        return objectOrNull(config("dm_docbase_config"));
    }

    public IDfTypedObject getSessionConfig() throws DfException {
        return m_sessionConfig;
    }

    public IDfPersistentObject getObject(IDfId objectId) throws DfException {
        checkConnected();
        String id = objectId == null ? "" : objectId.getId();
        if (!DfId.isObjectId(id)) {
            throw new DfIdNotFoundException("DM_API_E_BADID", "Bad ID given: " + id);
        }
        DfObjectData stored = m_repository.get(id);
        if (stored == null || (m_repository.isA(stored, "dm_sysobject")
            && m_repository.permit(stored, m_user) < DfRepository.PERMIT_BROWSE)) {
            m_cache.remove(id.toLowerCase(Locale.ROOT));
            throw new DfIdNotFoundException("DM_API_E_EXIST", "Document/object specified by " + id + " does not exist.");
        }
        DfPersistentObject cached = m_cache.get(id.toLowerCase(Locale.ROOT));
        if (cached != null && !cached.isDeleted()) {
            if (!cached.isDirty() && cached.getVStamp() != stored.integer("i_vstamp")) {
                cached.fetch(null);
            }
            return cached;
        }
        DfPersistentObject object = wrap(stored.copy(), false);
        m_cache.put(id.toLowerCase(Locale.ROOT), object);
        return object;
    }

    /**
     * getObject: the session's object cache always checks the stored version stamp, whatever the currency check and
     * caches asked; when a type is given the object must be of it.
     */
    public IDfPersistentObject getObjectWithCaching(IDfId objectId, String objectType, String className,
        String currencyCheckValue, boolean usePersistentCache, boolean useSharedCache) throws DfException {
        IDfPersistentObject object = getObject(objectId);
        if (objectType != null && !objectType.isEmpty()
            && !m_repository.isA(m_repository.get(objectId.getId()), objectType)) {
            throw new DfException("DM_API_E_BAD_TYPE", "The object " + objectId + " is not a " + objectType, null, null);
        }
        return object;
    }

    public IDfPersistentObject getObjectByQualification(String qualification) throws DfException {
        IDfId id = getIdByQualification(qualification);
        return id.isNull() ? null : getObject(id);
    }

    public IDfId getIdByQualification(String qualification) throws DfException {
        IDfCollection col = query("select r_object_id from " + qualification);
        try {
            return col.next() ? col.getId("r_object_id") : DfId.DF_NULLID;
        } finally {
            col.close();
        }
    }

    public IDfPersistentObject getObjectByPath(String path) throws DfException {
        String p = DfRepository.normalizePath(path);
        DfObjectData folder = m_repository.folderByPath(p);
        if (folder != null) {
            return getObject(new DfId(folder.id));
        }
        int slash = p.lastIndexOf('/');
        DfObjectData parent = slash > 0 ? m_repository.folderByPath(p.substring(0, slash)) : null;
        if (parent == null) {
            return null;
        }
        String name = p.substring(slash + 1);
        for (DfObjectData d : m_repository.objectsOfType("dm_sysobject")) {
            if (d.bool("i_has_folder") && d.strings("i_folder_id").contains(parent.id) && d.string("object_name").equals(name)
                && m_repository.permit(d, m_user) >= DfRepository.PERMIT_BROWSE) {
                return getObject(new DfId(d.id));
            }
        }
        return null;
    }

    public IDfFolder getFolderByPath(String path) throws DfException {
        return (IDfFolder) objectOrNull(m_repository.folderByPath(path));
    }

    public IDfPersistentObject newObject(String typeName) throws DfException {
        checkConnected();
        DfTypeDef type = m_repository.type(typeName);
        if (type == null) {
            throw new DfException("DM_API_E_NO_TYPE", "Type " + typeName + " does not exist", null, null);
        }
        DfObjectData data = new DfObjectData(m_repository.newId(type.name), type.name);
        m_repository.put(data, "r_object_id", new DfId(data.id));
        m_repository.put(data, "i_vstamp", 0);
        if (type.isA("dm_sysobject")) {
            m_repository.put(data, "r_object_type", type.name);
            m_repository.put(data, "owner_name", m_user);
        }
        DfPersistentObject object = wrap(data, true);
        m_cache.put(data.id, object);
        return object;
    }

    public IDfUser getUser(String userName) throws DfException {
        return (IDfUser) objectOrNull(m_repository.user(userName == null ? m_user : userName));
    }

    public IDfGroup getGroup(String groupName) throws DfException {
        return (IDfGroup) objectOrNull(m_repository.findFirst("dm_group", "group_name", groupName));
    }

    public IDfFormat getFormat(String formatName) throws DfException {
        return (IDfFormat) objectOrNull(m_repository.format(formatName));
    }

    public IDfType getType(String typeName) throws DfException {
        return typeName == null ? null
            : (IDfType) objectOrNull(m_repository.findFirst("dm_type", "name", typeName.toLowerCase(Locale.ROOT)));
    }

    /** The data dictionary description of an attribute of a type (for a lifecycle state when a policy is given). */
    public IDfTypedObject getTypeDescription(String typeName, String attrName, IDfId policyId, String stateName)
        throws DfException {
        checkConnected();
        return DfDataDictionary.describe(this, typeName, attrName, policyId == null ? null : policyId.getId(), stateName);
    }

    /** The relation type of that name, or null when the docbase has none. */
    public IDfRelationType getRelationType(String relationName) throws DfException {
        checkConnected();
        return (IDfRelationType) objectOrNull(m_repository.findFirst("dm_relation_type", "relation_name", relationName));
    }

    /** Resolves %[alias_set.]alias_name from the named alias set, else the object's, else the user's alias set. */
    public String resolveAlias(IDfId sysObjectId, String aliasName) throws DfException {
        String alias = aliasName.startsWith("%") ? aliasName.substring(1) : aliasName;
        String setName = null;
        int dot = alias.indexOf('.');
        if (dot > 0) {
            setName = alias.substring(0, dot);
            alias = alias.substring(dot + 1);
        }
        List<DfObjectData> sets = new ArrayList<DfObjectData>();
        if (setName != null) {
            DfObjectData set = m_repository.findFirst("dm_alias_set", "object_name", setName);
            if (set != null) {
                sets.add(set);
            }
        } else {
            DfObjectData object = sysObjectId == null ? null : m_repository.get(sysObjectId.getId());
            if (object != null && m_repository.get(object.string("r_alias_set_id")) != null) {
                sets.add(m_repository.get(object.string("r_alias_set_id")));
            }
            DfObjectData user = m_repository.user(m_user);
            if (user != null && m_repository.get(user.string("alias_set_id")) != null) {
                sets.add(m_repository.get(user.string("alias_set_id")));
            }
        }
        for (DfObjectData set : sets) {
            int index = set.strings("alias_name").indexOf(alias);
            if (index >= 0 && index < set.get("alias_value").size()) {
                return set.strings("alias_value").get(index);
            }
        }
        throw new DfException("DM_API_E_ALIAS_NOT_FOUND", "The alias " + aliasName + " could not be resolved", null, null);
    }

    /**
     * Removes an item from an inbox (dequeued_by, dequeued_date, delete_flag): an item of the user or of one of the
     * user's groups; superusers and system administrators may dequeue any item.
     */
    public void dequeue(IDfId queueItemId) throws DfException {
        checkConnected();
        DfObjectData item = queueItemId == null ? null : m_repository.get(queueItemId.getId());
        if (item == null || !m_repository.isA(item, "dmi_queue_item")) {
            throw new DfIdNotFoundException("DM_API_E_EXIST", "Queue item specified by " + queueItemId
                + " does not exist.");
        }
        String owner = item.string("name");
        DfObjectData user = m_repository.user(m_user);
        if (!owner.equals(m_user) && !m_repository.groupsOf(m_user).contains(owner)
            && (user == null || user.integer("user_privileges") < 8)) {
            throw new DfException("DM_QUEUE_E_NOT_YOURS", "User " + m_user + " cannot dequeue the item " + item.id
                + " of " + owner, null, null);
        }
        DfObjectData copy = item.copy();
        m_repository.put(copy, "dequeued_by", m_user);
        m_repository.put(copy, "dequeued_date", new com.seldevia.fc.common.DfTime());
        m_repository.put(copy, "delete_flag", Boolean.TRUE);
        m_repository.update(copy, journal());
        forget(item.id);
    }

    public String getLoginTicket() throws DfException {
        return getLoginTicketEx(null, "docbase", 0, false, null);
    }

    /** A new login ticket (accepted as the password of the user until it expires); superusers may ask for other users. */
    public String getLoginTicketEx(String userName, String scope, int timeoutMinutes, boolean singleUse, String serverName)
        throws DfException {
        checkConnected();
        String target = userName == null || userName.isEmpty() ? m_user : userName;
        if (!target.equals(m_user) && !m_repository.isSuperUser(m_user)) {
            throw new DfException("DM_SESSION_E_NOT_SUPERUSER", "Only a superuser can get a login ticket for user " + target,
                null, null);
        }
        if (m_repository.user(target) == null) {
            throw new DfException("DM_USER_E_NOT_DOCUMENTUM_USER", "User " + target + " does not exist in the docbase",
                null, null);
        }
        return m_repository.newTicket(target, scope, timeoutMinutes, singleUse);
    }

    /**
     * Server side: a login ticket for the repository's install owner, as the server issues it to a server method it
     * runs for this (authenticated) session, e.g. D2's method that gives the application its administrator ticket.
     */
    public String getInstallOwnerTicketForServerMethod(int timeoutMinutes) throws DfException {
        checkConnected();
        IDfPersistentObject config = getObjectByQualification("dm_server_config");
        String owner = config.getString("r_install_owner");
        return m_repository.newTicket(owner, "docbase", timeoutMinutes, false);
    }

    public void beginTrans() throws DfException {
        checkConnected();
        if (m_journal != null || (m_manager != null && m_manager.isTransactionActive())) {
            throw new DfException("DM_SESSION_E_TRANSACTION_ACTIVE", "A transaction is already active", null, null);
        }
        m_journal = new LinkedHashMap<String, DfObjectData>();
    }

    public void commitTrans() throws DfException {
        if (m_journal == null) {
            throw new DfException("DM_SESSION_E_NO_TRANSACTION", "No transaction is active", null, null);
        }
        m_journal = null;
    }

    public void abortTrans() throws DfException {
        if (m_journal == null) {
            throw new DfException("DM_SESSION_E_NO_TRANSACTION", "No transaction is active", null, null);
        }
        m_repository.rollback(m_journal);
        m_journal = null;
        m_cache.clear();
    }

    public boolean isTransactionActive() throws DfException {
        return m_journal != null;
    }

    /** Clears the session's object cache (persistentcache, querycache...). */
    public void flush(String cacheName, String cacheKey) throws DfException {
        m_cache.clear();
    }

    public void flushObject(IDfId objectId) throws DfException {
        if (objectId != null) {
            forget(objectId.getId());
        }
    }

    /** Drops the objects of the cache after a rollback of the session manager's transaction. */
    void clearCache() {
        m_cache.clear();
    }

    @Override
    public String toString() {
        return m_sessionId + " (" + m_user + "@" + m_repository.name + ")";
    }
}
