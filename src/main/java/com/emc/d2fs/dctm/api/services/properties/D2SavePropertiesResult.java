package com.emc.d2fs.dctm.api.services.properties;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <p>
 * This class represents the result of saving the properties of a D2 document.
 * <p>
 * 
 * 
 */
@XmlType(name = "D2SavePropertiesResult", namespace = "http://properties.services.api.dctm.d2fs.emc.com/")
public class D2SavePropertiesResult extends D2ServiceResult {

    /**
     * The generated serial UID for serialization
     */
    private static final long serialVersionUID = 596567725214855564L;

    /**
     * Create a new instance of a <code>D2SavePropertiesResult</code> instance
     */
    public D2SavePropertiesResult() { }

    /**
     * True if the naming is applied else false
     * 
     * @param value
     *            need to be true to apply naming after creation
     */
    public void setNamingApplied(boolean value) {
        this.setBean(value);
    }

    /**
     * True if the naming is applied else false
     * 
     * @return true if the naming is applied
     */
    public boolean isNamingApplied() {
        // Falls back to false, so a result where setNamingApplied was never called reports that
        // naming was not applied.
        return this.getBean(Boolean.FALSE);
    }

    /**
     * Set the locate of the object if naming was applied
     * 
     * @param objectId
     *            the object Id to locate
     */
    public void setLocate(String objectId) {
        // The object id is kept as a String, and per the contract above it only carries meaning
        // when naming was applied.
        this.setBean(objectId);
    }

    /**
     * Get the locate of the object if naming was applied
     * 
     * @return the object Id to retrieved something to display
     */
    public String getLocate() {
        // The null argument is the fallback, so this returns null when setLocate was never called.
        return (String) this.getBean(null);
    }
}
