/* Stand-in for DFC (Documentum Foundation Classes), internal: a dm_type object, answering from the type definition
   (attributes of the supertypes first). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

import java.util.List;

public class DfType extends DfPersistentObject implements IDfType {
    private DfTypeDef definition() throws DfException {
        DfTypeDef def = repository().type(getString("name"));
        if (def == null) {
            throw new DfException("DM_API_E_NO_TYPE", "Type " + getString("name") + " does not exist", null, null);
        }
        return def;
    }

    /** The attributes of the type: not those every object has (r_object_id, i_vstamp), as in Documentum. */
    private List<DfAttrDef> typeAttrs() throws DfException {
        List<DfAttrDef> attrs = definition().allAttrs();
        attrs.removeAll(DfTypeDef.PERSISTENT_ATTRS);
        return attrs;
    }

    private DfAttrDef at(int index) throws DfException {
        List<DfAttrDef> attrs = typeAttrs();
        if (index < 0 || index >= attrs.size()) {
            throw new DfException("DM_API_E_BADINDEX", "Index " + index + " is out of range", null, null);
        }
        return attrs.get(index);
    }

    private DfAttrDef named(String name) throws DfException {
        DfAttrDef def = definition().attr(name);
        if (def == null) {
            throw new DfException("DM_API_E_BADATTRNAME", "Bad attribute name '" + name + "' for type "
                + definition().name, null, null);
        }
        return def;
    }

    public String getName() throws DfException {
        return getString("name");
    }

    public IDfType getSuperType() throws DfException {
        String superName = getString("super_name");
        return superName.isEmpty() ? null : m_session.getType(superName);
    }

    public boolean isSubTypeOf(String typeName) throws DfException {
        return definition().isA(typeName);
    }

    public int getTypeAttrCount() throws DfException {
        return typeAttrs().size();
    }

    public String getTypeAttrNameAt(int index) throws DfException {
        return at(index).getName();
    }

    public int findTypeAttrIndex(String name) throws DfException {
        List<DfAttrDef> attrs = typeAttrs();
        for (int i = 0; i < attrs.size(); i++) {
            if (attrs.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public int getTypeAttrDataType(String name) throws DfException {
        return named(name).getDataType();
    }

    public int getTypeAttrDataTypeAt(int index) throws DfException {
        return at(index).getDataType();
    }

    public int getTypeAttrLength(String name) throws DfException {
        return named(name).getLength();
    }

    public int getTypeAttrLengthAt(int index) throws DfException {
        return at(index).getLength();
    }

    public boolean isTypeAttrRepeating(String name) throws DfException {
        return named(name).isRepeating();
    }

    public boolean isTypeAttrRepeatingAt(int index) throws DfException {
        return at(index).isRepeating();
    }

    /** The data dictionary rules of the type (for a lifecycle state when a policy id is given), without an object. */
    public IDfValidator getTypeValidator(String policyId, String stateName) throws DfException {
        return new DfValidator(m_session, definition(), null, policyId, stateName);
    }
}
