package com.emc.d2fs.services.d2_taxonomy_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMimeType;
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
 *       &lt;sequence>
 *         &lt;element ref="{http://www.emc.com/d2fs/models/context}context"/>
 *         &lt;element name="file" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *       &lt;/sequence>
 *       &lt;attribute name="taxonomyName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="format" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="separator" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"context", "file"})
@XmlRootElement(name = "taxonomyImportRequest")
public class TaxonomyImportRequest implements Serializable {

    public TaxonomyImportRequest() {
    }

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    @XmlElement(required = true)
    @XmlMimeType("application/octet-stream")
    protected DataHandler file;

    @XmlAttribute(name = "taxonomyName", required = true)
    protected String taxonomyName;

    @XmlAttribute(name = "format", required = true)
    protected String format;

    @XmlAttribute(name = "separator")
    protected String separator;

    /**
     * Gets the value of the context property.
     *
     * @return possible object is
     *         {@link com.emc.d2fs.models.context.Context }
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * Sets the value of the context property.
     *
     * @param value allowed object is
     *              {@link Context }
     */
    public void setContext(Context value) {
        this.context = value;
    }

    /**
     * Gets the value of the file property.
     *
     * @return possible object is
     *         {@link DataHandler }
     */
    public DataHandler getFile() {
        return this.file;
    }

    /**
     * Sets the value of the file property.
     *
     * @param value allowed object is
     *              {@link DataHandler }
     */
    public void setFile(DataHandler value) {
        this.file = value;
    }

    /**
     * Gets the value of the taxonomyName property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getTaxonomyName() {
        return this.taxonomyName;
    }

    /**
     * Sets the value of the taxonomyName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTaxonomyName(String value) {
        this.taxonomyName = value;
    }

    /**
     * Gets the value of the format property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getFormat() {
        return this.format;
    }

    /**
     * Sets the value of the format property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setFormat(String value) {
        this.format = value;
    }

    /**
     * Gets the value of the separator property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getSeparator() {
        return this.separator;
    }

    /**
     * Sets the value of the separator property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSeparator(String value) {
        this.separator = value;
    }

}
