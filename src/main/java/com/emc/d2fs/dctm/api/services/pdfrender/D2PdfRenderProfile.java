package com.emc.d2fs.dctm.api.services.pdfrender;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <p>
 * This class represents the profile for a PDF Render service.<br>
 * It is in charge to set the required field to render a rendition in a PDF
 * format.<br>
 * 
 * @see D2PdfRenderService.java
 * 
 * 
 */
@XmlType(name = "D2PdfRenderProfile", namespace = "http://pdfrender.services.api.dctm.d2fs.emc.com/")
public class D2PdfRenderProfile extends D2ServiceProfile {
    /**
     * The generated serial UID for serialization
     */
    private static final long serialVersionUID = 7127957756086937880L;

    /**
     * This enumeration represents the kind of action this web service report
     * 
     * 
     */
    public static enum PdfRenderAction {
        QUEUE, TEST;
    }

    /**
     * Create a new instance of a
     * <code>D2PdfRenderProfile</code> instance
     */
    public D2PdfRenderProfile() { }

    /**
     * Get the action of the rendering the PDF
     * @return the choosen action
     */
    public PdfRenderAction getAction() {
        return (PdfRenderAction) this.getBean(null);
    }

    /**
     * Set the action to choose
     * @param pdfRenderAction the choosen action
     */
    public void setAction(PdfRenderAction pdfRenderAction) {
        this.setBean(pdfRenderAction);
    }
}
