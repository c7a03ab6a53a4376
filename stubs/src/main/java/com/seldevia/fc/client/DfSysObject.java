/* Stand-in for DFC (Documentum Foundation Classes): a sysobject of the in-memory docbase: folder links, version labels,
   checkout lock, freeze, lifecycle attachment, permits from its ACL and primary content kept in the docbase's content
   folder (set from a file, or shared with another object by bindFile); saveAsNew copies it, destroyAllVersions removes
   its version tree; checkin makes a new version of the checked-out object; renditions are the contents in other
   formats (or pages, page modifiers); grant makes a custom ACL for the object at the next save. Batch 5: lifecycle
   state changes (promote, demote, suspend, resume, detach) and the virtual document components changed through
   asVirtualDocument, written at the next save or checkin (a checkin gives the new version the components);
   assemblies (snapshots) of virtual documents made by assemble. Batch 6: attachAspect adds the aspect name to
   r_aspect_name (kept at the next save). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

import com.seldevia.fc.client.aspect.IDfAspects;
import com.seldevia.fc.client.aspect.IDfAttachAspectCallback;
import com.seldevia.fc.client.content.impl.ContentManager;
import com.seldevia.fc.client.impl.ISysObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DfSysObject extends DfPersistentObject implements IDfSysObject, ISysObject, IDfAspects {
    private byte[] m_pendingContent;
    private String m_pendingFile;
    /** The content (dmr_content id) that bindFile shares with this object at the next save. */
    private String m_pendingBind;
    /** The permits granted (accessor, permit, extended permit bits) that make a custom ACL at the next save. */
    private List<Object[]> m_pendingGrants;
    /** The new list of virtual document components (dmr_containment records) written at the next save or checkin. */
    private List<DfObjectData> m_pendingComponents;

    public DfSysObject() {
    }

    @Override
    void doSave(boolean keepLock) throws DfException {
        applyGrants();
        if (m_pendingBind != null) {
            repository().bindContent(m_data, m_pendingBind, m_session.journal());
        } else if (m_pendingContent != null) {
            String format = getContentType();
            if (format.isEmpty()) {
                format = guessFormat(m_pendingFile);
            }
            repository().setContent(m_data, m_pendingContent, format, m_pendingFile, m_session.journal());
        }
        if (m_pendingComponents != null) {
            setInt("r_link_cnt", m_pendingComponents.size());
        }
        super.doSave(keepLock);
        m_pendingContent = null;
        m_pendingFile = null;
        m_pendingBind = null;
        if (m_pendingComponents != null) {
            repository().writeComponents(m_data.id, m_pendingComponents, m_session.journal());
            m_pendingComponents = null;
        }
    }

    /** Sets attributes on the stored object and on this copy, as the server does for locks and freezes. */
    private void serverSet(String[] names, Object[] values) throws DfException {
        checkNotDeleted();
        DfObjectData stored = repository().get(m_data.id);
        if (stored == null) {
            throw new DfIdNotFoundException("DM_API_E_EXIST", "Document/object specified by " + m_data.id
                + " does not exist.");
        }
        if (stored.integer("i_vstamp") != m_data.integer("i_vstamp")) {
            throw new DfException("DM_OBJ_MGR_E_VERSION_MISMATCH", "object " + m_data.id + " was changed by another"
                + " session", null, null);
        }
        DfObjectData copy = stored.copy();
        for (int i = 0; i < names.length; i++) {
            repository().put(copy, names[i], values[i]);
            repository().put(m_data, names[i], values[i]);
        }
        DfObjectData saved = repository().update(copy, m_session.journal());
        repository().put(m_data, "i_vstamp", saved.integer("i_vstamp"));
    }

    private String guessFormat(String fileName) {
        String ext = fileName == null || fileName.lastIndexOf('.') < 0 ? "" : fileName.substring(fileName.lastIndexOf('.') + 1);
        for (DfObjectData f : repository().objectsOfType("dm_format")) {
            if (!ext.isEmpty() && f.string("dos_extension").equalsIgnoreCase(ext)) {
                return f.string("name");
            }
        }
        return "crtext";
    }

    private DfObjectData folder(String folderSpec) throws DfException {
        DfObjectData folder = DfId.isObjectId(folderSpec) ? repository().get(folderSpec) : repository().folderByPath(folderSpec);
        if (folder == null || !repository().isA(folder, "dm_folder")) {
            throw new DfException("DM_API_E_EXIST", "Folder specified by " + folderSpec + " does not exist.", null, null);
        }
        return folder;
    }

    public String getObjectName() throws DfException {
        return getString("object_name");
    }

    public void setObjectName(String name) throws DfException {
        setString("object_name", name);
    }

    public String getTitle() throws DfException {
        return getString("title");
    }

    public void setTitle(String title) throws DfException {
        setString("title", title);
    }

    public String getTypeName() throws DfException {
        return m_typeDef.name;
    }

    public String getOwnerName() throws DfException {
        return getString("owner_name");
    }

    public void setOwnerName(String owner) throws DfException {
        setString("owner_name", owner);
    }

    public IDfTime getCreationDate() throws DfException {
        return getTime("r_creation_date");
    }

    public IDfTime getModifyDate() throws DfException {
        return getTime("r_modify_date");
    }

    public String getACLName() throws DfException {
        return getString("acl_name");
    }

    public String getACLDomain() throws DfException {
        return getString("acl_domain");
    }

    public int getPermit() throws DfException {
        return repository().permit(m_data, user());
    }

    public int getFolderIdCount() throws DfException {
        return m_data.get("i_folder_id").size();
    }

    public IDfId getFolderId(int index) throws DfException {
        return getRepeatingId("i_folder_id", index);
    }

    public void link(String folderSpec) throws DfException {
        DfObjectData folder = folder(folderSpec);
        if (m_data.strings("i_folder_id").contains(folder.id)) {
            throw new DfSysObjectException("DM_SYSOBJECT_E_ALREADY_LINKED", "The object " + getObjectName()
                + " is already linked to the folder " + folderSpec, new Object[] {getObjectName(), folderSpec});
        }
        appendValue("i_folder_id", new DfValue(new DfId(folder.id), IDfValue.DF_ID));
    }

    public void unlink(String folderSpec) throws DfException {
        DfObjectData folder = folder(folderSpec);
        int index = m_data.strings("i_folder_id").indexOf(folder.id);
        if (index < 0) {
            throw new DfSysObjectException("DM_SYSOBJECT_E_NOT_LINKED", "The object " + getObjectName()
                + " is not linked to the folder " + folderSpec, new Object[] {getObjectName(), folderSpec});
        }
        remove("i_folder_id", index);
    }

    public IDfId getChronicleId() throws DfException {
        return getId("i_chronicle_id");
    }

    public int getVersionLabelCount() throws DfException {
        return m_data.get("r_version_label").size();
    }

    public String getVersionLabel(int index) throws DfException {
        return getRepeatingString("r_version_label", index);
    }

    public IDfVersionLabels getVersionLabels() throws DfException {
        final List<String> labels = m_data.strings("r_version_label");
        return new IDfVersionLabels() {
            public int getVersionLabelCount() {
                return labels.size();
            }

            public String getVersionLabel(int index) throws DfException {
                if (index < 0 || index >= labels.size()) {
                    throw new DfException("DM_API_E_BADINDEX", "Index " + index + " is out of range for the version"
                        + " labels", null, null);
                }
                return labels.get(index);
            }
        };
    }

    public void mark(String versionLabels) throws DfException {
        for (String label : versionLabels.split(",")) {
            String l = label.trim();
            if (!l.isEmpty() && findString("r_version_label", l) < 0) {
                appendString("r_version_label", l);
            }
        }
    }

    public void unmark(String versionLabels) throws DfException {
        for (String label : versionLabels.split(",")) {
            int index = findString("r_version_label", label.trim());
            if (index > 0) {
                remove("r_version_label", index);
            }
        }
    }

    public String getContentType() throws DfException {
        return getString("a_content_type");
    }

    public void setContentType(String format) throws DfException {
        setString("a_content_type", format);
    }

    public long getContentSize() throws DfException {
        return m_pendingContent != null ? m_pendingContent.length : getInt("r_content_size");
    }

    public long getContentSize(int page, String format, String pageModifier) throws DfException {
        if (format == null || format.equals(getContentType())) {
            return getContentSize();
        }
        for (DfObjectData content : repository().objectsOfType("dmr_content")) {
            if (content.strings("parent_id").contains(m_data.id) && content.string("full_format").equals(format)) {
                return content.integer("content_size");
            }
        }
        throw new DfException("DM_SYSOBJECT_E_NO_CONTENT", "No content of format " + format + " for " + getObjectName(),
            null, null);
    }

    public IDfId getContentsId() throws DfException {
        return getId("i_contents_id");
    }

    public IDfFormat getFormat() throws DfException {
        return m_session.getFormat(getContentType());
    }

    public ByteArrayInputStream getContent() throws DfException {
        byte[] bytes = m_pendingBind != null ? repository().contentBytes(m_pendingBind) : m_pendingContent != null
            ? m_pendingContent : repository().content(m_data);
        if (bytes == null) {
            throw new DfException("DM_SYSOBJECT_E_NO_CONTENT", "The sysobject " + getObjectName() + " has no content.",
                null, null);
        }
        return new ByteArrayInputStream(bytes);
    }

    public void setFile(String fileName) throws DfException {
        try {
            m_pendingContent = Files.readAllBytes(new File(fileName).toPath());
        } catch (IOException e) {
            throw new DfException("DM_API_E_NOFILE", "Cannot read the file " + fileName + ": " + e.getMessage(), null, e);
        }
        m_pendingFile = fileName;
        m_pendingBind = null;
        m_dirty = true;
    }

    /**
     * Shares the primary content (page 0, the only page this docbase keeps) of another sysobject, which the user must be
     * able to read, as this object's primary content from the next save.
     */
    public void bindFile(int pageNumber, IDfId srcId, int srcPageNumber) throws DfException {
        checkNotDeleted();
        if (pageNumber != 0 || srcPageNumber != 0) {
            throw new DfException("DM_SYSOBJECT_E_BAD_PAGE", "Only page 0 is kept by this docbase, not page "
                + (pageNumber != 0 ? pageNumber : srcPageNumber), null, null);
        }
        DfObjectData source = srcId == null ? null : repository().get(srcId.getId());
        if (source == null || !repository().isA(source, "dm_sysobject")) {
            throw new DfIdNotFoundException("DM_API_E_EXIST", "Document/object specified by " + srcId + " does not exist.");
        }
        repository().checkPermit(source, user(), DfRepository.PERMIT_READ, "DM_SYSOBJECT_E_NO_READ_ACCESS");
        String contentId = source.string("i_contents_id");
        if (!DfId.isObjectId(contentId) || repository().get(contentId) == null) {
            throw new DfException("DM_SYSOBJECT_E_NO_CONTENT", "The sysobject " + source.string("object_name")
                + " has no content.", null, null);
        }
        m_pendingBind = contentId;
        m_pendingContent = null;
        m_pendingFile = null;
        setString("a_content_type", repository().get(contentId).string("full_format"));
    }

    public String getFile(String fileName) throws DfException {
        ByteArrayInputStream in = getContent();
        byte[] bytes = new byte[in.available()];
        in.read(bytes, 0, bytes.length);
        try {
            File file;
            if (fileName == null || fileName.isEmpty()) {
                IDfFormat format = getFormat();
                String ext = format == null || format.getDOSExtension().isEmpty() ? "" : "." + format.getDOSExtension();
                file = File.createTempFile("dfc", ext);
            } else {
                file = new File(fileName);
            }
            Files.write(file.toPath(), bytes);
            return file.getPath();
        } catch (IOException e) {
            throw new DfException("DM_API_E_NOFILE", "Cannot write the file " + fileName + ": " + e.getMessage(), null, e);
        }
    }

    public String getLockOwner() throws DfException {
        return getString("r_lock_owner");
    }

    public IDfTime getLockDate() throws DfException {
        return getTime("r_lock_date");
    }

    public String getLockMachine() throws DfException {
        return getString("r_lock_machine");
    }

    public boolean isCheckedOut() throws DfException {
        return !getLockOwner().isEmpty();
    }

    public boolean isCheckedOutBy(String userName) throws DfException {
        return isCheckedOut() && getLockOwner().equals(userName == null ? user() : userName);
    }

    public void checkout() throws DfException {
        if (isCheckedOut()) {
            throw new DfException("DM_SYSOBJECT_E_LOCKED", "The operation on " + getObjectName()
                + " sysobject was unsuccessful because it is locked by user " + getLockOwner() + ".", null, null);
        }
        repository().checkPermit(m_data, user(), DfRepository.PERMIT_VERSION, "DM_SYSOBJECT_E_NO_VERSION_ACCESS");
        String machine;
        try {
            machine = InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            machine = "localhost";
        }
        serverSet(new String[] {"r_lock_owner", "r_lock_date", "r_lock_machine"},
            new Object[] {user(), new DfTime(), machine});
    }

    public void cancelCheckout() throws DfException {
        if (!isCheckedOut()) {
            return;
        }
        if (!isCheckedOutBy(null) && !repository().isSuperUser(user())) {
            throw new DfException("DM_SYSOBJECT_E_LOCKED", "The object " + getObjectName() + " is locked by user "
                + getLockOwner() + ".", null, null);
        }
        revert();
        m_pendingContent = null;
        m_pendingComponents = null;
        serverSet(new String[] {"r_lock_owner", "r_lock_date", "r_lock_machine"},
            new Object[] {"", DfTime.DF_NULLDATE, ""});
    }

    public void saveLock() throws DfException {
        doSave(true);
    }

    public boolean isImmutable() throws DfException {
        return getBoolean("r_immutable_flag");
    }

    public boolean isFrozen() throws DfException {
        return getBoolean("r_frozen_flag");
    }

    public void freeze(boolean freezeComponents) throws DfException {
        serverSet(new String[] {"r_immutable_flag", "r_frozen_flag"}, new Object[] {Boolean.TRUE, Boolean.TRUE});
    }

    public void unfreeze(boolean thawComponents) throws DfException {
        serverSet(new String[] {"r_immutable_flag", "r_frozen_flag"}, new Object[] {Boolean.FALSE, Boolean.FALSE});
    }

    public boolean isVirtualDocument() throws DfException {
        return getInt("r_is_virtual_doc") != 0;
    }

    public int getLinkCount() throws DfException {
        return getInt("r_link_cnt");
    }

    public boolean isReference() throws DfException {
        return getBoolean("i_is_reference");
    }

    public IDfId getAssembledFromId() throws DfException {
        return getId("r_assembled_from_id");
    }

    public boolean getHasFrozenAssembly() throws DfException {
        return getBoolean("r_has_frzn_assembly");
    }

    public int getRetainerCount() throws DfException {
        return m_data.get("i_retainer_id").size();
    }

    public IDfId getRetainerId(int index) throws DfException {
        return getRepeatingId("i_retainer_id", index);
    }

    public IDfId getAliasSetId() throws DfException {
        return getId("r_alias_set_id");
    }

    public IDfId getPolicyId() throws DfException {
        return getId("r_policy_id");
    }

    /**
     * Attaches the lifecycle (dm_policy) to the object, in the given state (null: its first state); needs the write
     * permit. The alias set scope is not used: this docbase resolves aliases from the object's and the user's sets.
     */
    public void attachPolicy(IDfId policyId, String state, String aliasSetScope) throws DfException {
        checkNotDeleted();
        DfObjectData policy = policyId == null ? null : repository().get(policyId.getId());
        if (policy == null || !repository().isA(policy, "dm_policy")) {
            throw new DfException("DM_POLICY_E_NOT_FOUND", "The lifecycle " + policyId + " does not exist.", null, null);
        }
        List<String> states = policy.strings("state_name");
        int index = state == null || state.isEmpty() ? 0 : states.indexOf(state);
        if (index < 0 || (states.isEmpty() && state != null && !state.isEmpty())) {
            throw new DfException("DM_POLICY_E_BAD_STATE", "The lifecycle " + policy.string("object_name")
                + " has no state " + state, null, null);
        }
        DfObjectData stored = repository().get(m_data.id);
        repository().checkPermit(stored != null ? stored : m_data, user(), DfRepository.PERMIT_WRITE,
            "DM_SYSOBJECT_E_NO_WRITE_ACCESS");
        serverSet(new String[] {"r_policy_id", "r_current_state"}, new Object[] {new DfId(policy.id), index});
    }

    /**
     * A new object (new id, own version tree, owned by the user) with the attributes, folder links and virtual document
     * components of this one; its content is shared with this one (shareContent) or a copy of it. Needs the read permit.
     */
    public IDfId saveAsNew(boolean shareContent) throws DfException {
        checkNotDeleted();
        repository().checkPermit(m_data, user(), DfRepository.PERMIT_READ, "DM_SYSOBJECT_E_NO_READ_ACCESS");
        DfObjectData copy = repository().copyAsNew(m_data, user(), shareContent, m_pendingContent, m_pendingBind,
            m_session.journal());
        return new DfId(copy.id);
    }

    /** Destroys every version of the object's version tree (the delete permit is needed on each). */
    public void destroyAllVersions() throws DfException {
        checkNotDeleted();
        if (isNew()) {
            destroy();
            return;
        }
        String chronicle = getChronicleId().getId();
        List<DfObjectData> versions = new ArrayList<DfObjectData>();
        for (DfObjectData d : repository().objectsOfType("dm_sysobject")) {
            if (d.string("i_chronicle_id").equalsIgnoreCase(chronicle) && !d.id.equalsIgnoreCase(m_data.id)) {
                versions.add(d);
            }
        }
        for (DfObjectData d : versions) {
            repository().checkPermit(d, user(), DfRepository.PERMIT_DELETE, "DM_SYSOBJECT_E_NO_DELETE_ACCESS");
        }
        destroy();
        for (DfObjectData d : versions) {
            DfObjectData stored = repository().get(d.id);
            if (stored != null) {
                repository().destroy(stored, user(), m_session.journal());
                m_session.forget(d.id);
            }
        }
    }

    public String getCurrentStateName() throws DfException {
        DfObjectData policy = repository().get(getPolicyId().getId());
        int state = getInt("r_current_state");
        List<String> names = policy == null ? new ArrayList<String>() : policy.strings("state_name");
        return state >= 0 && state < names.size() ? names.get(state) : "";
    }

    public String getLogEntry() throws DfException {
        return getString("log_entry");
    }

    public void setLogEntry(String logEntry) throws DfException {
        setString("log_entry", logEntry);
    }

    public IDfACL getACL() throws DfException {
        DfObjectData acl = repository().aclOf(m_data);
        if (acl == null) {
            throw new DfException("DM_ACL_E_NOT_FOUND", "The ACL " + getACLDomain() + "." + getACLName() + " of "
                + getObjectName() + " does not exist.", null, null);
        }
        return (IDfACL) m_session.getObject(new DfId(acl.id));
    }

    /** The extended permits the object's ACL gives to the accessor (null: the session user), dm_owner for its owner. */
    public int getXPermit(String accessorName) throws DfException {
        DfObjectData acl = repository().aclOf(m_data);
        String accessor = accessorName == null ? user() : accessorName;
        return acl == null ? 0 : repository().xpermit(acl, accessor, accessor.equals(getOwnerName()));
    }

    public IDfVersionPolicy getVersionPolicy() throws DfException {
        return new DfVersionPolicy(this);
    }

    /** The tree of the components, bound to the late binding label when a component has no binding of its own. */
    public IDfVirtualDocument asVirtualDocument(String lateBindingValue, boolean followRootAssembly) throws DfException {
        checkNotDeleted();
        return new DfVirtualDocument(m_session, this, lateBindingValue);
    }

    // ---------------------------------------------------------------- batch 4: checkin, renditions, contents, ACL

    private static String hostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            return "localhost";
        }
    }

    /** The custom ACL of the permits granted since the last save, made the object's ACL. */
    private void applyGrants() throws DfException {
        if (m_pendingGrants == null) {
            return;
        }
        DfObjectData acl = repository().customAcl(m_data, m_pendingGrants, m_session.journal());
        m_pendingGrants = null;
        setString("acl_name", acl.string("object_name"));
        setString("acl_domain", acl.string("owner_name"));
    }

    /**
     * Gives a permit (1 none ... 7 delete) and extended permits (names, comma separated; null: none) to a user or group:
     * at the next save the object gets a custom ACL, a copy of its ACL with that entry.
     */
    public void grant(String accessorName, int accessorPermit, String extendedPermission) throws DfException {
        checkNotDeleted();
        if (accessorName == null || accessorName.trim().isEmpty()) {
            throw new DfException("DM_ACL_E_NO_ACCESSOR", "No accessor given to grant a permit to", null, null);
        }
        if (accessorPermit < IDfACL.DF_PERMIT_NONE || accessorPermit > IDfACL.DF_PERMIT_DELETE) {
            throw new DfException("DM_ACL_E_BAD_PERMIT", "Bad permit " + accessorPermit + " for " + accessorName, null,
                null);
        }
        if (m_pendingGrants == null) {
            m_pendingGrants = new ArrayList<Object[]>();
        }
        m_pendingGrants.add(new Object[] {accessorName.trim(), accessorPermit,
            DfRepository.xpermitBits(extendedPermission)});
        m_dirty = true;
    }

    /** Makes the ACL the object's ACL (acl_name, acl_domain) from the next save. */
    public void setACL(IDfACL acl) throws DfException {
        if (acl == null) {
            throw new DfException("DM_ACL_E_NO_ACL", "No ACL given", null, null);
        }
        setString("acl_name", acl.getString("object_name"));
        setString("acl_domain", acl.getString("owner_name"));
    }

    /** checkin with no special values for the old and the new version. */
    public IDfId checkin(boolean keepLock, String versionLabels) throws DfException {
        return checkinEx(keepLock, versionLabels, null, null, null, null);
    }

    /**
     * Checks in the object checked out by the user as a new version of its version tree (see DfRepository.checkinVersion)
     * and returns the id of the new version; this object stays the checked-out version (now unlocked). versionLabels:
     * the labels of the new version, comma separated: a numeric one is its implicit label (else the next minor label,
     * or a branch when it is taken), the others symbolic ones; null or empty gives CURRENT. The compound architecture /
     * special application values, when given, are set on the old and on the new version.
     */
    public IDfId checkinEx(boolean keepLock, String versionLabels, String oldCompoundArchValue, String oldSpecialAppValue,
        String newCompoundArchValue, String newSpecialAppValue) throws DfException {
        checkNotDeleted();
        if (isNew()) {
            throw new DfException("DM_SYSOBJECT_E_NOT_LOCKED", "The new object " + getObjectName()
                + " must be saved and checked out before a checkin", null, null);
        }
        String implicit = null;
        List<String> symbolic = new ArrayList<String>();
        for (String label : versionLabels == null ? new String[0] : versionLabels.split(",")) {
            String l = label.trim();
            if (l.isEmpty()) {
                continue;
            }
            if (Character.isDigit(l.charAt(0))) {
                if (implicit != null && !implicit.equals(l)) {
                    throw new DfException("DM_SYSOBJECT_E_TWO_IMPLICIT_LABELS", "Two numeric version labels given: "
                        + versionLabels, null, null);
                }
                implicit = l;
            } else {
                symbolic.add(l);
            }
        }
        if (symbolic.isEmpty() && implicit == null) {
            symbolic.add("CURRENT");
        }
        if (implicit == null) {
            IDfVersionPolicy policy = getVersionPolicy();
            implicit = policy.getNextMinorLabel();
            for (DfObjectData v : repository().versions(getChronicleId().getId())) {
                if (DfRepository.implicitLabel(v).equals(implicit)) {
                    implicit = policy.getBranchLabel();
                    break;
                }
            }
        }
        applyGrants();
        if (newCompoundArchValue != null) {
            setString("a_compound_architecture", newCompoundArchValue);
        }
        if (newSpecialAppValue != null) {
            setString("a_special_app", newSpecialAppValue);
        }
        String format = null;
        if (m_pendingContent != null) {
            format = getContentType().isEmpty() ? guessFormat(m_pendingFile) : getContentType();
        }
        if (m_pendingComponents != null) {
            setInt("r_link_cnt", m_pendingComponents.size());
        }
        DfObjectData created = repository().checkinVersion(m_data, user(), implicit, symbolic, keepLock, m_pendingContent,
            format, m_pendingFile, m_pendingBind, hostName(), m_session.journal());
        if (m_pendingComponents != null) {
            repository().writeComponents(created.id, m_pendingComponents, m_session.journal());
            m_pendingComponents = null;
        } else {
            repository().copyComponents(m_data.id, created.id, m_session.journal());
        }
        m_pendingContent = null;
        m_pendingFile = null;
        m_pendingBind = null;
        DfObjectData old = repository().get(m_data.id).copy();
        if (oldCompoundArchValue != null || oldSpecialAppValue != null) {
            if (oldCompoundArchValue != null) {
                repository().put(old, "a_compound_architecture", oldCompoundArchValue);
            }
            if (oldSpecialAppValue != null) {
                repository().put(old, "a_special_app", oldSpecialAppValue);
            }
            old = repository().update(old, m_session.journal()).copy();
        }
        m_data = old;
        m_dirty = false;
        return new DfId(created.id);
    }

    private byte[] readFile(String fileName) throws DfException {
        try {
            return Files.readAllBytes(new File(fileName).toPath());
        } catch (IOException e) {
            throw new DfException("DM_API_E_NOFILE", "Cannot read the file " + fileName + ": " + e.getMessage(), null, e);
        }
    }

    private void checkSaved() throws DfException {
        checkNotDeleted();
        if (isNew()) {
            throw new DfException("DM_SYSOBJECT_E_NOT_SAVED", "The object " + getObjectName()
                + " must be saved before its renditions change", null, null);
        }
    }

    /** Adds the file as a rendition (page 0, no page modifier) in the format. */
    public void addRendition(String fileName, String formatName) throws DfException {
        addRenditionEx2(fileName, formatName, 0, "", null, false, false, false);
    }

    /**
     * Adds the file as a rendition in the format, at the page with the page modifier, at once (see
     * DfRepository.addRendition); keep marks it kept when the primary content changes. The storage (one content folder
     * here), atomic and batch flags change nothing.
     */
    public void addRenditionEx2(String fileName, String formatName, int pageNumber, String pageModifier,
        String storageName, boolean atomic, boolean keep, boolean batch) throws DfException {
        checkSaved();
        repository().addRendition(m_data, user(), readFile(fileName), formatName, pageNumber, pageModifier, fileName,
            keep ? 3 : 1, m_session.journal());
    }

    /** Removes the rendition in the format (page 0, no page modifier). */
    public void removeRendition(String formatName) throws DfException {
        removeRenditionEx2(formatName, 0, "", false);
    }

    /** Removes the renditions in the format at the page with the page modifier (null: any), at once. */
    public void removeRenditionEx2(String formatName, int pageNumber, String pageModifier, boolean atomic)
        throws DfException {
        checkSaved();
        repository().removeRendition(m_data, user(), formatName, pageNumber, pageModifier, m_session.journal());
    }

    /** The content in the format at the page (no page modifier). */
    public ByteArrayInputStream getContentEx(String formatName, int pageNumber) throws DfException {
        return getContentEx2(formatName, pageNumber, "");
    }

    /**
     * The content (primary content or rendition) in the format (null: the primary one) at the page with the page
     * modifier (null: any); the content set since the last save for the primary format. Needs the read permit.
     */
    public ByteArrayInputStream getContentEx2(String formatName, int pageNumber, String pageModifier) throws DfException {
        checkNotDeleted();
        String format = formatName == null || formatName.isEmpty() ? getContentType() : formatName;
        boolean primary = format.equals(getContentType()) && pageNumber == 0
            && (pageModifier == null || pageModifier.isEmpty());
        if (primary && (m_pendingContent != null || m_pendingBind != null)) {
            return getContent();
        }
        DfObjectData stored = repository().get(m_data.id);
        if (stored != null) {
            repository().checkPermit(stored, user(), DfRepository.PERMIT_READ, "DM_SYSOBJECT_E_NO_READ_ACCESS");
        }
        List<DfObjectData> contents = repository().contentsOf(m_data, format, pageNumber, pageModifier);
        if (contents.isEmpty()) {
            throw new DfException("DM_SYSOBJECT_E_NO_CONTENT", "The sysobject " + getObjectName() + " has no content in"
                + " the format " + format + " at page " + pageNumber, null, null);
        }
        return new ByteArrayInputStream(repository().contentBytes(contents.get(0).id));
    }

    /** getFileEx2 with no page modifier. */
    public String getFileEx(String fileName, String formatName, int pageNumber, boolean otherFile) throws DfException {
        return getFileEx2(fileName, formatName, pageNumber, "", otherFile);
    }

    /**
     * Writes the content in the format at the page with the page modifier into the file (null or empty: a new temporary
     * file with the format's extension) and returns its path. otherFile changes nothing here.
     */
    public String getFileEx2(String fileName, String formatName, int pageNumber, String pageModifier, boolean otherFile)
        throws DfException {
        ByteArrayInputStream in = getContentEx2(formatName, pageNumber, pageModifier);
        byte[] bytes = new byte[in.available()];
        in.read(bytes, 0, bytes.length);
        try {
            File file;
            if (fileName == null || fileName.isEmpty()) {
                String format = formatName == null || formatName.isEmpty() ? getContentType() : formatName;
                IDfFormat f = m_session.getFormat(format);
                String ext = f == null || f.getDOSExtension().isEmpty() ? "" : "." + f.getDOSExtension();
                file = File.createTempFile("dfc", ext);
            } else {
                file = new File(fileName);
            }
            Files.write(file.toPath(), bytes);
            return file.getPath();
        } catch (IOException e) {
            throw new DfException("DM_API_E_NOFILE", "Cannot write the file " + fileName + ": " + e.getMessage(), null, e);
        }
    }

    /** Sets the primary content (page 0, the only page kept) from the file, in the format, from the next save. */
    public void setFileEx(String fileName, String formatName, int pageNumber, String otherFile) throws DfException {
        if (pageNumber != 0) {
            throw new DfException("DM_SYSOBJECT_E_BAD_PAGE", "Only page 0 is kept by this docbase, not page "
                + pageNumber, null, null);
        }
        if (formatName != null && !formatName.isEmpty()) {
            setContentType(formatName);
        }
        setFile(fileName);
    }

    /** The contents of this object, read through the DFC API of the object. */
    public ContentManager getContentManager() throws DfException {
        return new ContentManager(this);
    }

    // ---------------------------------------------------------------- batch 5: virtual document changes

    /** The components the object gets at its next save or checkin (see DfVirtualDocument). */
    void setPendingComponents(List<DfObjectData> components) {
        m_pendingComponents = components;
        m_dirty = true;
    }

    /** Drops the unsaved changes, pending virtual document changes included. */
    @Override
    public void revert() throws DfException {
        m_pendingComponents = null;
        super.revert();
    }

    /**
     * Makes this (saved) object the assembly (snapshot) of the virtual document: one dmr_assembly record (book_id: this
     * object) per component of its tree as bound now (late binding CURRENT), with its parent, depth and order, replacing
     * the former assembly; r_assembled_from_id names the virtual document. Returns the records, in order. The
     * qualification (components to keep, a DQL where clause on them) is applied; interruptFreq and nodesortList change
     * nothing here.
     */
    public IDfCollection assemble(IDfId virtualDocId, int interruptFreq, String qualification, String nodesortList)
        throws DfException {
        checkSaved();
        repository().checkPermit(repository().get(m_data.id), user(), DfRepository.PERMIT_WRITE,
            "DM_SYSOBJECT_E_NO_WRITE_ACCESS");
        IDfSysObject document = (IDfSysObject) m_session.getObject(virtualDocId);
        DfVirtualDocument tree = new DfVirtualDocument(m_session, document, "CURRENT");
        List<Object[]> rows = new ArrayList<Object[]>();
        collectAssembly((DfVirtualDocument.Node) tree.getRootNode(), 1, rows, qualification);
        disassemble();
        int order = 0;
        for (Object[] row : rows) {
            DfObjectData a = new DfObjectData(repository().newId("dmr_assembly"), "dmr_assembly");
            repository().put(a, "r_object_id", new DfId(a.id));
            repository().put(a, "book_id", new DfId(m_data.id));
            repository().put(a, "parent_id", new DfId((String) row[0]));
            repository().put(a, "component_id", new DfId((String) row[1]));
            repository().put(a, "depth_no", row[2]);
            repository().put(a, "order_no", ++order);
            repository().update(a, m_session.journal());
        }
        serverSet(new String[] {"r_assembled_from_id"}, new Object[] {new DfId(document.getObjectId().getId())});
        return m_session.query("select * from dmr_assembly where book_id = '" + m_data.id + "' order by order_no");
    }

    private void collectAssembly(DfVirtualDocument.Node node, int depth, List<Object[]> rows, String qualification)
        throws DfException {
        for (DfVirtualDocument.Node child : node.m_children) {
            if (child.m_selected == null || node.m_selected == null) {
                continue;
            }
            String id = child.m_selected.getObjectId().getId();
            if (qualification != null && !qualification.trim().isEmpty() && m_session.getIdByQualification(
                "dm_sysobject (all) where r_object_id = '" + id + "' and (" + qualification + ")").isNull()) {
                continue;
            }
            rows.add(new Object[] {node.m_selected.getObjectId().getId(), id, depth});
            collectAssembly(child, depth + 1, rows, qualification);
        }
    }

    /** Removes the assembly of this object (its dmr_assembly records) and its r_assembled_from_id. */
    public void disassemble() throws DfException {
        checkSaved();
        for (DfObjectData a : repository().objectsOfType("dmr_assembly")) {
            if (a.string("book_id").equalsIgnoreCase(m_data.id)) {
                repository().removeRecord(a.id, m_session.journal());
            }
        }
        if (DfId.isObjectId(getAssembledFromId().getId())) {
            serverSet(new String[] {"r_assembled_from_id", "r_has_frzn_assembly"}, new Object[] {DfId.DF_NULLID,
                Boolean.FALSE});
        }
    }

    // ---------------------------------------------------------------- batch 5: lifecycle operations

    /**
     * The states of the lifecycle attached to this object: normal states (state_class 0) in order, and exception states
     * (state_class 1, or named by the exception_state of a normal state); allow_demote[i] false forbids demoting from
     * state i.
     */
    private final class Lifecycle {
        final DfObjectData policy;
        final List<String> names;
        final List<Boolean> exception = new ArrayList<Boolean>();
        final int current;

        Lifecycle(boolean required) throws DfException {
            policy = DfId.isObjectId(getPolicyId().getId()) ? repository().get(getPolicyId().getId()) : null;
            if (policy == null && required) {
                throw new DfException("DM_POLICY_E_NOT_ATTACHED", "The object " + getObjectName()
                    + " is not attached to a lifecycle.", null, null);
            }
            names = policy == null ? new ArrayList<String>() : policy.strings("state_name");
            List<Object> classes = policy == null ? new ArrayList<Object>() : policy.get("state_class");
            List<String> exceptionNames = policy == null ? new ArrayList<String>() : policy.strings("exception_state");
            for (int i = 0; i < names.size(); i++) {
                exception.add((i < classes.size() && DfValue.of(classes.get(i)).asInteger() == 1)
                    || exceptionNames.contains(names.get(i)));
            }
            current = getInt("r_current_state");
        }

        boolean isException(int index) {
            return index >= 0 && index < exception.size() && exception.get(index);
        }

        /** The next (step 1) or previous (step -1) normal state from the current one, -1 when none. */
        int normal(int from, int step) {
            if (isException(from)) {
                return -1;
            }
            for (int i = from + step; i >= 0 && i < names.size(); i += step) {
                if (!isException(i)) {
                    return i;
                }
            }
            return -1;
        }

        int base() {
            return normal(-1, 1);
        }

        String name(int index) {
            return index >= 0 && index < names.size() ? names.get(index) : "";
        }

        /** The exception state of the current normal state, -1 when it has none. */
        int exceptionState() {
            List<String> exceptionNames = policy == null ? new ArrayList<String>() : policy.strings("exception_state");
            String name = isException(current) || current >= exceptionNames.size() ? "" : exceptionNames.get(current);
            return name.isEmpty() ? -1 : names.indexOf(name);
        }

        boolean demoteAllowed() {
            List<Object> allow = policy.get("allow_demote");
            return current >= allow.size() || DfValue.of(allow.get(current)).asBoolean();
        }

        /** The index of the state named (null or empty: the default target), checked against what is allowed. */
        int target(String state, int defaultTarget, String operation) throws DfException {
            int index = state == null || state.isEmpty() ? defaultTarget : names.indexOf(state);
            if (index < 0 || (state != null && !state.isEmpty() && index != defaultTarget)) {
                throw new DfException("DM_POLICY_E_BAD_STATE", "The object " + getObjectName() + " in the state "
                    + name(current) + " of the lifecycle " + policy.string("object_name") + " cannot " + operation
                    + (state == null || state.isEmpty() ? "" : " to the state " + state) + ".", null, null);
            }
            return index;
        }
    }

    /** The user needs the write permit or the extended permit CHANGE_STATE to move the object in its lifecycle. */
    private void checkChangeState() throws DfException {
        DfObjectData stored = repository().get(m_data.id);
        DfObjectData d = stored != null ? stored : m_data;
        if (repository().permit(d, user()) >= DfRepository.PERMIT_WRITE || (getXPermit(null) & 0x10000) != 0) {
            return;
        }
        throw new DfException("DM_POLICY_E_NO_CHANGE_STATE", "User " + user() + " may not change the lifecycle state of "
            + getObjectName() + ".", null, null);
    }

    private void moveTo(int state, int resumeState) throws DfException {
        checkNotDeleted();
        if (isNew()) {
            throw new DfException("DM_SYSOBJECT_E_NOT_SAVED", "The object " + getObjectName()
                + " must be saved before its lifecycle state changes", null, null);
        }
        serverSet(new String[] {"r_current_state", "r_resume_state"}, new Object[] {state, resumeState});
    }

    /** Removes the lifecycle from the object (write permit). */
    public void detachPolicy() throws DfException {
        new Lifecycle(true);
        DfObjectData stored = repository().get(m_data.id);
        repository().checkPermit(stored != null ? stored : m_data, user(), DfRepository.PERMIT_WRITE,
            "DM_SYSOBJECT_E_NO_WRITE_ACCESS");
        serverSet(new String[] {"r_policy_id", "r_current_state", "r_resume_state"},
            new Object[] {DfId.DF_NULLID, 0, 0});
    }

    /** Moves the object to the next normal state (the state named must be that one); testOnly only checks. */
    public void promote(String state, boolean override, boolean testOnly) throws DfException {
        Lifecycle lc = new Lifecycle(true);
        int target = lc.target(state, lc.normal(lc.current, 1), "be promoted");
        checkChangeState();
        if (!testOnly) {
            moveTo(target, getInt("r_resume_state"));
        }
    }

    /** Moves the object back to the previous normal state (toBase: the first one) when its state allows demotion. */
    public void demote(String state, boolean toBase) throws DfException {
        Lifecycle lc = new Lifecycle(true);
        if (!lc.isException(lc.current) && !lc.demoteAllowed()) {
            throw new DfException("DM_POLICY_E_NO_DEMOTE", "The state " + lc.name(lc.current) + " of the lifecycle "
                + lc.policy.string("object_name") + " does not allow demotion.", null, null);
        }
        int target = lc.target(state, toBase ? lc.base() : lc.normal(lc.current, -1), "be demoted");
        checkChangeState();
        moveTo(target, getInt("r_resume_state"));
    }

    /** Moves the object to the exception state of its normal state, remembering the state to resume. */
    public void suspend(String state, boolean override, boolean testOnly) throws DfException {
        Lifecycle lc = new Lifecycle(true);
        int target = lc.target(state, lc.exceptionState(), "be suspended");
        checkChangeState();
        if (!testOnly) {
            moveTo(target, lc.current);
        }
    }

    /** Moves a suspended object back to the state it was suspended from (toBase: the first state). */
    public void resume(String state, boolean toBase, boolean override, boolean testOnly) throws DfException {
        Lifecycle lc = new Lifecycle(true);
        int from = getInt("r_resume_state");
        int target = lc.target(state, !lc.isException(lc.current) ? -1 : toBase ? lc.base() : from, "be resumed");
        checkChangeState();
        if (!testOnly) {
            moveTo(target, 0);
        }
    }

    public int getCurrentState() throws DfException {
        return getInt("r_current_state");
    }

    public int getResumeState() throws DfException {
        return getInt("r_resume_state");
    }

    public String getNextStateName() throws DfException {
        Lifecycle lc = new Lifecycle(false);
        return lc.name(lc.normal(lc.current, 1));
    }

    public String getPreviousStateName() throws DfException {
        Lifecycle lc = new Lifecycle(false);
        return lc.name(lc.normal(lc.current, -1));
    }

    public String getExceptionStateName() throws DfException {
        return new Lifecycle(false).name(new Lifecycle(false).exceptionState());
    }

    public String getResumeStateName() throws DfException {
        Lifecycle lc = new Lifecycle(false);
        return lc.isException(lc.current) ? lc.name(getInt("r_resume_state")) : "";
    }

    public boolean canPromote() throws DfException {
        Lifecycle lc = new Lifecycle(false);
        return lc.policy != null && lc.normal(lc.current, 1) >= 0;
    }

    public boolean canDemote() throws DfException {
        Lifecycle lc = new Lifecycle(false);
        return lc.policy != null && !lc.isException(lc.current) && lc.demoteAllowed() && lc.normal(lc.current, -1) >= 0;
    }

    public boolean canSuspend() throws DfException {
        Lifecycle lc = new Lifecycle(false);
        return lc.policy != null && lc.exceptionState() >= 0;
    }

    public boolean canResume() throws DfException {
        Lifecycle lc = new Lifecycle(false);
        return lc.policy != null && lc.isException(lc.current);
    }

    // ---------------------------------------------------------------- batch 6: aspects

    public void attachAspect(String aspectName, IDfAttachAspectCallback callback) throws DfException {
        if (aspectName == null || aspectName.trim().isEmpty()) {
            throw new DfException("DM_ASPECT_E_NO_NAME", "No aspect name given", null, null);
        }
        String name = aspectName.trim();
        if (m_data.strings("r_aspect_name").contains(name)) {
            throw new DfException("DM_ASPECT_E_ALREADY_ATTACHED", "The aspect " + name + " is already attached to "
                + getObjectId(), null, null);
        }
        appendString("r_aspect_name", name);
        if (callback != null) {
            callback.doPostAttach(this);
        }
    }
}
