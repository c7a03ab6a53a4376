/* Stand-in for DFC (Documentum Foundation Classes): a folder or cabinet, with its paths (r_folder_path). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfFolder extends IDfSysObject {
    int getFolderPathCount() throws DfException;

    String getFolderPath(int index) throws DfException;
}
