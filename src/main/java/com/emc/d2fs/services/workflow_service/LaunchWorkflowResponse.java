package com.emc.d2fs.services.workflow_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="xmlContent" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "xmlContent"
})
@XmlRootElement(name = "launchWorkflowResponse")
public class LaunchWorkflowResponse
        implements Serializable {
    private static final long serialVersionUID = 1L;
    @XmlElement(required = true)
    protected String xmlContent;

    /**
     * Gets the value of the xmlContent property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getXmlContent() {
        return this.xmlContent;
    }

    /**
     * Sets the value of the xmlContent property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setXmlContent(String value) {
        this.xmlContent = value;
    }
}
