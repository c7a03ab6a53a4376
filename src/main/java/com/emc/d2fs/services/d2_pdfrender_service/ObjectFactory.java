package com.emc.d2fs.services.d2_pdfrender_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.d2_pdfrender_service.
 */
@XmlRegistry
public class ObjectFactory {

    public TestPdfRenderRequest createTestPdfRenderRequest() {
        return new TestPdfRenderRequest();
    }

    public TestPdfRenderResponse createTestPdfRenderResponse() {
        return new TestPdfRenderResponse();
    }

    public QueuePdfRenderRequest createQueuePdfRenderRequest() {
        return new QueuePdfRenderRequest();
    }

    public QueuePdfRenderResponse createQueuePdfRenderResponse() {
        return new QueuePdfRenderResponse();
    }
}
