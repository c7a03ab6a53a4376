/* Stand-in for the D2 core library: the class DFC serves the d2c_query_category folders with. */
package com.emc.d2.api.config.search;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.DfFolder;
import com.seldevia.fc.common.DfException;

public class D2cQueryCategory extends DfFolder implements ID2cQueryCategory {
    public boolean isPublic() throws DfException {
        return D2ConfigReader.getBoolean(this, IS_PUBLIC, false);
    }
}
