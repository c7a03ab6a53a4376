/* Stand-in for the D2 core library: the attribute mapping configuration of a repository as the column settings use
   it: the types it names and the attributes mapped for each of them. */
package com.emc.d2.api.config.attributemapping;

import com.seldevia.fc.common.DfException;

import java.util.List;

public interface ID2AttributeMappingConfig {
    /** The types named by the mappings (empty when the repository has none). */
    List<String> getTypeNames() throws DfException;

    /** The attributes mapped for the type. */
    List<String> getAttrNamesForType(String typeName) throws DfException;
}
