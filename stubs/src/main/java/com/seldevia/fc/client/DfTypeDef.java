/* Stand-in for DFC (Documentum Foundation Classes), internal: an object type of the in-memory docbase: name, supertype,
   own attributes, id tag (first two hex chars of the ids of its objects) and optional Java class (type-based object). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.IDfAttr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class DfTypeDef {
    /** Attributes every object has, whatever its root type. */
    static final List<DfAttrDef> PERSISTENT_ATTRS = Collections.unmodifiableList(java.util.Arrays.asList(
        new DfAttrDef("r_object_id", IDfAttr.DF_ID, false, 16), new DfAttrDef("i_vstamp", IDfAttr.DF_INTEGER, false, 0)));

    final String name;
    final String superName;
    String tag;
    String javaClass;
    final List<DfAttrDef> ownAttrs = new ArrayList<DfAttrDef>();
    DfTypeDef superType;

    DfTypeDef(String name, String superName) {
        this.name = name.toLowerCase(Locale.ROOT);
        this.superName = superName == null || superName.trim().isEmpty() ? null : superName.trim().toLowerCase(Locale.ROOT);
    }

    List<DfAttrDef> allAttrs() {
        List<DfAttrDef> result = new ArrayList<DfAttrDef>(superType == null ? PERSISTENT_ATTRS : superType.allAttrs());
        for (DfAttrDef attr : ownAttrs) {
            boolean known = false;
            for (DfAttrDef a : result) {
                known |= a.getName().equals(attr.getName());
            }
            if (!known) {
                result.add(attr);
            }
        }
        return result;
    }

    DfAttrDef attr(String attrName) {
        String n = attrName.toLowerCase(Locale.ROOT);
        for (DfTypeDef t = this; t != null; t = t.superType) {
            for (DfAttrDef a : t.ownAttrs) {
                if (a.getName().equals(n)) {
                    return a;
                }
            }
        }
        for (DfAttrDef a : PERSISTENT_ATTRS) {
            if (a.getName().equals(n)) {
                return a;
            }
        }
        return null;
    }

    boolean isA(String typeName) {
        for (DfTypeDef t = this; t != null; t = t.superType) {
            if (t.name.equalsIgnoreCase(typeName)) {
                return true;
            }
        }
        return false;
    }

    /** This type and its supertypes, from this type up. */
    List<String> hierarchy() {
        List<String> result = new ArrayList<String>();
        for (DfTypeDef t = this; t != null; t = t.superType) {
            result.add(t.name);
        }
        return result;
    }

    String tag() {
        for (DfTypeDef t = this; t != null; t = t.superType) {
            if (t.tag != null) {
                return t.tag;
            }
        }
        return isA("dm_sysobject") ? "08" : "00";
    }

    String javaClass() {
        for (DfTypeDef t = this; t != null; t = t.superType) {
            if (t.javaClass != null) {
                return t.javaClass;
            }
        }
        return null;
    }
}
