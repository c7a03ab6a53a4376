package com.emc.d2fs.dctm.api.services.methods;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <p>
 * This class represents the result of a D2 method execution
 * </p>
 * 
 * 
 */
@XmlType(name = "D2MethodResult", namespace = "http://methods.services.api.dctm.d2fs.emc.com/")
public class D2MethodResult extends D2ServiceResult {
    /**
     * The generated serial version unique identifier.
     */
    private static final long serialVersionUID = -7146161330989484510L;

    /**
     * Initialize a new instance of the D2MethodResult class.
     */
    public D2MethodResult() { }

    /**
     * Set the method code exit
     * @param code method code exit
     */
    public void setCode(String code) {
        this.setBean(code);
    }

    /**
     * Get the method code exit
     * @return the method code exit
     */
    public String getCode() {
        return (String) this.getBean(null);
    }

    /**
     * Set the method message
     * @param message the method message
     */
    public void setMessage(String message) {
        this.setBean(message);
    }

    /**
     * Get the method message
     * @return the method message
     */
    public String getMessage() {
        return (String) this.getBean(null);
    }
}
