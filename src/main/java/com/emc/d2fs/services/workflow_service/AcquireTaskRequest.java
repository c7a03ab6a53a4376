package com.emc.d2fs.services.workflow_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.emc.com/d2fs/models/context}context"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{http://www.emc.com/d2fs/models/common}id" use="required"/>
 *       &lt;attribute name="forceAcquire" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="forceRead" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context"
})
@XmlRootElement(name = "acquireTaskRequest")
public class AcquireTaskRequest
        implements Serializable {
    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common", required = true)
    protected String id;
    @XmlAttribute(name = "forceAcquire", required = true)
    protected boolean forceAcquire;
    @XmlAttribute(name = "forceRead", required = true)
    protected boolean forceRead;

    /**
     * Gets the value of the context property.
     * 
     * @return possible object is {@link Context }
     * 
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * Sets the value of the context property.
     * 
     * @param value
     *            allowed object is {@link Context }
     * 
     */
    public void setContext(Context value) {
        this.context = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getId() {
        return this.id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the forceAcquire property.
     * 
     */
    public boolean isForceAcquire() {
        return this.forceAcquire;
    }

    /**
     * Sets the value of the forceAcquire property.
     * 
     */
    public void setForceAcquire(boolean value) {
        this.forceAcquire = value;
    }

    /**
     * Gets the value of the forceRead property.
     * 
     */
    public boolean isForceRead() {
        return this.forceRead;
    }

    /**
     * Sets the value of the forceRead property.
     * 
     */
    public void setForceRead(boolean value) {
        this.forceRead = value;
    }
}
