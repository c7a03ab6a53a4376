/* Stand-in for the D2 core library: the type-based object class of the d2_link type (declared with class= on the type in
   the repository data file), so that DFC serves D2 link objects as ID2Link. */
package com.emc.d2.api.d2link;

import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public class D2Link extends DfSysObject implements ID2Link {
    public IDfSysObject getSrcObject() throws DfException {
        IDfId chronicleId = getId("src_doc_chron_id");
        if (chronicleId == null || chronicleId.isNull()) {
            return null;
        }
        String version = hasAttr("src_doc_version") ? getString("src_doc_version") : "";
        if (version == null || version.trim().length() == 0) {
            version = "CURRENT";
        }
        return (IDfSysObject) getSession().getObjectByQualification("dm_sysobject (all) where i_chronicle_id='"
            + chronicleId + "' and any r_version_label = '" + version.trim().replace("'", "''") + "'");
    }
}
