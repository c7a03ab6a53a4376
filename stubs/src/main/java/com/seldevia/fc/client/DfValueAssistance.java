/* Stand-in for DFC (Documentum Foundation Classes), internal: the proposed values of an attribute (empty when the data
   dictionary gives none). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;

import java.util.List;

final class DfValueAssistance implements IDfValueAssistance {
    private final List<String> m_actual;
    private final List<String> m_display;

    DfValueAssistance(List<String> actual, List<String> display) {
        m_actual = actual;
        m_display = display;
    }

    public IDfList getDisplayValues() {
        DfList result = new DfList();
        for (String label : m_display) {
            result.append(label);
        }
        return result;
    }

    /** The actual value shown with the label; null when the label is not one of the display values. */
    public String getActualValue(String displayValue) {
        int index = m_display.indexOf(displayValue);
        return index < 0 ? null : m_actual.get(index);
    }
}
