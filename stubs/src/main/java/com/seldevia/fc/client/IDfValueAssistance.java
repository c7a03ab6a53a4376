/* Stand-in for DFC (Documentum Foundation Classes): the values proposed for an attribute (display labels and the
   actual values they stand for). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

public interface IDfValueAssistance {
    IDfList getDisplayValues() throws DfException;

    String getActualValue(String displayValue) throws DfException;
}
