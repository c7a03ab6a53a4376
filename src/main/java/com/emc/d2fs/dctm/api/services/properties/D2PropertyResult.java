package com.emc.d2fs.dctm.api.services.properties;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * This class represents the D2 property result for reading property result
 * 
 * 
 */
@XmlType(name = "D2PropertyResult", namespace = "http://properties.services.api.dctm.d2fs.emc.com/")
public class D2PropertyResult extends D2ServiceResult {

    /**
     * The generated serial UID for serialization
     */
    private static final long serialVersionUID = 3710781197020889711L;

    /**
     * Creates a new instance of the D2PropertyResult class.
     */
    public D2PropertyResult() { }

    /**
     * @param xmlNode the xml content to set
     */
    public void setXMLContent(XmlNode xmlNode) {
        this.setBean(xmlNode);
    }

    /**
     * @return the xml content
     */
    public XmlNode getXMLContent() {
        return (XmlNode) this.getBean(null);
    }
}
