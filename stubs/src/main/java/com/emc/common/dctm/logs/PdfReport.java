/* Stand-in for the C6 common library: the report of an administration task (e.g. a configuration reset): its lines,
   in order, each with its level. */
package com.emc.common.dctm.logs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PdfReport {
    private final String m_title;
    private final List<String> m_lines = new ArrayList<String>();

    public PdfReport(String title) {
        m_title = title;
    }

    public String getTitle() {
        return m_title;
    }

    public void addInfo(String text) {
        m_lines.add("INFO " + text);
    }

    public void addError(String text) {
        m_lines.add("ERROR " + text);
    }

    public List<String> getLines() {
        return Collections.unmodifiableList(m_lines);
    }
}
