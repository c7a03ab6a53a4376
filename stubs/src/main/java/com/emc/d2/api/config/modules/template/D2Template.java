/* Stand-in for the D2 core library: the templates of D2: documents marked as templates (a_is_template) or filed in
   the /Templates cabinet, by name. */
package com.emc.d2.api.config.modules.template;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public final class D2Template {
    public static final String TEMPLATES_CABINET = "/Templates";

    private D2Template() {
    }

    /** The template of that name (current version), or null. */
    public static IDfPersistentObject getInstanceByName(IDfSession session, String name) throws DfException {
        if (name == null) {
            return null;
        }
        IDfPersistentObject result = session.getObjectByQualification("dm_sysobject where object_name = "
                + D2ConfigReader.quote(name) + " and a_is_template = true");
        if (result == null && session.getFolderByPath(TEMPLATES_CABINET) != null) {
            result = session.getObjectByQualification("dm_sysobject where object_name = " + D2ConfigReader.quote(name)
                    + " and folder(" + D2ConfigReader.quote(TEMPLATES_CABINET) + ", descend)");
        }
        return result;
    }
}
