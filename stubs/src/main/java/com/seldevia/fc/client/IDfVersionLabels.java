/* Stand-in for DFC (Documentum Foundation Classes): the version labels of a sysobject (r_version_label), the numeric
   (implicit) one first. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfVersionLabels {
    int getVersionLabelCount() throws DfException;

    String getVersionLabel(int index) throws DfException;
}
