package com.emc.d2fs.dctm.api.services.checkout;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

/**
 * Profile of the checkout service: the object (identity or data object of D2ServiceProfile), the machine that holds
 * the lock, whether the checkout is for a new file, and whether the warning of the object's checkout configuration
 * is raised (D2CheckoutWarningException) instead of checking the object out.
 *
 * @see D2CheckoutService
 */
@XmlType(name = "D2CheckoutProfile", namespace = "http://checkout.services.api.dctm.d2fs.emc.com/")
public class D2CheckoutProfile extends D2ServiceProfile
{
    private static final long serialVersionUID = 2817690154388425170L;

    /**
     * Sets whether the warning message of the checkout configuration is raised: true, the service throws
     * D2CheckoutWarningException with it and does not check out; false, the warning was shown (or is not wanted)
     * and the object is checked out.
     *
     * @param value true to raise the warning
     */
    public void setForceWarningMessage(boolean value)
    {
        setBean(value);
    }

    /**
     * @return true when the warning of the checkout configuration is raised
     */
    public boolean getForceWarningMessage()
    {
        return getBean(Boolean.FALSE);
    }

    /**
     * Sets whether the object is checked out to be edited as a new file (checkout as new).
     *
     * @param value true for a new file
     */
    public void setIsNewFile(boolean value)
    {
        setBean(value);
    }

    /**
     * @return true when the object is checked out as a new file
     */
    public boolean getIsNewFile()
    {
        return getBean(Boolean.FALSE);
    }

    /**
     * Sets the name of the computer that holds the lock (r_lock_machine).
     *
     * @param value the computer name
     */
    public void setComputerName(String value)
    {
        setBean(value);
    }

    /**
     * @return the name of the computer that holds the lock, or null
     */
    public String getComputerName()
    {
        return (String) getBean(null);
    }
}
