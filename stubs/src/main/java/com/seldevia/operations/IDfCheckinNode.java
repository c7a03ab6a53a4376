/* Stand-in for DFC (Documentum Foundation Classes): an object of a checkin operation: the file and format of its new
   content, the kind of version (0 next major, 1 next minor, 2 same version, 3 branch), the version labels; after the
   operation, the new version. */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

public interface IDfCheckinNode extends IDfOperationNode {
    IDfSysObject getObject() throws DfException;

    void setFilePath(String filePath) throws DfException;

    void setFormat(String formatName) throws DfException;

    void setKeepLocalFile(boolean keepLocalFile) throws DfException;

    void setCheckinVersion(int checkinVersion) throws DfException;

    void setVersionLabels(String versionLabels) throws DfException;

    void setXMLApplicationName(String xmlApplicationName) throws DfException;

    IDfSysObject getNewObject() throws DfException;
}
