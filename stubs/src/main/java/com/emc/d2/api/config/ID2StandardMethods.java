/* Stand-in for the D2 core library: what every D2 configuration object does: its XML export and import (see
   D2Config.getStandardXmlExport), its parent configurations, its renaming. */
package com.emc.d2.api.config;

import com.emc.common.java.xml.XmlNode;
import com.seldevia.fc.common.DfException;

import java.util.List;

public interface ID2StandardMethods {
    XmlNode getXmlExport() throws DfException;

    void importXml(XmlNode xmlImport) throws DfException;

    /** The names of the configurations this one inherits from (null: none). */
    List<String> getParentsConfig() throws DfException;

    void renameTo(String newObjectName) throws DfException;
}
