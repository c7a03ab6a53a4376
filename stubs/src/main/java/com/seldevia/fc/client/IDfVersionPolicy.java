/* Stand-in for DFC (Documentum Foundation Classes): the version labels a checkin of a sysobject may give and which
   kinds of version are possible (0 next major, 1 next minor, 2 same version, 3 branch). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfVersionPolicy {
    String getSameLabel() throws DfException;

    String getNextMinorLabel() throws DfException;

    String getNextMajorLabel() throws DfException;

    String getBranchLabel() throws DfException;

    boolean canVersion(int versionKind) throws DfException;
}
