package com.emc.d2fs.models.pdfrender_result;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.emc.d2fs.models.pdfrender_result
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PdfRenderResult }
     *
     */
    public PdfRenderResult createPdfRenderResult() {
        return new PdfRenderResult();
    }

    /**
     * Create an instance of {@link PdfQueueResult }
     *
     */
    public PdfQueueResult createPdfQueueResult() {
        return new PdfQueueResult();
    }

}
