/* Stand-in for DFC (Documentum Foundation Classes), internal: the delete operation. Version deletion policy 2 deletes all
   the versions of each object, any other value the selected versions only. A virtual document added as such is deleted
   with its components (children first). A folder is deleted with what it holds: the objects linked only there are
   deleted (references when populate with references is enabled; virtual documents with their components when deep
   delete of virtual documents is enabled), those also linked elsewhere are unlinked from it; its subfolders are deleted
   the same way when deep folders is set; without it, a folder holding subfolders is reported and nothing of it is
   deleted. Steps: delete_pre_processing
   on every object, then delete. Every delete needs the delete permit (an unlink the write permit). */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DfDeleteOperation extends DfOperation implements IDfDeleteOperation {
    static final int ALL_VERSIONS = 2;

    private static final Step PRE_DELETE = new Step("delete_pre_processing", "Prepare the deletion of the object");
    private static final Step DELETE = new Step("delete", "Delete the object");

    private int m_versionPolicy;
    private boolean m_references;
    private boolean m_deepVirtualDocuments;
    private boolean m_deepFolders;

    /** One object to handle: delete it, or unlink it from a folder (unlinkFrom set). */
    private static final class Work {
        final Node node;
        final IDfSysObject object;
        final IDfId unlinkFrom;

        Work(Node node, IDfSysObject object, IDfId unlinkFrom) {
            this.node = node;
            this.object = object;
            this.unlinkFrom = unlinkFrom;
        }
    }

    public DfDeleteOperation() {
    }

    public void setVersionDeletionPolicy(int policy) {
        m_versionPolicy = policy;
    }

    public void enablePopulateWithReferences(boolean enable) {
        m_references = enable;
    }

    public void enableDeepDeleteVirtualDocumentsInFolders(boolean enable) {
        m_deepVirtualDocuments = enable;
    }

    public void setDeepFolders(boolean deepFolders) {
        m_deepFolders = deepFolders;
    }

    public IDfOperationNode add(Object object) throws DfException {
        return addNode(object);
    }

    void run() throws DfException {
        Map<String, Work> work = new LinkedHashMap<String, Work>();
        for (Node node : m_nodes) {
            if (node.m_object instanceof IDfFolder && !m_deepFolders && hasSubfolder((IDfFolder) node.m_object)) {
                String path = ((IDfFolder) node.m_object).getFolderPath(0);
                if (!error(node, new DfException("DM_FOLDER_E_DESTROY_NON_EMPTY", "Cannot destroy folder with path " + path
                    + " since it has subfolders (deep folders is not set)", new Object[] {path}, null))) {
                    return;
                }
                continue;
            }
            if (node.m_virtualDocument != null) {
                for (IDfSysObject component : components(node.m_virtualDocument)) {
                    put(work, new Work(new Node(component), component, null));
                }
            }
            if (node.m_object instanceof IDfFolder) {
                populate(work, (IDfFolder) node.m_object);
            }
            put(work, new Work(node, node.m_object, null));
        }
        List<Work> list = new ArrayList<Work>(work.values());
        for (int i = 0; i < list.size() && !aborted(); i++) {
            progress(PRE_DELETE, i, list.size(), list.get(i).node);
        }
        for (int i = 0; i < list.size() && !aborted(); i++) {
            Work w = list.get(i);
            if (gone(w.object)) {
                continue;
            }
            if (!progress(DELETE, i, list.size(), w.node)) {
                break;
            }
            try {
                if (w.unlinkFrom != null) {
                    w.object.unlink(w.unlinkFrom.getId());
                    w.object.save();
                } else if (m_versionPolicy == ALL_VERSIONS && !(w.object instanceof IDfFolder)) {
                    w.object.destroyAllVersions();
                } else {
                    w.object.destroy();
                }
            } catch (DfException e) {
                try {
                    w.object.revert();
                } catch (DfException gone) {
                    // destroyed meanwhile
                }
                error(w.node, e);
            }
        }
    }

    /** Whether the object was destroyed meanwhile (e.g. with the other versions of its tree); else it is refetched. */
    private static boolean gone(IDfSysObject object) throws DfException {
        try {
            object.fetch(null);
            return false;
        } catch (DfException e) {
            if ("DM_API_E_EXIST".equals(e.getMessageId())) {
                return true;
            }
            throw e;
        }
    }

    private static void put(Map<String, Work> work, Work w) throws DfException {
        String key = w.object.getObjectId().getId();
        if (!work.containsKey(key) || w.unlinkFrom == null) {
            work.remove(key);
            work.put(key, w);
        }
    }

    private static boolean hasSubfolder(IDfFolder folder) throws DfException {
        for (IDfSysObject child : folderContent(folder.getSession(), folder.getObjectId())) {
            if (child instanceof IDfFolder) {
                return true;
            }
        }
        return false;
    }

    /** The content of a folder to delete or unlink before the folder itself (deepest first). */
    private void populate(Map<String, Work> work, IDfFolder folder) throws DfException {
        IDfSession session = folder.getSession();
        for (IDfSysObject child : folderContent(session, folder.getObjectId())) {
            if (child instanceof IDfFolder) {
                if (m_deepFolders) {
                    populate(work, (IDfFolder) child);
                    put(work, new Work(new Node(child), child, null));
                }
                continue;
            }
            if (child.isReference() && !m_references) {
                continue;
            }
            if (child.getFolderIdCount() > 1 && !linkedOnlyInto(session, child, folder.getObjectId())) {
                put(work, new Work(new Node(child), child, folder.getObjectId()));
                continue;
            }
            if (child.isVirtualDocument() && m_deepVirtualDocuments) {
                for (IDfSysObject component : components(child.asVirtualDocument("CURRENT", false))) {
                    put(work, new Work(new Node(component), component, null));
                }
            }
            put(work, new Work(new Node(child), child, null));
        }
    }

    /** Whether the other folders of the object are all inside the folder being deleted. */
    private boolean linkedOnlyInto(IDfSession session, IDfSysObject object, IDfId folderId) throws DfException {
        if (!m_deepFolders) {
            return false;
        }
        for (int i = 0; i < object.getFolderIdCount(); i++) {
            IDfId parent = object.getFolderId(i);
            if (parent.equals(folderId)) {
                continue;
            }
            DfQuery query = new DfQuery("select r_object_id from dm_folder where r_object_id = '" + parent.getId()
                + "' and any i_ancestor_id = '" + folderId.getId() + "'");
            IDfCollection col = query.execute(session, DfQuery.DF_READ_QUERY);
            try {
                if (!col.next()) {
                    return false;
                }
            } finally {
                col.close();
            }
        }
        return true;
    }
}
