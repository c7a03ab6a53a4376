package com.emc.d2fs.services.d2_template_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="noContentAuthorized" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "isNoContentAuthorizedResponse")
public class IsNoContentAuthorizedResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "noContentAuthorized")
    protected Boolean noContentAuthorized;

    /**
     * Gets the value of the noContentAuthorized property.
     *
     * @return
     *         possible object is
     *         {@link Boolean }
     */
    public Boolean isNoContentAuthorized() {
        return this.noContentAuthorized;
    }

    /**
     * Sets the value of the noContentAuthorized property.
     *
     * @param value
     *        allowed object is
     *        {@link Boolean }
     */
    public void setNoContentAuthorized(Boolean value) {
        this.noContentAuthorized = value;
    }

}
