/* Stand-in for DFC (Documentum Foundation Classes), internal: the data dictionary of the in-memory docbase: one
   dmi_dd_attr_info object per documented attribute (type_name, attr_name, optionally business_policy_id + state_name),
   giving help_text, label_text, ignore_immutable, default_expr_value and the value assistance (value_assist_actual /
   value_assist_display lists, or value_assist_query whose $value(attr) are replaced by the dependent attributes listed in
   value_assist_dependencies). Looked up on the type, then on its supertypes; an attribute nobody documented (or not declared by the type: an extra
   attribute of some objects) has none. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class DfDataDictionary {
    static final String TYPE = "dmi_dd_attr_info";

    /** The columns of a description when the docbase does not declare the dmi_dd_attr_info type. */
    private static final List<DfAttrDef> DEFAULT_COLUMNS = Arrays.asList(new DfAttrDef("type_name", IDfAttr.DF_STRING,
        false, 32), new DfAttrDef("attr_name", IDfAttr.DF_STRING, false, 40), new DfAttrDef("business_policy_id",
        IDfAttr.DF_ID, false, 16), new DfAttrDef("state_name", IDfAttr.DF_STRING, false, 32), new DfAttrDef("label_text",
        IDfAttr.DF_STRING, false, 64), new DfAttrDef("help_text", IDfAttr.DF_STRING, false, 255), new DfAttrDef(
        "ignore_immutable", IDfAttr.DF_BOOLEAN, false, 0), new DfAttrDef("is_required", IDfAttr.DF_BOOLEAN, false, 0),
        new DfAttrDef("read_only", IDfAttr.DF_BOOLEAN, false, 0), new DfAttrDef("default_expr_value", IDfAttr.DF_STRING,
        true, 255), new DfAttrDef("value_assist_actual", IDfAttr.DF_STRING, true, 255), new DfAttrDef(
        "value_assist_display", IDfAttr.DF_STRING, true, 255), new DfAttrDef("value_assist_query", IDfAttr.DF_STRING,
        false, 2000), new DfAttrDef("value_assist_dependencies", IDfAttr.DF_STRING, true, 40));

    private DfDataDictionary() {
    }

    static DfTypeDef type(DfRepository repository, String typeName) throws DfException {
        DfTypeDef type = repository.type(typeName);
        if (type == null) {
            throw new DfException("DM_API_E_NO_TYPE", "Type " + typeName + " does not exist", null, null);
        }
        return type;
    }

    /** The entry documenting the attribute (attrName empty: the type itself), or null. */
    static DfObjectData find(DfRepository repository, DfTypeDef type, String attrName, String policyId, String state) {
        if (repository.type(TYPE) == null) {
            return null;
        }
        String attr = attrName == null ? "" : attrName.trim().toLowerCase();
        List<DfObjectData> entries = repository.objectsOfType(TYPE);
        for (String typeName : type.hierarchy()) {
            DfObjectData general = null;
            for (DfObjectData e : entries) {
                if (!e.string("type_name").equalsIgnoreCase(typeName) || !e.string("attr_name").equalsIgnoreCase(attr)) {
                    continue;
                }
                String entryPolicy = e.string("business_policy_id");
                if (!com.seldevia.fc.common.DfId.isObjectId(entryPolicy)) {
                    general = general == null ? e : general;
                } else if (entryPolicy.equalsIgnoreCase(policyId) && e.string("state_name").equals(state)) {
                    return e;
                }
            }
            if (general != null) {
                return general;
            }
        }
        return null;
    }

    /** The description of an attribute of a type, as a typed object (defaults when the dictionary has no entry). */
    static DfTypedObject describe(DfSession session, String typeName, String attrName, String policyId, String state)
        throws DfException {
        DfRepository repository = session.repository();
        DfTypeDef type = type(repository, typeName);
        DfObjectData entry = find(repository, type, attrName, policyId, state);
        DfObjectData data;
        if (entry != null) {
            data = entry.copy();
        } else {
            data = new DfObjectData("", TYPE);
            data.set("type_name", type.name);
            data.set("attr_name", attrName == null ? "" : attrName.toLowerCase());
        }
        DfTypeDef ddType = repository.type(TYPE);
        List<DfAttrDef> columns = ddType == null ? DEFAULT_COLUMNS : new ArrayList<DfAttrDef>(ddType.allAttrs());
        return new DfTypedObject(session, columns, data);
    }
}
