/* Stand-in for DFC (Documentum Foundation Classes), internal: a folder or cabinet object. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfFolder extends DfSysObject implements IDfFolder {
    public int getFolderPathCount() throws DfException {
        return getValueCount("r_folder_path");
    }

    public String getFolderPath(int index) throws DfException {
        return getRepeatingString("r_folder_path", index);
    }
}
