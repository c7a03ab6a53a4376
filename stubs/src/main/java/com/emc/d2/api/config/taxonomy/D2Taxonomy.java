/* Stand-in for the D2 core library: the class DFC serves the d2_taxonomy objects with. */
package com.emc.d2.api.config.taxonomy;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.common.DfException;

public class D2Taxonomy extends D2ModuleConfig implements ID2Taxonomy {
    public int getLevelCount() throws DfException {
        return D2ConfigReader.getValues(this, LEVEL_NAME).size();
    }

    public String getLevelName(int index) throws DfException {
        return D2ConfigReader.getValues(this, LEVEL_NAME).get(index);
    }

    public XmlNode getXmlValues() throws DfException {
        return getXmlParser().getXmlTreeNodeValues();
    }

    D2TaxonomyXmlParser getXmlParser() throws DfException {
        return new D2TaxonomyXmlParser(D2ConfigReader.getXmlContent(this));
    }
}
