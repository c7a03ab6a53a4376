package com.emc.d2fs.services.d2_dictionary_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.d2_dictionary_service.
 */
@XmlRegistry
public class ObjectFactory {

    public DictionaryOperationRequest createDictionaryOperationRequest() {
        return new DictionaryOperationRequest();
    }

    public DictionaryOperationResponse createDictionaryOperationResponse() {
        return new DictionaryOperationResponse();
    }

    public DictionaryImportRequest createDictionaryImportRequest() {
        return new DictionaryImportRequest();
    }

    public DictionaryImportResponse createDictionaryImportResponse() {
        return new DictionaryImportResponse();
    }

    public DictionaryExportRequest createDictionaryExportRequest() {
        return new DictionaryExportRequest();
    }

    public DictionaryExportResponse createDictionaryExportResponse() {
        return new DictionaryExportResponse();
    }

    public GetExportDictionaryUrlRequest createGetExportDictionaryUrlRequest() {
        return new GetExportDictionaryUrlRequest();
    }

    public GetExportDictionaryUrlResponse createGetExportDictionaryUrlResponse() {
        return new GetExportDictionaryUrlResponse();
    }

    public GetImportDictionaryUrlRequest createGetImportDictionaryUrlRequest() {
        return new GetImportDictionaryUrlRequest();
    }

    public GetImportDictionaryUrlResponse createGetImportDictionaryUrlResponse() {
        return new GetImportDictionaryUrlResponse();
    }

    public GetDictionaryNumberValueRequest createGetDictionaryNumberValueRequest() {
        return new GetDictionaryNumberValueRequest();
    }

    public GetDictionaryNumberValueResponse createGetDictionaryNumberValueResponse() {
        return new GetDictionaryNumberValueResponse();
    }

    public SaveVersionDictionaryRequest createSaveVersionDictionaryRequest() {
        return new SaveVersionDictionaryRequest();
    }

    public SaveVersionDictionaryResponse createSaveVersionDictionaryResponse() {
        return new SaveVersionDictionaryResponse();
    }

    public ImportVersionDictionaryRequest createImportVersionDictionaryRequest() {
        return new ImportVersionDictionaryRequest();
    }

    public ImportVersionDictionaryResponse createImportVersionDictionaryResponse() {
        return new ImportVersionDictionaryResponse();
    }

    public RequestDocbaseUpdateRequest createRequestDocbaseUpdateRequest() {
        return new RequestDocbaseUpdateRequest();
    }

    public RequestDocbaseUpdateResponse createRequestDocbaseUpdateResponse() {
        return new RequestDocbaseUpdateResponse();
    }

    public MtomAttachmentType createMtomAttachmentType() {
        return new MtomAttachmentType();
    }
}
