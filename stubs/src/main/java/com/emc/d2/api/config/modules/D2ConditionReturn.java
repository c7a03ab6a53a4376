/* Stand-in for the D2 core library: the outcome of a check of D2 conditions (see ID2ConditionReturn). */
package com.emc.d2.api.config.modules;

import java.util.ArrayList;
import java.util.List;

public class D2ConditionReturn implements ID2ConditionReturn {
    private final List<String> m_errors = new ArrayList<String>();

    public void addError(String error) {
        m_errors.add(error == null ? "" : error);
    }

    public boolean isFailed() {
        return !m_errors.isEmpty();
    }

    public boolean isSuccess() {
        return m_errors.isEmpty();
    }

    public String getError() {
        StringBuilder result = new StringBuilder();
        for (String error : m_errors) {
            result.append(result.length() == 0 ? "" : "\n").append(error);
        }
        return result.toString();
    }
}
