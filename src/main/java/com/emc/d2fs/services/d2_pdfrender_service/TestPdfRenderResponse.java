package com.emc.d2fs.services.d2_pdfrender_service;

import com.emc.d2fs.models.pdfrender_result.PdfRenderResult;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of PdfRenderService.testPdfRender.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pdfRenderResult" })
@XmlRootElement(name = "testPdfRenderResponse")
public class TestPdfRenderResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/pdfrender_result")
    protected PdfRenderResult pdfRenderResult;

    public PdfRenderResult getPdfRenderResult() {
        return pdfRenderResult;
    }

    public void setPdfRenderResult(PdfRenderResult value) {
        this.pdfRenderResult = value;
    }
}
