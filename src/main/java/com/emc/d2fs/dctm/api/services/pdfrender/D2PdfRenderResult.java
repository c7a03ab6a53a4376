package com.emc.d2fs.dctm.api.services.pdfrender;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * This class represents the result from a profile from a PDF Render service.<br>
 * It is in charge to return the PDF Render results.<br>
 * 
 * @see D2PdfRenderService.java
 * 
 * 
 */
@XmlType(name = "D2PdfRenderResult", namespace = "http://pdfrender.services.api.dctm.d2fs.emc.com/")
public class D2PdfRenderResult extends D2ServiceResult {

    /**
     * The generated serial UID for serialization
     */
    private static final long serialVersionUID = 5137579514548167953L;

    /**
     * Create a new instance of a <code>D2PdfRenderResult</code> instance
     */
    public D2PdfRenderResult() { }

    /**
     * Set the value of the rendition's object id in the result
     * 
     * @param objectId The rendition's object Id
     */
    public void setRenditionObjectId(ObjectId objectId) {
        this.setBean(objectId);
    }

    /**
     * Get the value of the rendition's object id in the result
     * 
     * @return obj The rendition's object Id
     */
    public ObjectId getRenditionObjectId() {
        // The null argument is the fallback, so this returns null when setRenditionObjectId was
        // never called.
        return (ObjectId) this.getBean(null);
    }

    /**
     * Set if the rendition request is actually queued
     * 
     * @param isQueued true if the request is queued or not
     */
    public void setQueued(boolean isQueued) {
        this.setBean(isQueued);
    }

    /**
     * Get if the rendition request is actually queued
     * 
     * @return true if the request is queued or not
     */
    public boolean isQueued() {
        // Boolean.FALSE is the fallback, so a result where setQueued was never called reports the
        // request as not queued.
        return this.getBean(Boolean.FALSE);
    }
}
