/* Stand-in for the D2 core library: the configuration side of a D2 plugin: the configuration types it exports, and the
   reset (deletion) of its configuration objects. */
package com.emc.d2.api.config;

import com.emc.common.dctm.logs.PdfReport;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.List;

public interface IPluginConfig {
    List<String> getExportTypeNames();

    void resetPluginConfig(IDfSession session, PdfReport report) throws DfException;
}
