/* Stand-in for DFC (Documentum Foundation Classes), internal: the in-memory docbase that replaces the Content Server:
   types, objects, passwords, login tickets, id generation, content files under a temp folder, and the server-side rules
   applied when objects are saved or destroyed (folder paths and unique paths, no folder inside itself, version labels,
   group memberships, permits, locks, shared contents, relations and components of a destroyed object, CURRENT passed on
   to the latest version left, queue item stamps), checkin of new versions (the version carrying CURRENT being the one
   seen without (ALL)), renditions, custom ACLs made by grant, the content transfer servers of a network location, the
   runtime objects removed with a destroyed workflow, and who may make or remove relations of a relation type (its
   security type). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfId;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class DfRepository {
    static final int PERMIT_NONE = IDfACL.DF_PERMIT_NONE;
    static final int PERMIT_BROWSE = IDfACL.DF_PERMIT_BROWSE;
    static final int PERMIT_READ = IDfACL.DF_PERMIT_READ;
    static final int PERMIT_VERSION = IDfACL.DF_PERMIT_VERSION;
    static final int PERMIT_WRITE = IDfACL.DF_PERMIT_WRITE;
    static final int PERMIT_DELETE = IDfACL.DF_PERMIT_DELETE;

    private static Map<String, DfRepository> s_repositories;
    private static final Map<String, Ticket> s_tickets = new HashMap<String, Ticket>();
    private static final SecureRandom s_random = new SecureRandom();

    final String name;
    int docbaseId;
    String description;
    String serverVersion;
    final Map<String, DfTypeDef> types = new LinkedHashMap<String, DfTypeDef>();
    private final Map<String, DfObjectData> m_objects = new LinkedHashMap<String, DfObjectData>();
    private final Map<String, String> m_passwords = new HashMap<String, String>();
    private long m_serial = 0x80000100L;
    private File m_contentDir;

    private static final class Ticket {
        String user;
        String docbase;
        boolean global;
        boolean singleUse;
        long expiry;
    }

    DfRepository(String name) {
        this.name = name;
    }

    // ---------------------------------------------------------------- docbases

    static synchronized Map<String, DfRepository> repositories() {
        if (s_repositories == null) {
            s_repositories = DfRepositoryLoader.loadAll();
        }
        return s_repositories;
    }

    /** Name of the first docbase of the stand-in (the global registry by default). */
    public static String getDefaultDocbaseName() {
        Map<String, DfRepository> all = repositories();
        return all.isEmpty() ? null : all.keySet().iterator().next();
    }

    static Collection<DfRepository> all() {
        return repositories().values();
    }

    static DfRepository forDocbase(String docbase) throws DfServiceException {
        DfRepository result = docbase == null ? null : repositories().get(docbase);
        if (result == null) {
            for (DfRepository r : all()) {
                if (r.name.equalsIgnoreCase(docbase)) {
                    result = r;
                }
            }
        }
        if (result == null) {
            throw new DfServiceException("DM_DOCBROKER_E_NO_SERVERS_FOR_DOCBASE",
                "The DocBroker running on host (localhost:1489) does not know of a server for the specified docbase ("
                    + docbase + ")");
        }
        return result;
    }

    static DfRepository byObjectId(IDfId id) {
        if (id == null || !id.isObjectId()) {
            return null;
        }
        int docbaseId = Integer.parseInt(id.getId().substring(2, 8), 16);
        for (DfRepository r : all()) {
            if (r.docbaseId == docbaseId) {
                return r;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- types

    DfTypeDef type(String typeName) {
        return typeName == null ? null : types.get(typeName.trim().toLowerCase(Locale.ROOT));
    }

    DfTypeDef typeOf(DfObjectData data) {
        DfTypeDef t = type(data.type);
        return t != null ? t : new DfTypeDef(data.type, null);
    }

    boolean isA(DfObjectData data, String typeName) {
        return typeOf(data).isA(typeName);
    }

    /** A value converted to the data type of the attribute (kept as it is for undeclared attributes). */
    Object typed(DfObjectData data, String attr, Object value) {
        DfAttrDef def = typeOf(data).attr(attr);
        if (def == null) {
            return value == null ? "" : value instanceof String ? value : DfValue.of(value).asString();
        }
        return DfValue.of(value).toType(def.getDataType());
    }

    void put(DfObjectData data, String attr, Object value) {
        data.set(attr, typed(data, attr, value));
    }

    void putAll(DfObjectData data, String attr, List<?> values) {
        List<Object> list = new ArrayList<Object>();
        for (Object v : values) {
            list.add(typed(data, attr, v));
        }
        data.setAll(attr, list);
    }

    // ---------------------------------------------------------------- objects

    synchronized String newId(String typeName) {
        DfTypeDef t = type(typeName);
        String tag = t == null ? "00" : t.tag();
        return String.format("%s%06x%08x", tag, docbaseId, m_serial++);
    }

    synchronized DfObjectData get(String id) {
        return id == null ? null : m_objects.get(id.toLowerCase(Locale.ROOT));
    }

    /** The stored records whose type is the given type or one of its subtypes. */
    synchronized List<DfObjectData> objectsOfType(String typeName) {
        List<DfObjectData> result = new ArrayList<DfObjectData>();
        for (DfObjectData d : m_objects.values()) {
            if (isA(d, typeName)) {
                result.add(d);
            }
        }
        return result;
    }

    synchronized DfObjectData findFirst(String typeName, String attr, String value) {
        for (DfObjectData d : m_objects.values()) {
            if (isA(d, typeName) && d.strings(attr).contains(value)) {
                return d;
            }
        }
        return null;
    }

    private void store(DfObjectData data, Map<String, DfObjectData> journal) {
        String key = data.id.toLowerCase(Locale.ROOT);
        if (journal != null && !journal.containsKey(key)) {
            journal.put(key, m_objects.get(key));
        }
        m_objects.put(key, data);
    }

    private void unstore(String id, Map<String, DfObjectData> journal) {
        String key = id.toLowerCase(Locale.ROOT);
        if (journal != null && !journal.containsKey(key)) {
            journal.put(key, m_objects.get(key));
        }
        m_objects.remove(key);
    }

    /** Puts back the records as they were when the transaction began. */
    synchronized void rollback(Map<String, DfObjectData> journal) {
        for (Map.Entry<String, DfObjectData> e : journal.entrySet()) {
            if (e.getValue() == null) {
                m_objects.remove(e.getKey());
            } else {
                m_objects.put(e.getKey(), e.getValue());
            }
        }
    }

    /** Adds a record as loaded from the data file (no rules applied). */
    synchronized void load(DfObjectData data) {
        store(data, null);
    }

    /**
     * Saves a changed or new object: checks the version stamp, the permit and the lock, sets the server-side attributes
     * and updates what depends on the object. Returns the stored record.
     */
    synchronized DfObjectData save(DfObjectData data, String user, boolean keepLock, Map<String, DfObjectData> journal)
        throws DfException {
        DfObjectData old = get(data.id);
        boolean sysobject = isA(data, "dm_sysobject");
        if (old != null && old.integer("i_vstamp") != data.integer("i_vstamp")) {
            throw new DfException("DM_OBJ_MGR_E_VERSION_MISMATCH", "save of object " + data.id + " of type " + data.type
                + " failed because of version mismatch: old version was " + data.integer("i_vstamp"), null, null);
        }
        DfObjectData d = data.copy();
        DfTime now = new DfTime();
        if (sysobject) {
            if (old != null) {
                checkPermit(old, user, PERMIT_WRITE, "DM_SYSOBJECT_E_NO_WRITE_ACCESS");
                checkLock(old, user);
                if (old.bool("r_immutable_flag") && d.bool("r_immutable_flag")) {
                    throw new DfException("DM_SYSOBJECT_E_CANT_SAVE_IMMUTABLE", "Cannot save " + old.string("object_name")
                        + " sysobject since it is immutable.", null, null);
                }
            } else {
                if (d.string("owner_name").isEmpty()) {
                    put(d, "owner_name", user);
                }
                put(d, "r_creator_name", user);
                put(d, "r_creation_date", now);
                if (d.string("i_chronicle_id").isEmpty() || !DfId.isObjectId(d.string("i_chronicle_id"))) {
                    put(d, "i_chronicle_id", new DfId(d.id));
                }
                putAll(d, "r_version_label", newVersionLabels(d.strings("r_version_label")));
                if (d.get("i_has_folder").isEmpty()) {
                    put(d, "i_has_folder", Boolean.TRUE);
                }
                if (d.string("acl_name").isEmpty()) {
                    DfObjectData u = user(user);
                    if (u != null && !u.string("acl_name").isEmpty()) {
                        put(d, "acl_name", u.string("acl_name"));
                        put(d, "acl_domain", u.string("acl_domain"));
                    }
                }
            }
            if (!keepLock && user.equals(d.string("r_lock_owner"))) {
                put(d, "r_lock_owner", "");
                put(d, "r_lock_machine", "");
                put(d, "r_lock_date", DfTime.DF_NULLDATE);
            }
            put(d, "r_modify_date", now);
            put(d, "r_modifier", user);
            put(d, "r_object_type", d.type);
        }
        if (isA(d, "dm_folder")) {
            checkFolderLinks(d);
        }
        if (isA(d, "dmi_queue_item") && !DfId.isObjectId(d.string("stamp"))) {
            put(d, "stamp", new DfId(d.id));
        }
        if (isA(d, "dm_relation")) {
            checkRelationSecurity(d, user);
            if (old == null) {
                DfObjectData relationType = findFirst("dm_relation_type", "relation_name", d.string("relation_name"));
                if (relationType != null && d.get("permanent_link").isEmpty()) {
                    put(d, "permanent_link", relationType.bool("permanent_link"));
                }
            }
        }
        if (isA(d, "dm_user") && !d.string("user_password").isEmpty()) {
            m_passwords.put(d.string("user_name"), d.string("user_password"));
            d.values.remove("user_password");
        }
        put(d, "i_vstamp", old == null ? 0 : old.integer("i_vstamp") + 1);
        store(d, journal);
        if (sysobject) {
            moveSymbolicLabels(d, journal);
            syncCurrentVersion(d.string("i_chronicle_id"), journal);
        }
        if (isA(d, "dm_folder")) {
            computeFolderPaths(d.id, journal, new HashSet<String>());
        }
        if (isA(d, "dm_group")) {
            computeGroups(journal);
        }
        return get(d.id);
    }

    /** Stores a change made by the server itself (lock, freeze...) without the save checks. */
    synchronized DfObjectData update(DfObjectData data, Map<String, DfObjectData> journal) {
        DfObjectData d = data.copy();
        DfObjectData old = get(d.id);
        put(d, "i_vstamp", old == null ? 0 : old.integer("i_vstamp") + 1);
        store(d, journal);
        return get(d.id);
    }

    synchronized void destroy(DfObjectData data, String user, Map<String, DfObjectData> journal) throws DfException {
        DfObjectData old = get(data.id);
        if (old == null) {
            throw new DfIdNotFoundException("DM_API_E_EXIST", "Document/object specified by " + data.id + " does not exist.");
        }
        if (old.integer("i_vstamp") != data.integer("i_vstamp")) {
            throw new DfException("DM_OBJ_MGR_E_VERSION_MISMATCH", "destroy of object " + data.id
                + " failed because of version mismatch", null, null);
        }
        if (isA(old, "dm_user") || isA(old, "dm_group")) {
            checkPrincipalDestroy(old, user);
        }
        if (isA(old, "dm_sysobject")) {
            checkPermit(old, user, PERMIT_DELETE, "DM_SYSOBJECT_E_NO_DELETE_ACCESS");
            checkLock(old, user);
            if (isA(old, "dm_folder")) {
                for (DfObjectData child : objectsOfType("dm_sysobject")) {
                    if (child.strings("i_folder_id").contains(old.id)) {
                        throw new DfException("DM_FOLDER_E_DESTROY_NON_EMPTY", "Cannot destroy folder with path "
                            + old.string("r_folder_path") + " since it is not empty", null, null);
                    }
                }
            }
            for (DfObjectData content : objectsOfType("dmr_content")) {
                releaseContent(content, old.id, journal);
            }
            for (DfObjectData relation : objectsOfType("dm_relation")) {
                if (relation.string("parent_id").equalsIgnoreCase(old.id)
                    || relation.string("child_id").equalsIgnoreCase(old.id)) {
                    unstore(relation.id, journal);
                }
            }
            for (DfObjectData containment : objectsOfType("dmr_containment")) {
                if (containment.string("parent_id").equalsIgnoreCase(old.id)) {
                    unstore(containment.id, journal);
                }
            }
        }
        if (isA(old, "dm_workflow")) {
            destroyWorkflowRuntime(old, journal);
        }
        if (isA(old, "dm_relation")) {
            checkRelationSecurity(old, user);
        }
        unstore(old.id, journal);
        if (isA(old, "dm_sysobject") && old.strings("r_version_label").contains("CURRENT")) {
            passCurrentLabel(old.string("i_chronicle_id"), journal);
        }
        if (isA(old, "dm_group")) {
            computeGroups(journal);
        }
    }

    // ---------------------------------------------------------------- rules

    private void checkLock(DfObjectData old, String user) throws DfException {
        String owner = old.string("r_lock_owner");
        if (!owner.isEmpty() && !owner.equals(user) && !isSuperUser(user)) {
            throw new DfException("DM_SYSOBJECT_E_LOCKED", "The operation on " + old.string("object_name")
                + " sysobject was unsuccessful because it is locked by user " + owner + ".", null, null);
        }
    }

    void checkPermit(DfObjectData data, String user, int needed, String messageId) throws DfException {
        if (permit(data, user) < needed) {
            throw new DfException(messageId, "No permission for user " + user + " on object " + data.string("object_name")
                + " (" + data.id + ")", null, null);
        }
    }

    /**
     * The version labels of a new sysobject: one numeric (implicit) label first (the first one marked, else 1.0), then
     * the symbolic ones; CURRENT is added when missing.
     */
    static List<String> newVersionLabels(List<String> marked) {
        String numeric = null;
        List<String> result = new ArrayList<String>();
        for (String label : marked) {
            if (label.isEmpty()) {
                continue;
            }
            if (Character.isDigit(label.charAt(0))) {
                numeric = numeric == null ? label : numeric;
            } else if (!result.contains(label)) {
                result.add(label);
            }
        }
        result.add(0, numeric == null ? "1.0" : numeric);
        if (!result.contains("CURRENT")) {
            result.add("CURRENT");
        }
        return result;
    }

    /**
     * A folder may not be linked into itself or into one of its subfolders, and its paths (parent path / object_name, or
     * /object_name for a cabinet) must not be the path of another folder.
     */
    private void checkFolderLinks(DfObjectData folder) throws DfException {
        Set<String> paths = new LinkedHashSet<String>();
        String name = folder.string("object_name");
        for (String parentId : folder.strings("i_folder_id")) {
            DfObjectData parent = get(parentId);
            if (parent != null && (parent.id.equalsIgnoreCase(folder.id) || parent.strings("i_ancestor_id").contains(folder.id))) {
                throw new DfException("DM_FOLDER_E_LINK_TO_DESCENDANT", "The folder " + name
                    + " cannot be linked into itself or into one of its subfolders ("
                    + parent.string("r_folder_path") + ")", new Object[] {name}, null);
            }
            if (parent != null) {
                for (String parentPath : parent.strings("r_folder_path")) {
                    paths.add(parentPath + "/" + name);
                }
            }
        }
        if (folder.get("i_folder_id").isEmpty()) {
            paths.add("/" + name);
        }
        for (DfObjectData other : objectsOfType("dm_folder")) {
            if (other.id.equalsIgnoreCase(folder.id)) {
                continue;
            }
            for (String path : other.strings("r_folder_path")) {
                if (paths.contains(path)) {
                    throw new DfException("DM_FOLDER_E_PATH_EXISTS", "A folder with the path " + path + " already exists",
                        new Object[] {path}, null);
                }
            }
        }
    }

    /** Users are destroyed by system administrators; groups by them, their owner or their administrator. */
    private void checkPrincipalDestroy(DfObjectData old, String user) throws DfException {
        DfObjectData u = user(user);
        if (u != null && u.integer("user_privileges") >= 8) {
            return;
        }
        if (isA(old, "dm_group") && (old.string("owner_name").equals(user) || old.string("group_admin").equals(user))) {
            return;
        }
        throw new DfException("DM_USER_E_NEED_SU_OR_SYS_PRIV", "User " + user + " may not destroy "
            + old.type + " " + (isA(old, "dm_user") ? old.string("user_name") : old.string("group_name")), null, null);
    }

    /** After the version carrying CURRENT is destroyed, the latest remaining version of the tree gets the label. */
    private void passCurrentLabel(String chronicleId, Map<String, DfObjectData> journal) {
        DfObjectData latest = null;
        for (DfObjectData d : objectsOfType("dm_sysobject")) {
            if (d.string("i_chronicle_id").equalsIgnoreCase(chronicleId) && (latest == null
                || DfValue.of(d.first("r_creation_date")).asTime().compareTo(
                    DfValue.of(latest.first("r_creation_date")).asTime()) >= 0)) {
                latest = d;
            }
        }
        if (latest != null && !latest.strings("r_version_label").contains("CURRENT")) {
            DfObjectData copy = latest.copy();
            List<Object> labels = new ArrayList<Object>(copy.get("r_version_label"));
            labels.add("CURRENT");
            putAll(copy, "r_version_label", labels);
            store(copy, journal);
            syncCurrentVersion(chronicleId, journal);
        }
    }

    /** The symbolic version labels (CURRENT...) are unique in a version tree: they leave the other versions. */
    private void moveSymbolicLabels(DfObjectData d, Map<String, DfObjectData> journal) {
        String chronicle = d.string("i_chronicle_id");
        List<String> symbolic = new ArrayList<String>();
        for (String label : d.strings("r_version_label")) {
            if (!label.isEmpty() && !Character.isDigit(label.charAt(0))) {
                symbolic.add(label);
            }
        }
        if (symbolic.isEmpty()) {
            return;
        }
        for (DfObjectData other : objectsOfType("dm_sysobject")) {
            if (!other.id.equals(d.id) && other.string("i_chronicle_id").equals(chronicle)) {
                List<String> labels = other.strings("r_version_label");
                if (labels.removeAll(symbolic)) {
                    DfObjectData copy = other.copy();
                    putAll(copy, "r_version_label", labels);
                    store(copy, journal);
                }
            }
        }
    }

    /** Sets r_folder_path and i_ancestor_id of a folder from its parents, then of its subfolders. */
    private void computeFolderPaths(String folderId, Map<String, DfObjectData> journal, Set<String> done) {
        DfObjectData f = get(folderId);
        if (f == null || !done.add(f.id)) {
            return;
        }
        List<String> paths = new ArrayList<String>();
        Set<Object> ancestors = new LinkedHashSet<Object>();
        String objectName = f.string("object_name");
        if (isA(f, "dm_cabinet")) {
            paths.add("/" + objectName);
        } else {
            for (String parentId : f.strings("i_folder_id")) {
                DfObjectData parent = get(parentId);
                if (parent != null) {
                    for (String parentPath : parent.strings("r_folder_path")) {
                        paths.add(parentPath + "/" + objectName);
                    }
                    ancestors.addAll(parent.get("i_ancestor_id"));
                }
            }
        }
        ancestors.add(new DfId(f.id));
        if (!f.strings("r_folder_path").equals(paths) || f.get("i_ancestor_id").size() != ancestors.size()) {
            DfObjectData copy = f.copy();
            putAll(copy, "r_folder_path", paths);
            putAll(copy, "i_ancestor_id", new ArrayList<Object>(ancestors));
            store(copy, journal);
        }
        for (DfObjectData child : objectsOfType("dm_folder")) {
            if (child.strings("i_folder_id").contains(f.id)) {
                computeFolderPaths(child.id, journal, done);
            }
        }
    }

    synchronized void computeAllFolderPaths() {
        Set<String> done = new HashSet<String>();
        for (DfObjectData cabinet : objectsOfType("dm_cabinet")) {
            computeFolderPaths(cabinet.id, null, done);
        }
    }

    /** Sets i_all_users_names (members, nested groups included) and i_supergroups_names of every group. */
    synchronized void computeGroups(Map<String, DfObjectData> journal) {
        Map<String, DfObjectData> groups = new LinkedHashMap<String, DfObjectData>();
        for (DfObjectData g : objectsOfType("dm_group")) {
            groups.put(g.string("group_name"), g);
        }
        for (DfObjectData g : groups.values()) {
            Set<String> users = new LinkedHashSet<String>();
            Set<String> supergroups = new LinkedHashSet<String>();
            collectUsers(g.string("group_name"), groups, users, new HashSet<String>());
            for (DfObjectData other : groups.values()) {
                if (!other.id.equals(g.id) && containsGroup(other.string("group_name"), g.string("group_name"), groups,
                    new HashSet<String>())) {
                    supergroups.add(other.string("group_name"));
                }
            }
            if (!g.strings("i_all_users_names").equals(new ArrayList<String>(users))
                || !g.strings("i_supergroups_names").equals(new ArrayList<String>(supergroups))) {
                DfObjectData copy = g.copy();
                putAll(copy, "i_all_users_names", new ArrayList<String>(users));
                putAll(copy, "i_supergroups_names", new ArrayList<String>(supergroups));
                store(copy, journal);
            }
        }
    }

    private static void collectUsers(String group, Map<String, DfObjectData> groups, Set<String> users, Set<String> seen) {
        DfObjectData g = groups.get(group);
        if (g == null || !seen.add(group)) {
            return;
        }
        users.addAll(g.strings("users_names"));
        for (String sub : g.strings("groups_names")) {
            collectUsers(sub, groups, users, seen);
        }
    }

    private static boolean containsGroup(String group, String member, Map<String, DfObjectData> groups, Set<String> seen) {
        DfObjectData g = groups.get(group);
        if (g == null || !seen.add(group)) {
            return false;
        }
        for (String sub : g.strings("groups_names")) {
            if (sub.equals(member) || containsGroup(sub, member, groups, seen)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- folders

    static String normalizePath(String path) {
        String p = path == null ? "" : path.trim();
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    synchronized DfObjectData folderByPath(String path) {
        String p = normalizePath(path);
        for (DfObjectData f : objectsOfType("dm_folder")) {
            if (f.strings("r_folder_path").contains(p)) {
                return f;
            }
        }
        return null;
    }

    /** Ids of the folder and of all the folders below it. */
    synchronized Set<String> folderTree(String folderId) {
        Set<String> result = new HashSet<String>();
        for (DfObjectData f : objectsOfType("dm_folder")) {
            if (f.strings("i_ancestor_id").contains(folderId)) {
                result.add(f.id);
            }
        }
        result.add(folderId);
        return result;
    }

    // ---------------------------------------------------------------- users, groups, permits

    synchronized DfObjectData user(String userName) {
        return userName == null ? null : findFirst("dm_user", "user_name", userName);
    }

    boolean isSuperUser(String userName) {
        DfObjectData u = user(userName);
        return u != null && u.integer("user_privileges") >= 16;
    }

    synchronized Set<String> groupsOf(String userName) {
        Set<String> result = new HashSet<String>();
        for (DfObjectData g : objectsOfType("dm_group")) {
            if (g.strings("i_all_users_names").contains(userName)) {
                result.add(g.string("group_name"));
            }
        }
        return result;
    }

    /** The permit (1 none ... 7 delete) of a user on a sysobject, from its ACL (superusers have all permits). */
    synchronized int permit(DfObjectData data, String userName) {
        if (isSuperUser(userName)) {
            return PERMIT_DELETE;
        }
        return permit(data, userName, groupsOf(userName), objectsOfType("dm_acl"));
    }

    /** The permit given by the ACL of the object (one of the acls) to the user, member of the groups. */
    int permit(DfObjectData data, String userName, Set<String> groups, List<DfObjectData> acls) {
        DfObjectData acl = null;
        String aclName = data.string("acl_name");
        String aclDomain = data.string("acl_domain");
        for (DfObjectData a : acls) {
            if (a.string("object_name").equals(aclName) && (aclDomain.isEmpty() || a.string("owner_name").equals(aclDomain))) {
                acl = a;
            }
        }
        if (acl == null) {
            return PERMIT_DELETE;
        }
        boolean owner = data.string("owner_name").equals(userName);
        List<String> accessors = acl.strings("r_accessor_name");
        List<Object> permits = acl.get("r_accessor_permit");
        int result = PERMIT_NONE;
        for (int i = 0; i < accessors.size() && i < permits.size(); i++) {
            String accessor = accessors.get(i);
            if (accessor.equals("dm_world") || accessor.equals(userName) || groups.contains(accessor)
                || (owner && accessor.equals("dm_owner"))) {
                result = Math.max(result, DfValue.of(permits.get(i)).asInteger());
            }
        }
        return result;
    }

    /** The dm_acl record named by the acl_name / acl_domain of a sysobject, or null. */
    synchronized DfObjectData aclOf(DfObjectData data) {
        String aclName = data.string("acl_name");
        String aclDomain = data.string("acl_domain");
        DfObjectData result = null;
        for (DfObjectData a : objectsOfType("dm_acl")) {
            if (a.string("object_name").equals(aclName) && (aclDomain.isEmpty() || a.string("owner_name").equals(aclDomain))) {
                result = a;
            }
        }
        return result;
    }

    /**
     * The extended permits (OR of r_accessor_xpermit) an ACL gives to an accessor: entries for dm_world, for the accessor
     * itself, for the groups of a user accessor, and for dm_owner when the accessor owns the object.
     */
    synchronized int xpermit(DfObjectData acl, String accessor, boolean owner) {
        Set<String> groups = groupsOf(accessor);
        List<String> accessors = acl.strings("r_accessor_name");
        List<Object> xpermits = acl.get("r_accessor_xpermit");
        int result = 0;
        for (int i = 0; i < accessors.size() && i < xpermits.size(); i++) {
            String a = accessors.get(i);
            if (a.equals("dm_world") || a.equals(accessor) || groups.contains(a) || (owner && a.equals("dm_owner"))) {
                result |= DfValue.of(xpermits.get(i)).asInteger();
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- authentication and tickets

    /** Checks a login (password or login ticket) and returns the user name. */
    synchronized String authenticate(String login, String password) throws DfAuthenticationException {
        DfObjectData u = login == null ? null : findFirst("dm_user", "user_login_name", login);
        if (u == null) {
            u = user(login);
        }
        String userName = u == null ? login : u.string("user_name");
        boolean ok = u != null && u.integer("user_state") == 0 && password != null;
        if (ok) {
            if (password.startsWith("DM_TICKET=")) {
                ok = userName.equals(useTicket(password));
            } else {
                ok = password.equals(m_passwords.get(userName));
            }
        }
        if (!ok) {
            throw new DfAuthenticationException("DM_SESSION_E_AUTH_FAIL", "Authentication failed for user " + login
                + " with docbase " + name + ".");
        }
        return userName;
    }

    synchronized boolean userExists(String userName) {
        DfObjectData u = user(userName);
        return u != null && u.integer("user_state") == 0;
    }

    synchronized void setPassword(String userName, String password) {
        m_passwords.put(userName, password);
    }

    int defaultTicketTimeout() {
        List<DfObjectData> configs = objectsOfType("dm_server_config");
        int timeout = configs.isEmpty() ? 0 : configs.get(0).integer("login_ticket_timeout");
        return timeout > 0 ? timeout : 5;
    }

    String newTicket(String userName, String scope, int timeoutMinutes, boolean singleUse) {
        byte[] bytes = new byte[24];
        s_random.nextBytes(bytes);
        Ticket t = new Ticket();
        t.user = userName;
        t.docbase = name;
        t.global = "global".equalsIgnoreCase(scope);
        t.singleUse = singleUse;
        long minutes = timeoutMinutes > 0 ? timeoutMinutes : defaultTicketTimeout();
        t.expiry = System.currentTimeMillis() + Math.min(minutes, 60L * 24 * 365 * 10) * 60000L;
        String ticket = "DM_TICKET=" + java.util.Base64.getEncoder().encodeToString(bytes);
        synchronized (s_tickets) {
            s_tickets.put(ticket, t);
        }
        return ticket;
    }

    /** The user of a valid ticket for this docbase (a single-use ticket is consumed), or null. */
    private String useTicket(String ticket) {
        synchronized (s_tickets) {
            Ticket t = s_tickets.get(ticket);
            if (t == null || t.expiry < System.currentTimeMillis()) {
                s_tickets.remove(ticket);
                return null;
            }
            if (!t.global && !t.docbase.equals(name)) {
                return null;
            }
            if (t.singleUse) {
                s_tickets.remove(ticket);
            }
            return t.user;
        }
    }

    // ---------------------------------------------------------------- content

    synchronized File contentDir() throws DfException {
        if (m_contentDir == null) {
            try {
                m_contentDir = Files.createTempDirectory("dfc-content-" + name).toFile();
            } catch (IOException e) {
                throw new DfException("DM_CONTENT_E_CANT_CREATE_DIR", e.getMessage(), null, e);
            }
            final File dir = m_contentDir;
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            f.delete();
                        }
                    }
                    dir.delete();
                }
            });
        }
        return m_contentDir;
    }

    File contentFile(String contentId) throws DfException {
        return new File(contentDir(), contentId);
    }

    /**
     * Stores bytes as the primary content (page 0) of a sysobject: a dmr_content object pointing to a file of the content
     * folder; sets i_contents_id, a_content_type, r_content_size and r_page_cnt on the given (unsaved) record.
     */
    synchronized void setContent(DfObjectData sysobject, byte[] bytes, String format, String setFile,
        Map<String, DfObjectData> journal) throws DfException {
        String contentId = newId("dmr_content");
        try {
            Files.write(contentFile(contentId).toPath(), bytes);
        } catch (IOException e) {
            throw new DfException("DM_CONTENT_E_CANT_WRITE", e.getMessage(), null, e);
        }
        DfObjectData content = new DfObjectData(contentId, "dmr_content");
        put(content, "r_object_id", new DfId(contentId));
        putAll(content, "parent_id", java.util.Collections.singletonList(new DfId(sysobject.id)));
        putAll(content, "page", java.util.Collections.singletonList(0));
        put(content, "full_format", format);
        put(content, "rendition", 0);
        put(content, "content_size", bytes.length);
        put(content, "full_content_size", (double) bytes.length);
        put(content, "set_time", new DfTime());
        put(content, "set_file", setFile == null ? "" : setFile);
        try {
            put(content, "set_client", InetAddress.getLocalHost().getHostName());
        } catch (IOException e) {
            put(content, "set_client", "localhost");
        }
        put(content, "i_vstamp", 0);
        DfObjectData previous = get(sysobject.string("i_contents_id"));
        if (previous != null) {
            releaseContent(previous, sysobject.id, journal);
        }
        store(content, journal);
        put(sysobject, "i_contents_id", new DfId(contentId));
        put(sysobject, "a_content_type", format);
        put(sysobject, "r_content_size", bytes.length);
        put(sysobject, "r_full_content_size", (double) bytes.length);
        put(sysobject, "r_page_cnt", 1);
    }

    /** Removes a parent from a content (with its page number); the content goes when it has no parent left. */
    private void releaseContent(DfObjectData content, String parentId, Map<String, DfObjectData> journal) {
        List<String> parents = content.strings("parent_id");
        int index = -1;
        for (int i = 0; i < parents.size(); i++) {
            if (parents.get(i).equalsIgnoreCase(parentId)) {
                index = i;
            }
        }
        if (index < 0) {
            return;
        }
        if (parents.size() == 1) {
            unstore(content.id, journal);
            return;
        }
        DfObjectData copy = content.copy();
        List<Object> ids = new ArrayList<Object>(copy.get("parent_id"));
        ids.remove(index);
        putAll(copy, "parent_id", ids);
        List<Object> pages = new ArrayList<Object>(copy.get("page"));
        if (index < pages.size()) {
            pages.remove(index);
            putAll(copy, "page", pages);
        }
        store(copy, journal);
    }

    /** Makes an existing content the primary content (page 0) of a sysobject too (bindFile). */
    synchronized void bindContent(DfObjectData sysobject, String contentId, Map<String, DfObjectData> journal)
        throws DfException {
        DfObjectData content = get(contentId);
        if (content == null || !isA(content, "dmr_content")) {
            throw new DfException("DM_SYSOBJECT_E_NO_CONTENT", "The content " + contentId + " does not exist.", null, null);
        }
        if (!content.id.equalsIgnoreCase(sysobject.string("i_contents_id"))) {
            DfObjectData previous = get(sysobject.string("i_contents_id"));
            if (previous != null) {
                releaseContent(previous, sysobject.id, journal);
                content = get(contentId);
            }
            DfObjectData copy = content.copy();
            List<Object> parents = new ArrayList<Object>(copy.get("parent_id"));
            List<Object> pages = new ArrayList<Object>(copy.get("page"));
            parents.add(new DfId(sysobject.id));
            pages.add(0);
            putAll(copy, "parent_id", parents);
            putAll(copy, "page", pages);
            store(copy, journal);
        }
        put(sysobject, "i_contents_id", new DfId(content.id));
        put(sysobject, "a_content_type", content.string("full_format"));
        put(sysobject, "r_content_size", content.integer("content_size"));
        put(sysobject, "r_full_content_size", DfValue.of(content.first("full_content_size")).asDouble());
        put(sysobject, "r_page_cnt", 1);
    }

    /** The bytes of a content object (a content whose file cannot be read is temporarily unavailable). */
    byte[] contentBytes(String contentId) throws DfException {
        try {
            return Files.readAllBytes(contentFile(contentId).toPath());
        } catch (IOException e) {
            throw new com.seldevia.fc.client.content.DfContentTemporarilyUnavailableException("DM_CONTENT_E_CANT_READ",
                e.getMessage(), e);
        }
    }

    /**
     * saveAsNew: a new sysobject with the attributes and folder links of the source, its own version tree, owned by the
     * user, unlocked and changeable; the primary content (pending, bound or stored) shared or copied; the virtual document
     * components (dmr_containment) of the source copied to it.
     */
    synchronized DfObjectData copyAsNew(DfObjectData source, String user, boolean shareContent, byte[] pendingContent,
        String pendingBind, Map<String, DfObjectData> journal) throws DfException {
        DfObjectData d = new DfObjectData(newId(source.type), source.type);
        for (Map.Entry<String, List<Object>> e : source.values.entrySet()) {
            d.values.put(e.getKey(), new ArrayList<Object>(e.getValue()));
        }
        d.repeatingExtras.addAll(source.repeatingExtras);
        put(d, "r_object_id", new DfId(d.id));
        put(d, "i_vstamp", 0);
        put(d, "i_chronicle_id", DfId.DF_NULLID);
        put(d, "i_antecedent_id", DfId.DF_NULLID);
        put(d, "owner_name", user);
        put(d, "r_lock_owner", "");
        put(d, "r_lock_machine", "");
        put(d, "r_lock_date", DfTime.DF_NULLDATE);
        put(d, "r_immutable_flag", Boolean.FALSE);
        put(d, "r_frozen_flag", Boolean.FALSE);
        putAll(d, "i_retainer_id", new ArrayList<Object>());
        put(d, "i_contents_id", DfId.DF_NULLID);
        String contentId = pendingBind != null ? pendingBind : source.string("i_contents_id");
        DfObjectData content = get(contentId);
        if (pendingContent != null) {
            String format = source.string("a_content_type");
            setContent(d, pendingContent, format.isEmpty() ? "crtext" : format, null, journal);
        } else if (content != null && shareContent) {
            bindContent(d, content.id, journal);
        } else if (content != null) {
            setContent(d, contentBytes(content.id), content.string("full_format"), content.string("set_file"), journal);
        }
        DfObjectData saved = save(d, user, false, journal);
        for (DfObjectData c : objectsOfType("dmr_containment")) {
            if (c.string("parent_id").equalsIgnoreCase(source.id)) {
                DfObjectData link = new DfObjectData(newId(c.type), c.type);
                for (Map.Entry<String, List<Object>> e : c.values.entrySet()) {
                    link.values.put(e.getKey(), new ArrayList<Object>(e.getValue()));
                }
                put(link, "r_object_id", new DfId(link.id));
                put(link, "parent_id", new DfId(saved.id));
                put(link, "i_vstamp", 0);
                store(link, journal);
            }
        }
        return saved;
    }

    byte[] content(DfObjectData sysobject) throws DfException {
        String contentId = sysobject.string("i_contents_id");
        if (!DfId.isObjectId(contentId)) {
            return null;
        }
        return contentBytes(contentId);
    }

    synchronized DfObjectData format(String formatName) {
        return formatName == null ? null : findFirst("dm_format", "name", formatName);
    }

    // ---------------------------------------------------------------- batch 4: versions, renditions, custom ACLs, ACS

    /** The numeric (implicit) version label of a version, "" when it has none. */
    static String implicitLabel(DfObjectData d) {
        for (String label : d.strings("r_version_label")) {
            if (!label.isEmpty() && Character.isDigit(label.charAt(0))) {
                return label;
            }
        }
        return "";
    }

    /** The versions (records) of a version tree. */
    synchronized List<DfObjectData> versions(String chronicleId) {
        List<DfObjectData> result = new ArrayList<DfObjectData>();
        for (DfObjectData d : objectsOfType("dm_sysobject")) {
            if (d.string("i_chronicle_id").equalsIgnoreCase(chronicleId)) {
                result.add(d);
            }
        }
        return result;
    }

    /**
     * checkin: a new version made of the working copy of a checked-out version (its attributes; its pending content, else
     * the content bound to it, else the content of the checked-out version, shared), with the implicit label and the
     * symbolic labels given (these leave the other versions of the tree); locked by the user when keepLock. The
     * checked-out version is unlocked, keeps its stored attributes and becomes immutable. Only the user who holds the
     * lock, with the version permit, may check in. Returns the new version.
     */
    synchronized DfObjectData checkinVersion(DfObjectData working, String user, String implicit, List<String> symbolic,
        boolean keepLock, byte[] content, String format, String setFile, String bindContentId, String machine,
        Map<String, DfObjectData> journal) throws DfException {
        DfObjectData old = get(working.id);
        if (old == null || !isA(old, "dm_sysobject")) {
            throw new DfIdNotFoundException("DM_API_E_EXIST", "Document/object specified by " + working.id
                + " does not exist.");
        }
        if (old.integer("i_vstamp") != working.integer("i_vstamp")) {
            throw new DfException("DM_OBJ_MGR_E_VERSION_MISMATCH", "checkin of object " + working.id
                + " failed because of version mismatch", null, null);
        }
        String owner = old.string("r_lock_owner");
        if (owner.isEmpty()) {
            throw new DfException("DM_SYSOBJECT_E_NOT_LOCKED", "The checkin of " + old.string("object_name")
                + " failed: the object is not checked out.", null, null);
        }
        if (!owner.equals(user)) {
            throw new DfException("DM_SYSOBJECT_E_LOCKED", "The checkin of " + old.string("object_name")
                + " failed: the object is checked out by user " + owner + ".", null, null);
        }
        checkPermit(old, user, PERMIT_VERSION, "DM_SYSOBJECT_E_NO_VERSION_ACCESS");
        String chronicle = DfId.isObjectId(old.string("i_chronicle_id")) ? old.string("i_chronicle_id") : old.id;
        for (DfObjectData v : versions(chronicle)) {
            if (implicitLabel(v).equals(implicit)) {
                throw new DfException("DM_SYSOBJECT_E_VERSION_LABEL_EXISTS", "The version label " + implicit
                    + " is already used in the version tree of " + old.string("object_name"), null, null);
            }
        }
        DfObjectData d = new DfObjectData(newId(working.type), working.type);
        for (Map.Entry<String, List<Object>> e : working.values.entrySet()) {
            d.values.put(e.getKey(), new ArrayList<Object>(e.getValue()));
        }
        d.repeatingExtras.addAll(working.repeatingExtras);
        DfTime now = new DfTime();
        List<Object> labels = new ArrayList<Object>();
        labels.add(implicit);
        for (String label : symbolic) {
            if (!label.isEmpty() && !Character.isDigit(label.charAt(0)) && !labels.contains(label)) {
                labels.add(label);
            }
        }
        put(d, "r_object_id", new DfId(d.id));
        put(d, "i_vstamp", 0);
        put(d, "i_chronicle_id", new DfId(chronicle));
        put(d, "i_antecedent_id", new DfId(old.id));
        putAll(d, "r_version_label", labels);
        put(d, "i_has_folder", labels.contains("CURRENT"));
        put(d, "r_lock_owner", keepLock ? user : "");
        put(d, "r_lock_machine", keepLock ? machine : "");
        put(d, "r_lock_date", keepLock ? now : DfTime.DF_NULLDATE);
        put(d, "r_immutable_flag", Boolean.FALSE);
        put(d, "r_frozen_flag", Boolean.FALSE);
        putAll(d, "i_retainer_id", new ArrayList<Object>());
        put(d, "r_creator_name", user);
        put(d, "r_creation_date", now);
        put(d, "r_modifier", user);
        put(d, "r_modify_date", now);
        put(d, "r_object_type", d.type);
        String oldContent = old.string("i_contents_id");
        put(d, "i_contents_id", DfId.DF_NULLID);
        if (content != null) {
            setContent(d, content, format, setFile, journal);
        } else if (bindContentId != null || (DfId.isObjectId(oldContent) && get(oldContent) != null)) {
            bindContent(d, bindContentId != null ? bindContentId : oldContent, journal);
        }
        store(d, journal);
        moveSymbolicLabels(d, journal);
        DfObjectData o = get(old.id).copy();
        put(o, "r_lock_owner", "");
        put(o, "r_lock_machine", "");
        put(o, "r_lock_date", DfTime.DF_NULLDATE);
        put(o, "r_immutable_flag", Boolean.TRUE);
        put(o, "i_vstamp", o.integer("i_vstamp") + 1);
        store(o, journal);
        syncCurrentVersion(chronicle, journal);
        return get(d.id);
    }

    /**
     * The version of a tree that carries CURRENT is the one seen by queries without (ALL) (i_has_folder set); the other
     * versions are not. Nothing changes in a tree where no version carries CURRENT.
     */
    synchronized void syncCurrentVersion(String chronicleId, Map<String, DfObjectData> journal) {
        List<DfObjectData> versions = versions(chronicleId);
        boolean hasCurrent = false;
        for (DfObjectData v : versions) {
            hasCurrent |= v.strings("r_version_label").contains("CURRENT");
        }
        if (!hasCurrent || versions.size() < 2) {
            return;
        }
        for (DfObjectData v : versions) {
            boolean current = v.strings("r_version_label").contains("CURRENT");
            if (v.bool("i_has_folder") != current) {
                DfObjectData copy = v.copy();
                put(copy, "i_has_folder", current);
                store(copy, journal);
            }
        }
    }

    /** The page of a content for a parent (its position in parent_id), -1 when the object is not a parent. */
    private static int pageFor(DfObjectData content, String parentId) {
        List<String> parents = content.strings("parent_id");
        List<Object> pages = content.get("page");
        for (int i = 0; i < parents.size(); i++) {
            if (parents.get(i).equalsIgnoreCase(parentId)) {
                return i < pages.size() ? DfValue.of(pages.get(i)).asInteger() : 0;
            }
        }
        return -1;
    }

    /**
     * The contents of a sysobject in a format (null: any), at a page (negative: any), with a page modifier (null: any;
     * the primary content has none): the primary content first, then the renditions.
     */
    synchronized List<DfObjectData> contentsOf(DfObjectData sysobject, String format, int page, String pageModifier) {
        List<DfObjectData> result = new ArrayList<DfObjectData>();
        String primary = sysobject.string("i_contents_id");
        for (DfObjectData c : objectsOfType("dmr_content")) {
            int p = pageFor(c, sysobject.id);
            if (p < 0 || (page >= 0 && p != page) || (format != null && !c.string("full_format").equals(format))
                || (pageModifier != null && !c.string("page_modifier").equals(pageModifier))) {
                continue;
            }
            if (c.id.equalsIgnoreCase(primary)) {
                result.add(0, c);
            } else {
                result.add(c);
            }
        }
        return result;
    }

    /**
     * Adds a rendition to a sysobject: a content in another format (or page, or with a page modifier) than the primary
     * content; an existing rendition of the same format, page and page modifier is replaced. kind: the rendition
     * attribute (1 added by a user, 3 kept when the primary content changes). The write permit is needed.
     */
    synchronized DfObjectData addRendition(DfObjectData sysobject, String user, byte[] bytes, String format, int page,
        String pageModifier, String setFile, int kind, Map<String, DfObjectData> journal) throws DfException {
        DfObjectData stored = get(sysobject.id);
        if (stored == null) {
            throw new DfIdNotFoundException("DM_API_E_EXIST", "Document/object specified by " + sysobject.id
                + " does not exist.");
        }
        checkPermit(stored, user, PERMIT_WRITE, "DM_SYSOBJECT_E_NO_WRITE_ACCESS");
        checkLock(stored, user);
        if (format == null || format(format) == null) {
            throw new DfException("DM_FORMAT_E_NOT_FOUND", "The format " + format + " does not exist.", null, null);
        }
        String modifier = pageModifier == null ? "" : pageModifier;
        for (DfObjectData c : contentsOf(stored, format, page, modifier)) {
            if (c.id.equalsIgnoreCase(stored.string("i_contents_id"))) {
                throw new DfException("DM_SYSOBJECT_E_RENDITION_IS_PRIMARY", "The primary content of "
                    + stored.string("object_name") + " is already in the format " + format, null, null);
            }
            releaseContent(c, stored.id, journal);
        }
        String contentId = newId("dmr_content");
        try {
            Files.write(contentFile(contentId).toPath(), bytes);
        } catch (IOException e) {
            throw new DfException("DM_CONTENT_E_CANT_WRITE", e.getMessage(), null, e);
        }
        DfObjectData content = new DfObjectData(contentId, "dmr_content");
        put(content, "r_object_id", new DfId(contentId));
        putAll(content, "parent_id", java.util.Collections.singletonList(new DfId(stored.id)));
        putAll(content, "page", java.util.Collections.singletonList(page));
        put(content, "full_format", format);
        put(content, "page_modifier", modifier);
        put(content, "rendition", kind);
        put(content, "content_size", bytes.length);
        put(content, "full_content_size", (double) bytes.length);
        put(content, "set_time", new DfTime());
        put(content, "set_file", setFile == null ? "" : setFile);
        try {
            put(content, "set_client", InetAddress.getLocalHost().getHostName());
        } catch (IOException e) {
            put(content, "set_client", "localhost");
        }
        put(content, "i_vstamp", 0);
        store(content, journal);
        return content;
    }

    /**
     * Removes the renditions of a sysobject in a format, at a page, with a page modifier (null: any); the primary
     * content is not a rendition. The write permit is needed; an error when there is none to remove.
     */
    synchronized void removeRendition(DfObjectData sysobject, String user, String format, int page, String pageModifier,
        Map<String, DfObjectData> journal) throws DfException {
        DfObjectData stored = get(sysobject.id);
        if (stored == null) {
            throw new DfIdNotFoundException("DM_API_E_EXIST", "Document/object specified by " + sysobject.id
                + " does not exist.");
        }
        checkPermit(stored, user, PERMIT_WRITE, "DM_SYSOBJECT_E_NO_WRITE_ACCESS");
        checkLock(stored, user);
        int removed = 0;
        for (DfObjectData c : contentsOf(stored, format, page, pageModifier)) {
            if (!c.id.equalsIgnoreCase(stored.string("i_contents_id"))) {
                releaseContent(c, stored.id, journal);
                removed++;
            }
        }
        if (removed == 0) {
            throw new DfException("DM_SYSOBJECT_E_NO_RENDITION", "The object " + stored.string("object_name")
                + " has no rendition in the format " + format + " (page " + page + ")", null, null);
        }
    }

    private static final String[] XPERMIT_NAMES = {"EXECUTE_PROC", "CHANGE_LOCATION", "CHANGE_STATE", "CHANGE_PERMIT",
        "CHANGE_OWNER", "DELETE_OBJECT", "CHANGE_FOLDER_LINKS"};
    private static final int[] XPERMIT_BITS = {0x1, 0x2, 0x10000, 0x20000, 0x40000, 0x80000, 0x100000};

    /** The bit mask of extended permit names ("CHANGE_LOCATION,DELETE_OBJECT"; null or empty: none). */
    static int xpermitBits(String names) throws DfException {
        int result = 0;
        for (String name : names == null ? new String[0] : names.split(",")) {
            String n = name.trim().toUpperCase(Locale.ROOT);
            if (n.isEmpty()) {
                continue;
            }
            int index = java.util.Arrays.asList(XPERMIT_NAMES).indexOf(n);
            if (index < 0) {
                throw new DfException("DM_ACL_E_BAD_XPERMIT", "Unknown extended permit " + name, null, null);
            }
            result |= XPERMIT_BITS[index];
        }
        return result;
    }

    /**
     * A custom ACL for a sysobject (grant): a new dm_acl named dm_<its id>, in the domain of the object's owner, with the
     * entries of the object's ACL and the permits granted (accessor, permit, extended permit bits) replacing or added to
     * them.
     */
    synchronized DfObjectData customAcl(DfObjectData sysobject, List<Object[]> grants, Map<String, DfObjectData> journal) {
        DfObjectData base = aclOf(sysobject);
        DfObjectData acl = new DfObjectData(newId("dm_acl"), "dm_acl");
        List<Object> names = new ArrayList<Object>(base == null ? new ArrayList<Object>() : base.get("r_accessor_name"));
        List<Object> permits = new ArrayList<Object>(base == null ? new ArrayList<Object>() : base.get("r_accessor_permit"));
        List<Object> xpermits = new ArrayList<Object>(base == null ? new ArrayList<Object>()
            : base.get("r_accessor_xpermit"));
        List<Object> isGroup = new ArrayList<Object>(base == null ? new ArrayList<Object>() : base.get("r_is_group"));
        for (Object[] g : grants) {
            String accessor = (String) g[0];
            int index = -1;
            for (int i = 0; i < names.size(); i++) {
                if (String.valueOf(names.get(i)).equals(accessor)) {
                    index = i;
                }
            }
            if (index < 0) {
                names.add(accessor);
                permits.add(g[1]);
                xpermits.add(g[2]);
                isGroup.add(findFirst("dm_group", "group_name", accessor) != null);
                continue;
            }
            while (permits.size() <= index) {
                permits.add(PERMIT_NONE);
            }
            while (xpermits.size() <= index) {
                xpermits.add(0);
            }
            permits.set(index, g[1]);
            xpermits.set(index, DfValue.of(xpermits.get(index)).asInteger() | (Integer) g[2]);
        }
        put(acl, "r_object_id", new DfId(acl.id));
        put(acl, "object_name", "dm_" + acl.id);
        put(acl, "owner_name", sysobject.string("owner_name"));
        put(acl, "description", "Custom ACL of " + sysobject.string("object_name"));
        put(acl, "acl_class", 0);
        putAll(acl, "r_accessor_name", names);
        putAll(acl, "r_accessor_permit", permits);
        putAll(acl, "r_accessor_xpermit", xpermits);
        putAll(acl, "r_is_group", isGroup);
        put(acl, "i_vstamp", 0);
        store(acl, journal);
        return acl;
    }

    /** The permit an ACL gives to an accessor (a user: through dm_world, itself and its groups; dm_owner by name). */
    synchronized int aclPermit(DfObjectData acl, String accessor) {
        Set<String> groups = groupsOf(accessor);
        DfObjectData group = findFirst("dm_group", "group_name", accessor);
        if (group != null) {
            groups.addAll(group.strings("i_supergroups_names"));
        }
        List<String> accessors = acl.strings("r_accessor_name");
        List<Object> permits = acl.get("r_accessor_permit");
        int result = PERMIT_NONE;
        for (int i = 0; i < accessors.size() && i < permits.size(); i++) {
            String a = accessors.get(i);
            if (a.equals("dm_world") || a.equals(accessor) || groups.contains(a)) {
                result = Math.max(result, DfValue.of(permits.get(i)).asInteger());
            }
        }
        return result;
    }

    /**
     * The content transfer servers (dm_acs_config, dm_bocs_config) serving a network location: an ACS server lists it
     * in acs_network_locations or, enabled, in projection_netloc_ident; a BOCS server in network_locations.
     */
    synchronized List<DfObjectData> transferServers(String locationId) {
        List<DfObjectData> result = new ArrayList<DfObjectData>();
        if (locationId == null || locationId.isEmpty()) {
            return result;
        }
        if (type("dm_acs_config") != null) {
            for (DfObjectData acs : objectsOfType("dm_acs_config")) {
                boolean serves = acs.strings("acs_network_locations").contains(locationId);
                List<String> projected = acs.strings("projection_netloc_ident");
                List<Object> enabled = acs.get("projection_netloc_enable");
                for (int i = 0; i < projected.size(); i++) {
                    serves |= projected.get(i).equals(locationId) && (i >= enabled.size()
                        || DfValue.of(enabled.get(i)).asBoolean());
                }
                if (serves) {
                    result.add(acs);
                }
            }
        }
        if (type("dm_bocs_config") != null) {
            for (DfObjectData bocs : objectsOfType("dm_bocs_config")) {
                if (bocs.strings("network_locations").contains(locationId)) {
                    result.add(bocs);
                }
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- batch 5: workflows, relations, lifecycles

    /** Removes a record without the destroy rules (runtime objects of a destroyed workflow). */
    synchronized void removeRecord(String id, Map<String, DfObjectData> journal) {
        unstore(id, journal);
    }

    /** A workflow may be destroyed when dormant or ended; its work items, packages and inbox entries go with it. */
    private void destroyWorkflowRuntime(DfObjectData wf, Map<String, DfObjectData> journal) throws DfException {
        int state = wf.integer("r_runtime_state");
        if (state == DfWorkflowEngine.WF_RUNNING || state == DfWorkflowEngine.WF_HALTED) {
            throw new DfException("DM_WORKFLOW_E_CANT_DESTROY", "The workflow " + wf.string("object_name")
                + " is running: abort it first.", null, null);
        }
        for (DfObjectData d : objectsOfType("dmi_workitem")) {
            if (d.string("r_workflow_id").equalsIgnoreCase(wf.id)) {
                unstore(d.id, journal);
            }
        }
        for (DfObjectData d : objectsOfType("dmi_package")) {
            if (d.string("r_workflow_id").equalsIgnoreCase(wf.id)) {
                unstore(d.id, journal);
            }
        }
        for (DfObjectData d : objectsOfType("dmi_queue_item")) {
            if (d.string("router_id").equalsIgnoreCase(wf.id)) {
                unstore(d.id, journal);
            }
        }
    }

    /**
     * The security type of the relation type of a relation (none: no check): SYSTEM relations are made and removed by
     * superusers and system administrators, PARENT ones by users with the relate permit (4) on the parent, CHILD ones
     * with it on the child; NONE: by anybody.
     */
    private void checkRelationSecurity(DfObjectData relation, String user) throws DfException {
        DfObjectData relationType = findFirst("dm_relation_type", "relation_name", relation.string("relation_name"));
        String security = relationType == null ? "" : relationType.string("security_type").toUpperCase(Locale.ROOT);
        DfObjectData u = user(user);
        if (security.isEmpty() || security.equals("NONE") || (u != null && u.integer("user_privileges") >= 8)) {
            return;
        }
        if (security.equals("SYSTEM")) {
            throw new DfException("DM_RELATION_E_SYSTEM_SECURITY", "Only superusers and system administrators may change"
                + " the relations " + relation.string("relation_name"), null, null);
        }
        DfObjectData end = get(relation.string(security.equals("CHILD") ? "child_id" : "parent_id"));
        if (end != null && isA(end, "dm_sysobject") && permit(end, user) < IDfACL.DF_PERMIT_RELATE) {
            throw new DfException("DM_RELATION_E_NO_RELATE_ACCESS", "User " + user + " may not relate "
                + end.string("object_name") + " (" + relation.string("relation_name") + ")", null, null);
        }
    }

    /**
     * Makes the components (dmr_containment records, in order) the components of the parent: records of the parent that
     * are kept get their new order and binding, new ones are made, the others go.
     */
    synchronized void writeComponents(String parentId, List<DfObjectData> components, Map<String, DfObjectData> journal) {
        Set<String> kept = new HashSet<String>();
        int order = 0;
        for (DfObjectData c : components) {
            DfObjectData stored = c.id.isEmpty() ? null : get(c.id);
            DfObjectData d;
            if (stored != null && stored.string("parent_id").equalsIgnoreCase(parentId)) {
                d = stored.copy();
                for (Map.Entry<String, List<Object>> e : c.values.entrySet()) {
                    if (!e.getKey().equals("i_vstamp") && !e.getKey().equals("r_object_id")) {
                        d.values.put(e.getKey(), new ArrayList<Object>(e.getValue()));
                    }
                }
                put(d, "i_vstamp", stored.integer("i_vstamp") + 1);
            } else {
                d = new DfObjectData(newId("dmr_containment"), "dmr_containment");
                for (Map.Entry<String, List<Object>> e : c.values.entrySet()) {
                    d.values.put(e.getKey(), new ArrayList<Object>(e.getValue()));
                }
                put(d, "r_object_id", new DfId(d.id));
                put(d, "i_vstamp", 0);
            }
            put(d, "parent_id", new DfId(parentId));
            put(d, "order_no", ++order);
            store(d, journal);
            kept.add(d.id);
        }
        for (DfObjectData c : objectsOfType("dmr_containment")) {
            if (c.string("parent_id").equalsIgnoreCase(parentId) && !kept.contains(c.id)) {
                unstore(c.id, journal);
            }
        }
    }

    /** The new version of a virtual document gets the components of the version it was checked in from. */
    synchronized void copyComponents(String fromId, String toId, Map<String, DfObjectData> journal) {
        for (DfObjectData c : objectsOfType("dmr_containment")) {
            if (c.string("parent_id").equalsIgnoreCase(fromId)) {
                DfObjectData d = new DfObjectData(newId(c.type), c.type);
                for (Map.Entry<String, List<Object>> e : c.values.entrySet()) {
                    d.values.put(e.getKey(), new ArrayList<Object>(e.getValue()));
                }
                put(d, "r_object_id", new DfId(d.id));
                put(d, "parent_id", new DfId(toId));
                put(d, "i_vstamp", 0);
                store(d, journal);
            }
        }
    }
}
