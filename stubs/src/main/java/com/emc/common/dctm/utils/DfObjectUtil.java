/*
 * Stand-in for the C6 common library: object helpers: contents (see DfContentUtil), folder links (unlink all, link to
 * a path created on demand), attribute values as lists/maps, version labels, Windows-safe file names, and the
 * "oracle" update that restores server attributes (lock owner, ACL, ...) after an operation: the values are set and
 * stored keeping the lock (r_modifier is set to the session user by the repository on every save).
 */
package com.emc.common.dctm.utils;

import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class DfObjectUtil {

    private static final Pattern VERSION_NUMBER = Pattern.compile("\\d+(\\.\\d+)*");
    private static final String WINDOWS_FORBIDDEN = "\\/:*?\"<>|";

    private DfObjectUtil() {
    }

    // ---------------------------------------------------------------- contents

    public static IDfId getContentId(IDfSession session, IDfId objectId, String format) throws DfException {
        return DfContentUtil.getContentId(session, objectId, format, 0, null);
    }

    public static IDfId getContentId(IDfSession session, IDfId objectId, String format, int page, String pageModifier)
            throws DfException {
        return DfContentUtil.getContentId(session, objectId, format, page, pageModifier);
    }

    public static boolean hasContent(IDfSysObject sysObject, String format) throws DfException {
        return DfContentUtil.hasContent(sysObject, format);
    }

    public static boolean hasRendition(IDfSysObject sysObject, String format, int page, String pageModifier)
            throws DfException {
        return DfContentUtil.hasRendition(sysObject, format, page, pageModifier);
    }

    // ---------------------------------------------------------------- links

    /** Removes the object from all its folders (the caller saves it). */
    public static void allUnlink(IDfSysObject sysObject) throws DfException {
        List<String> folderIds = new ArrayList<String>();
        for (int i = 0; i < sysObject.getFolderIdCount(); i++) {
            folderIds.add(sysObject.getFolderId(i).getId());
        }
        for (String folderId : folderIds) {
            sysObject.unlink(folderId);
        }
    }

    /**
     * Links the object to the folder path, creating the missing cabinet/folders (folderType, default dm_folder) with
     * the ACLs named in acls ("/acl1/acl2/..": one name per level of the path, right aligned; an empty name keeps the
     * default ACL). unlinkOthers: the object is first removed from its other folders. The caller saves the object.
     */
    public static void forceLink(IDfSysObject sysObject, String path, String folderType, String acls,
            boolean unlinkOthers) throws DfException {
        IDfSession session = sysObject.getSession();
        IDfFolder folder = session.getFolderByPath(path);
        if (folder == null) {
            folder = createFolderPath(session, path, folderType, acls);
        }
        String folderId = folder.getObjectId().getId();
        boolean linked = false;
        List<String> others = new ArrayList<String>();
        for (int i = 0; i < sysObject.getFolderIdCount(); i++) {
            String id = sysObject.getFolderId(i).getId();
            if (id.equals(folderId)) {
                linked = true;
            } else {
                others.add(id);
            }
        }
        if (!linked) {
            sysObject.link(folderId);
        }
        if (unlinkOthers) {
            for (String id : others) {
                sysObject.unlink(id);
            }
        }
    }

    /** Creates the missing levels of the path (see forceLink) and returns the last folder. */
    static IDfFolder createFolderPath(IDfSession session, String path, String folderType, String acls)
            throws DfException {
        List<String> levels = new ArrayList<String>();
        for (String level : StringUtil.split(path, '/')) {
            if (level.length() > 0) {
                levels.add(level);
            }
        }
        if (levels.isEmpty()) {
            throw new DfException("Invalid folder path: " + path);
        }
        List<String> aclNames = acls == null ? new ArrayList<String>() : StringUtil.split(acls, '/');
        StringBuilder current = new StringBuilder();
        IDfFolder folder = null;
        for (int i = 0; i < levels.size(); i++) {
            String parentPath = current.toString();
            current.append('/').append(levels.get(i));
            folder = session.getFolderByPath(current.toString());
            if (folder == null) {
                String type = i == 0 ? "dm_cabinet" : (folderType == null || folderType.length() == 0 ? "dm_folder"
                        : folderType);
                IDfSysObject created = (IDfSysObject) session.newObject(type);
                created.setObjectName(levels.get(i));
                if (i > 0) {
                    created.link(parentPath);
                }
                int aclIndex = aclNames.size() - (levels.size() - i);
                String aclName = aclIndex >= 0 ? aclNames.get(aclIndex).trim() : "";
                if (aclName.length() > 0) {
                    IDfPersistentObject acl = session.getObjectByQualification("dm_acl where object_name = '"
                            + StringUtil.escapeQuote(aclName) + "'");
                    if (acl != null) {
                        created.setString("acl_name", aclName);
                        created.setString("acl_domain", acl.getString("owner_name"));
                    }
                }
                created.save();
                folder = session.getFolderByPath(current.toString());
            }
        }
        return folder;
    }

    // ---------------------------------------------------------------- update

    /** Sets the attributes (String, IDfTime, IDfId, Boolean, Integer, Double values) and stores them, keeping the lock. */
    public static void updateOracle(IDfPersistentObject object, Map<?, ?> attributes) throws DfException {
        if (object == null || attributes == null || attributes.isEmpty()) {
            return;
        }
        for (Map.Entry<?, ?> e : attributes.entrySet()) {
            String name = String.valueOf(e.getKey());
            Object value = e.getValue();
            if (value instanceof IDfTime) {
                object.setTime(name, (IDfTime) value);
            } else if (value instanceof IDfId) {
                object.setId(name, (IDfId) value);
            } else if (value instanceof Boolean) {
                object.setBoolean(name, ((Boolean) value).booleanValue());
            } else if (value instanceof Integer) {
                object.setInt(name, ((Integer) value).intValue());
            } else {
                object.setString(name, value == null ? "" : value.toString());
            }
        }
        if (object instanceof IDfSysObject) {
            ((IDfSysObject) object).saveLock();
        } else {
            object.save();
        }
    }

    // ---------------------------------------------------------------- values

    public static List<String> getRepeatingString(IDfTypedObject object, String attrName) throws DfException {
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < object.getValueCount(attrName); i++) {
            result.add(object.getRepeatingString(attrName, i));
        }
        return result;
    }

    public static List<IDfTime> getRepeatingTime(IDfTypedObject object, String attrName) throws DfException {
        ArrayList<IDfTime> result = new ArrayList<IDfTime>();
        for (int i = 0; i < object.getValueCount(attrName); i++) {
            result.add(object.getRepeatingTime(attrName, i));
        }
        return result;
    }

    /**
     * The attribute values of the object by name: IDfTime for dates, String for other types, lists (ArrayList) of
     * those for repeating attributes.
     */
    public static Map<String, Object> getPropertiesValue(IDfTypedObject object) throws DfException {
        Map<String, Object> result = new HashMap<String, Object>();
        for (int i = 0; i < object.getAttrCount(); i++) {
            String name = object.getAttr(i).getName();
            boolean time = object.getAttrDataType(name) == IDfAttr.DF_TIME;
            if (object.isAttrRepeating(name)) {
                result.put(name, time ? getRepeatingTime(object, name) : getRepeatingString(object, name));
            } else {
                result.put(name, time ? (Object) object.getTime(name) : object.getString(name));
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- versions

    /** Whether the label is a version number ("1.0", "2.1.3"). */
    public static boolean isVersionNumber(String label) {
        return label != null && VERSION_NUMBER.matcher(label.trim()).matches();
    }

    /** The version labels of the object that are not version numbers (CURRENT, ...). */
    public static List<String> getSymbolicVersionLabels(IDfSysObject sysObject) throws DfException {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < sysObject.getVersionLabelCount(); i++) {
            String label = sysObject.getVersionLabel(i);
            if (!isVersionNumber(label)) {
                result.add(label);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- file names

    /** The name with the characters Windows refuses in file names replaced by '_'. */
    public static String getCompatibleFilenameForWindows(String fileName) {
        if (fileName == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(fileName.length());
        for (int i = 0; i < fileName.length(); i++) {
            char c = fileName.charAt(i);
            sb.append(c < 0x20 || WINDOWS_FORBIDDEN.indexOf(c) != -1 ? '_' : c);
        }
        int end = sb.length();
        while (end > 0 && (sb.charAt(end - 1) == ' ' || sb.charAt(end - 1) == '.')) {
            end--;
        }
        String result = sb.substring(0, end).trim();
        return result.length() == 0 ? "_" : result;
    }

    /** The object name with the extension (when not already there), as a Windows file name. */
    public static String getCompatibleFilenameForWindows(IDfSysObject sysObject, String extension) throws DfException {
        String name = sysObject.getObjectName();
        if (name == null || name.trim().length() == 0) {
            name = sysObject.getObjectId().getId();
        }
        if (extension != null && extension.length() > 0
                && !name.toLowerCase(Locale.ENGLISH).endsWith("." + extension.toLowerCase(Locale.ENGLISH))) {
            name = name + "." + extension;
        }
        return getCompatibleFilenameForWindows(name);
    }

    /** The object name with the format's DOS extension, as a Windows file name. */
    public static String getCompatibleFilenameForWindows(IDfSysObject sysObject, IDfFormat format) throws DfException {
        return getCompatibleFilenameForWindows(sysObject, format == null ? null : format.getDOSExtension());
    }
}
