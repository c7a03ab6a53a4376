package com.emc.d2fs.dctm.api.services.properties;

import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.d2fs.dctm.api.services.create.D2CreateMatrixProfile;

import java.text.DateFormat;

import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <p>
 * This class represents the profile for saving configuration in a D2 document.
 * </p>
 * 
 * 
 */
@XmlType(name = "D2SavePropertiesProfile", namespace = "http://properties.services.api.dctm.d2fs.emc.com/")
public class D2SavePropertiesProfile extends D2ServiceProfile {

    /**
     * The generated serial UID for serialization
     */
    private static final long serialVersionUID = 5946982159876832997L;

    /**
     * Create a new instance of a <code>D2SavePropertiesProfile</code> instance
     */
    public D2SavePropertiesProfile() { }

    /**
     * Set the create mode (from server, from client, ...)
     * 
     * @param createMode
     *            the create mode
     */
    public void setMode(D2CreateMatrixProfile.CreateMode createMode) {
        // Reuses the CreateMode enum of the creation matrix profile, so both profiles accept the
        // same set of modes.
        this.setBean(createMode);
    }

    /**
     * Get the create mode (from server, from client, ...)
     * 
     * @return the create mode
     */
    public D2CreateMatrixProfile.CreateMode getMode() {
        return (D2CreateMatrixProfile.CreateMode) this.getBean(null);
    }

    /**
     * @return the lifeCycle
     */
    public String getLifeCycle() {
        return (String) this.getBean(null);
    }

    /**
     * @param lifeCycle
     *            the lifeCycle to set
     */
    public void setLifeCycle(String lifeCycle) {
        this.setBean(lifeCycle);
    }

    /**
     * getOriginalFileName
     * 
     * @return original file name
     */
    public String getOriginalFileName() {
        return (String) this.getBean(null);
    }

    /**
     * originalFileName
     * 
     * @param originalFileName
     *            String
     */
    public void setOriginalFileName(String originalFileName) {
        this.setBean(originalFileName);
    }

    /**
     * Return true if we have to perform the attachment of the file(s) else
     * false
     * 
     * @return true if we have to perform the attachment else false
     */
    public boolean isAttachment() {
        // Falls back to false, so no attachment is performed unless setAttachment(true) was
        // called.
        return this.getBean(Boolean.FALSE);
    }

    /**
     * Set the attachment property
     * 
     * @param value
     *            if we have to perform the attachment or not
     */
    public void setAttachment(boolean value) {
        this.setBean(value);
    }

    /**
     * Return true if we have to call the core creation method else false
     * 
     * @return true if we have to call the core creation, & a set of parameter
     *         is compulsory, if it is skip no parameters are required, false
     *         else
     */
    public boolean isCallCoreMethod() {
        // Unlike the other flags this one falls back to TRUE, so the core creation method runs,
        // and its parameters are then required, unless setCallCoreMethod(false) was called.
        return this.getBean(Boolean.TRUE);
    }

    /**
     * Set if we have to call the core creation method
     * 
     * @param value
     *            true if we have to call the core method creation else no
     */
    public void setCallCoreMethod(boolean value) {
        this.setBean(value);
    }

    /**
     * Get the link Id (= Id of a cabinet or folder)
     * 
     * @return the link Id to save
     */
    public IDfId getLinkId() {
        // Null when no cabinet or folder id was set.
        return (IDfId) this.getBean(null);
    }

    /**
     * Set the link Id (= Id of a cabinet or folder)
     * 
     * @param linkId
     *            the link Id to save
     */
    public void setLinkId(IDfId linkId) {
        this.setBean(linkId);
    }

    /**
     * Set the date format selected by the user
     * 
     * @param dateFormat
     *            the date format
     */
    public void setDateFormat(DateFormat dateFormat) {
        // java.text.DateFormat instances are not thread-safe, so the stored format should not be
        // used by concurrent requests at the same time.
        this.setBean(dateFormat);
    }

    /**
     * Get the date format selected by the user
     * 
     * @return the date format
     */
    public DateFormat getDateFormat() {
        // Null when no format was set, so callers must supply their own default.
        return (DateFormat) this.getBean(null);
    }
}
