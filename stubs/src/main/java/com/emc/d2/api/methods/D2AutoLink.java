/* Stand-in for the D2 core library, internal: the automatic linking the D2 core method applies: the object is filed in
   the folders of every D2 link configuration valid for it (d2_link_config objects, repeating folder_path whose
   $-values come from the object); missing folders of a path are made (its cabinet must exist); links the object
   already has are kept. */
package com.emc.d2.api.methods;

import com.emc.d2.api.config.modules.link.D2LinkConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

final class D2AutoLink {
    static final String D2_LINK_CONFIG = "d2_link_config";
    static final String FOLDER_PATH = "folder_path";

    private D2AutoLink() {
    }

    /** Links the object into the folders of its valid link configurations (not saved); whether a link was added. */
    static boolean apply(IDfSysObject sysObject) throws DfException {
        IDfSession session = sysObject.getSession();
        boolean linked = false;
        for (String name : D2LinkConfig.findValidConfigNames(sysObject)) {
            IDfPersistentObject config = session.getObjectByQualification(D2_LINK_CONFIG + " where object_name = '"
                + name.replace("'", "''") + "'");
            if (config == null) {
                continue;
            }
            for (int i = 0; i < config.getValueCount(FOLDER_PATH); i++) {
                String path = normalize(D2DollarReplace.getString(config.getRepeatingString(FOLDER_PATH, i), sysObject));
                if (path == null) {
                    continue;
                }
                IDfFolder folder = folder(session, path);
                if (sysObject.findId("i_folder_id", folder.getObjectId()) < 0) {
                    sysObject.link(folder.getObjectId().getId());
                    linked = true;
                }
            }
        }
        return linked;
    }

    /** The path as /a/b (no empty segment), or null when it names nothing. */
    private static String normalize(String path) {
        StringBuilder result = new StringBuilder();
        for (String segment : path == null ? new String[0] : path.split("/")) {
            if (segment.trim().length() > 0) {
                result.append('/').append(segment.trim());
            }
        }
        return result.length() == 0 ? null : result.toString();
    }

    /** The folder of the path, made with its missing parents (below an existing cabinet). */
    private static IDfFolder folder(IDfSession session, String path) throws DfException {
        IDfFolder folder = session.getFolderByPath(path);
        if (folder != null) {
            return folder;
        }
        int slash = path.lastIndexOf('/');
        if (slash <= 0) {
            throw new DfException("D2_AUTOLINK_E_NO_CABINET", "The cabinet " + path + " does not exist", null, null);
        }
        IDfFolder parent = folder(session, path.substring(0, slash));
        IDfFolder created = (IDfFolder) session.newObject("dm_folder");
        created.setObjectName(path.substring(slash + 1));
        created.link(parent.getObjectId().getId());
        created.save();
        return created;
    }
}
