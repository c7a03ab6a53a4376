package com.emc.d2fs.dctm.api.services.properties;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * This class represents the D2 property profile for reading properties
 * 
 * 
 */
@XmlType(name = "D2PropertyProfile", namespace = "http://properties.services.api.dctm.d2fs.emc.com/")
public class D2PropertyProfile extends D2ServiceProfile {
    /**
     * The generated serial UID for serialization
     */
    private static final long serialVersionUID = 7976735595030289440L;

    /**
     * Creates a new instance of the D2PropertyProfile class.
     */
    public D2PropertyProfile() { }

    /**
     * @param propertyName the propertyName to set
     */
    public void setPropertyName(String propertyName) {
        this.setBean(propertyName);
    }

    /**
     * @return the propertyName
     */
    public String getPropertyName() {
        return (String) this.getBean(null);
    }
}
