/* Stand-in for the D2 core library: the class DFC serves the d2c_query_category folders with (see ID2cQueryCategory). */
package com.emc.d2.api.config.search;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.DfFolder;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;

public class D2cQueryCategory extends DfFolder implements ID2cQueryCategory {
    public boolean isPublic() throws DfException {
        return D2ConfigReader.getBoolean(this, IS_PUBLIC, false);
    }

    public void setPublic(boolean isPublic) throws DfException {
        setBoolean(IS_PUBLIC, isPublic);
    }

    public void setReaderGroupsNames(List<String> groupNames) throws DfException {
        removeAll(READER_GROUPS);
        if (groupNames != null) {
            for (String group : groupNames) {
                if (group != null && group.trim().length() > 0 && !getReaderGroupsNames().contains(group.trim())) {
                    appendString(READER_GROUPS, group.trim());
                }
            }
        }
    }

    public List<String> getReaderGroupsNames() throws DfException {
        List<String> result = new ArrayList<String>();
        if (hasAttr(READER_GROUPS)) {
            for (int i = 0; i < getValueCount(READER_GROUPS); i++) {
                result.add(getRepeatingString(READER_GROUPS, i));
            }
        }
        return result;
    }

    public void initACL() throws DfException {
        grant("dm_owner", IDfACL.DF_PERMIT_DELETE, null);
        List<String> readers = getReaderGroupsNames();
        if (!isPublic()) {
            grant("dm_world", IDfACL.DF_PERMIT_NONE, null);
        } else if (readers.isEmpty()) {
            grant("dm_world", IDfACL.DF_PERMIT_READ, null);
        } else {
            grant("dm_world", IDfACL.DF_PERMIT_NONE, null);
            for (String group : readers) {
                grant(group, IDfACL.DF_PERMIT_READ, null);
            }
        }
        save();
    }
}
