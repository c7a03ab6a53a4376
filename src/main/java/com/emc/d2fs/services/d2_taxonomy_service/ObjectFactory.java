package com.emc.d2fs.services.d2_taxonomy_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.d2_taxonomy_service.
 */
@XmlRegistry
public class ObjectFactory {

    public TaxonomyOperationRequest createTaxonomyOperationRequest() {
        return new TaxonomyOperationRequest();
    }

    public TaxonomyOperationResponse createTaxonomyOperationResponse() {
        return new TaxonomyOperationResponse();
    }

    public TaxonomyExportRequest createTaxonomyExportRequest() {
        return new TaxonomyExportRequest();
    }

    public TaxonomyExportResponse createTaxonomyExportResponse() {
        return new TaxonomyExportResponse();
    }

    public GetExportTaxonomyUrlRequest createGetExportTaxonomyUrlRequest() {
        return new GetExportTaxonomyUrlRequest();
    }

    public GetExportTaxonomyUrlResponse createGetExportTaxonomyUrlResponse() {
        return new GetExportTaxonomyUrlResponse();
    }

    public GetImportTaxonomyUrlRequest createGetImportTaxonomyUrlRequest() {
        return new GetImportTaxonomyUrlRequest();
    }

    public GetImportTaxonomyUrlResponse createGetImportTaxonomyUrlResponse() {
        return new GetImportTaxonomyUrlResponse();
    }

    public SaveTaxonomyRequest createSaveTaxonomyRequest() {
        return new SaveTaxonomyRequest();
    }

    public SaveTaxonomyResponse createSaveTaxonomyResponse() {
        return new SaveTaxonomyResponse();
    }

    public SaveVersionTaxonomyRequest createSaveVersionTaxonomyRequest() {
        return new SaveVersionTaxonomyRequest();
    }

    public SaveVersionTaxonomyResponse createSaveVersionTaxonomyResponse() {
        return new SaveVersionTaxonomyResponse();
    }

    public ImportVersionTaxonomyRequest createImportVersionTaxonomyRequest() {
        return new ImportVersionTaxonomyRequest();
    }

    public ImportVersionTaxonomyResponse createImportVersionTaxonomyResponse() {
        return new ImportVersionTaxonomyResponse();
    }

    public TaxonomyImportRequest createTaxonomyImportRequest() {
        return new TaxonomyImportRequest();
    }

    public TaxonomyImportResponse createTaxonomyImportResponse() {
        return new TaxonomyImportResponse();
    }
}
