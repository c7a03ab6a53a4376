package com.emc.d2fs.services.d2_pdfrender_service;

import com.emc.d2fs.models.pdfrender_result.PdfQueueResult;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of PdfRenderService.queuePdfRender.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pdfQueueResult" })
@XmlRootElement(name = "queuePdfRenderResponse")
public class QueuePdfRenderResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/pdfrender_result")
    protected PdfQueueResult pdfQueueResult;

    public PdfQueueResult getPdfQueueResult() {
        return pdfQueueResult;
    }

    public void setPdfQueueResult(PdfQueueResult value) {
        this.pdfQueueResult = value;
    }
}
