package com.emc.d2fs.dctm.api.services.methods;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <p>
 * This class represents the profile used for the execute of a D2 method.
 * </p>
 * 
 * 
 */
@XmlType(name = "D2MethodProfile", namespace = "http://methods.services.api.dctm.d2fs.emc.com/")
public class D2MethodProfile extends D2ServiceProfile {
    /**
     * The generated serial version unique identifier
     */
    private static final long serialVersionUID = 1777444503593490894L;

    /**
     * Initialize a new instance of D2MethodProfile.
     */
    public D2MethodProfile() { }

    /**
     * Retrieve the parameter map of this profile
     * @return the parameter map
     */
    public Map<String, Object> getParameters() {
        return (Map<String, Object>) this.getBean(null);
    }

    /**
     * Set the parameter map of this profile
     * @param parameters to set
     */
    public void setParameters(HashMap<String, Object> parameters) {
        this.setBean(parameters);
    }
}
