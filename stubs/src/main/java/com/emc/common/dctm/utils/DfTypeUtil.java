/* Stand-in for the C6 common library: type helpers over the repository's types (installed, hierarchy, attributes). */
package com.emc.common.dctm.utils;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DfTypeUtil {

    /** Base type of the object ids by their type tag (first byte of the id). */
    private static final Map<Integer, String> TAG_TYPES = new HashMap<Integer, String>();

    static {
        TAG_TYPES.put(0x03, "dm_type");
        TAG_TYPES.put(0x06, "dmr_content");
        TAG_TYPES.put(0x08, "dm_sysobject");
        TAG_TYPES.put(0x09, "dm_document");
        TAG_TYPES.put(0x0b, "dm_folder");
        TAG_TYPES.put(0x0c, "dm_cabinet");
        TAG_TYPES.put(0x11, "dm_user");
        TAG_TYPES.put(0x12, "dm_group");
        TAG_TYPES.put(0x1b, "dmi_queue_item");
        TAG_TYPES.put(0x27, "dm_format");
        TAG_TYPES.put(0x3c, "dm_docbase_config");
        TAG_TYPES.put(0x3d, "dm_server_config");
        TAG_TYPES.put(0x37, "dm_relation");
        TAG_TYPES.put(0x45, "dm_acl");
        TAG_TYPES.put(0x46, "dm_policy");
        TAG_TYPES.put(0x4a, "dmi_workitem");
        TAG_TYPES.put(0x4d, "dm_workflow");
        TAG_TYPES.put(0x5f, "dm_audittrail");
        TAG_TYPES.put(0x66, "dm_alias_set");
    }

    private DfTypeUtil() {
    }

    private static IDfType getType(IDfSession session, String typeName) {
        if (session == null || typeName == null || typeName.length() == 0) {
            return null;
        }
        try {
            return session.getType(typeName);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isInstalled(IDfSession session, String typeName) throws DfException {
        return getType(session, typeName) != null;
    }

    /** The type and its super types, from the type up to the root type. */
    public static List<String> getListSuperType(IDfSession session, String typeName) throws DfException {
        List<String> result = new ArrayList<String>();
        IDfType type = getType(session, typeName);
        while (type != null && !result.contains(type.getName())) {
            result.add(type.getName());
            type = type.getSuperType();
        }
        return result;
    }

    /** Whether typeName is superTypeName or one of its sub types. */
    public static boolean isSubType(IDfSession session, String typeName, String superTypeName) throws DfException {
        if (typeName == null || superTypeName == null) {
            return false;
        }
        return typeName.equals(superTypeName) || getListSuperType(session, typeName).contains(superTypeName);
    }

    /** The types of the list that are superTypeName or one of its sub types. */
    public static List<String> getSubtypes(IDfSession session, List<String> typeNames, String superTypeName)
            throws DfException {
        List<String> result = new ArrayList<String>();
        for (String typeName : typeNames) {
            if (isSubType(session, typeName, superTypeName) && !result.contains(typeName)) {
                result.add(typeName);
            }
        }
        return result;
    }

    /** Removes from the list the types that are sub types of another type of the list (and duplicates). */
    public static List<String> removeSubtypes(IDfSession session, List<String> typeNames) throws DfException {
        List<String> result = new ArrayList<String>();
        for (String typeName : typeNames) {
            boolean covered = result.contains(typeName);
            for (String other : typeNames) {
                if (!covered && !other.equals(typeName) && isSubType(session, typeName, other)) {
                    covered = true;
                }
            }
            if (!covered) {
                result.add(typeName);
            }
        }
        return result;
    }

    /** The base type of an object id, from its type tag (null when the tag is unknown). */
    public static String getTypeName(IDfId objectId) {
        return objectId == null ? null : TAG_TYPES.get(objectId.getTypePart());
    }

    public static boolean isAttrRepeating(IDfTypedObject object, String attrName) throws DfException {
        return object != null && object.hasAttr(attrName) && object.isAttrRepeating(attrName);
    }

    public static boolean isTypeAttrRepeating(IDfType type, String attrName) throws DfException {
        return type != null && type.findTypeAttrIndex(attrName) != -1 && type.isTypeAttrRepeating(attrName);
    }

    /** Data type of an attribute given as "attr" or "type.attr" (dm_sysobject when no type is given). */
    public static int getDataType(IDfSession session, String attrName) throws DfException {
        String typeName = "dm_sysobject";
        String name = attrName;
        int pos = attrName == null ? -1 : attrName.lastIndexOf('.');
        if (pos != -1) {
            typeName = attrName.substring(0, pos);
            name = attrName.substring(pos + 1);
        }
        return getDataType(session, name, typeName);
    }

    /** Data type (IDfType.DF_*) of the attribute of the type; DF_STRING when the attribute is unknown. */
    public static int getDataType(IDfSession session, String attrName, String typeName) throws DfException {
        IDfType type = getType(session, typeName);
        if (type != null && attrName != null && type.findTypeAttrIndex(attrName) != -1) {
            return type.getTypeAttrDataType(attrName);
        }
        return IDfType.DF_STRING;
    }
}
