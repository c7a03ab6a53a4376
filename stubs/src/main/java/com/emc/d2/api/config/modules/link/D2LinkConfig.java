/* Stand-in for the D2 core library: the auto-link configurations (d2_link_config objects: the folders a document is
   filed in, repeating folder_path holding $-values of the document); those of a document come from the switch
   d2_documentset_switch named d2_link_config (all the valid ones apply). */
package com.emc.d2.api.config.modules.link;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.List;

public class D2LinkConfig extends D2ModuleConfig {
    public static final String D2_LINK_CONFIG = "d2_link_config";
    public static final String FOLDER_PATH = "folder_path";

    /** The names of the configurations valid for the document and the user of its session. */
    public static List<String> findValidConfigNames(IDfSysObject sysObject) throws DfException {
        return D2ConfigReader.findExistingValidConfigNames(sysObject.getSession(), D2_LINK_CONFIG, sysObject);
    }
}
