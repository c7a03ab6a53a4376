/* Stand-in for the D2 core library: the value assistances of the searched attributes of a search configuration
   (its parallel repeating mapping_type, mapping_attr, mapping_value_type, mapping_dictionary, mapping_alias_locale,
   mapping_dql). */
package com.emc.d2.api.config.modules.search;

import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;

import java.util.List;

public class D2SearchMapping {
    private final IDfTypedObject m_config;

    public D2SearchMapping(ID2SearchConfig searchConfig) {
        m_config = (IDfTypedObject) searchConfig;
    }

    /**
     * The assistance of the attribute of the type: the row of that type, else of one of its super types, else of any
     * type (empty mapping_type); null when none.
     */
    public D2SearchType getMappingSearchType(IDfSession session, String typeName, String attrName) throws DfException {
        List<String> types = D2ConfigReader.getValues(m_config, "mapping_type");
        List<String> attrs = D2ConfigReader.getValues(m_config, "mapping_attr");
        int found = -1;
        int foundRank = Integer.MAX_VALUE;
        List<String> superTypes = session.getType(typeName) == null ? null : DfTypeUtil.getListSuperType(session, typeName);
        for (int i = 0; i < attrs.size(); i++) {
            if (!attrs.get(i).equals(attrName)) {
                continue;
            }
            String type = D2ConfigReader.valueAt(types, i);
            int rank;
            if (type.equals(typeName)) {
                rank = 0;
            } else if (type.length() == 0) {
                rank = 1000;
            } else if (superTypes != null && superTypes.contains(type)) {
                rank = 1 + superTypes.indexOf(type);
            } else {
                continue;
            }
            if (rank < foundRank) {
                found = i;
                foundRank = rank;
            }
        }
        if (found < 0) {
            return null;
        }
        String valueType = D2ConfigReader.valueAt(D2ConfigReader.getValues(m_config, "mapping_value_type"), found).trim();
        return new D2SearchType(valueType.equals("1") ? 1 : 0,
                D2ConfigReader.valueAt(D2ConfigReader.getValues(m_config, "mapping_dictionary"), found),
                D2ConfigReader.valueAt(D2ConfigReader.getValues(m_config, "mapping_alias_locale"), found),
                D2ConfigReader.valueAt(D2ConfigReader.getValues(m_config, "mapping_dql"), found));
    }
}
