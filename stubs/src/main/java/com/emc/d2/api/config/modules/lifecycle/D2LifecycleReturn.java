/* Stand-in for the D2 core library: the outcome of lifecycle actions (see ID2LifecycleReturn). */
package com.emc.d2.api.config.modules.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class D2LifecycleReturn implements ID2LifecycleReturn {
    private final List<String> m_errors = new ArrayList<String>();
    /** The id of the new version the actions made, "" when they made none. */
    private String m_newId = "";

    public void setNewID(String newId) {
        m_newId = newId == null ? "" : newId;
    }

    public boolean isNewID() {
        return m_newId.length() > 0 && !m_newId.matches("0+");
    }

    public String getNewID() {
        return m_newId;
    }

    public void addError(String error) {
        m_errors.add(error);
    }

    public boolean isFailed() {
        return !m_errors.isEmpty();
    }

    public boolean isSuccess() {
        return m_errors.isEmpty();
    }

    public String getError() {
        return getError("\n");
    }

    public String getError(String separator) {
        StringBuilder result = new StringBuilder();
        for (String error : m_errors) {
            result.append(result.length() == 0 ? "" : separator).append(error);
        }
        return result.toString();
    }
}
