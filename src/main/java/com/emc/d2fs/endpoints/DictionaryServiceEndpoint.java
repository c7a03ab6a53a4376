/*
 * Exposes the dictionary service as Spring Web Services SOAP operations. Each request whose root
 * element is in the dictionary namespace and has one of the local names below is routed to the
 * matching handler. The handler unpacks the request fields, delegates to the injected
 * IDictionaryService and wraps the returned value in a freshly built response. The two URL
 * handlers set the request's base URL on the shared service before asking for a URL. Export is the
 * only handler that reshapes data: it copies the exported stream into an in-memory byte array
 * attached to the response. No handler catches exceptions, so any failure from the service reaches
 * the framework unchanged.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDictionaryService;
import com.emc.d2fs.services.d2_dictionary_service.DictionaryExportRequest;
import com.emc.d2fs.services.d2_dictionary_service.DictionaryExportResponse;
import com.emc.d2fs.services.d2_dictionary_service.DictionaryImportRequest;
import com.emc.d2fs.services.d2_dictionary_service.DictionaryImportResponse;
import com.emc.d2fs.services.d2_dictionary_service.DictionaryOperationRequest;
import com.emc.d2fs.services.d2_dictionary_service.DictionaryOperationResponse;
import com.emc.d2fs.services.d2_dictionary_service.GetDictionaryNumberValueRequest;
import com.emc.d2fs.services.d2_dictionary_service.GetDictionaryNumberValueResponse;
import com.emc.d2fs.services.d2_dictionary_service.GetExportDictionaryUrlRequest;
import com.emc.d2fs.services.d2_dictionary_service.GetExportDictionaryUrlResponse;
import com.emc.d2fs.services.d2_dictionary_service.GetImportDictionaryUrlRequest;
import com.emc.d2fs.services.d2_dictionary_service.GetImportDictionaryUrlResponse;
import com.emc.d2fs.services.d2_dictionary_service.ImportVersionDictionaryRequest;
import com.emc.d2fs.services.d2_dictionary_service.ImportVersionDictionaryResponse;
import com.emc.d2fs.services.d2_dictionary_service.MtomAttachmentType;
import com.emc.d2fs.services.d2_dictionary_service.RequestDocbaseUpdateRequest;
import com.emc.d2fs.services.d2_dictionary_service.RequestDocbaseUpdateResponse;
import com.emc.d2fs.services.d2_dictionary_service.SaveVersionDictionaryRequest;
import com.emc.d2fs.services.d2_dictionary_service.SaveVersionDictionaryResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.activation.DataHandler;
import javax.xml.ws.soap.MTOM;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@SuppressWarnings("Duplicates")
@MTOM(enabled = true, threshold = 128)
@Endpoint
public class DictionaryServiceEndpoint extends AbstractEndpoint {
    /**
     * Namespace shared by every mapping in this class. A request root element must carry it
     * together with one of the local names below, or no handler here is chosen.
     */
    private static final String NS_URI_DICO = "http://www.emc.com/d2fs/services/d2_dictionary_service";
    private static final String OPERATION = "dictionaryOperationRequest";
    private static final String IMPORT = "dictionaryImportRequest";
    private static final String EXPORT = "dictionaryExportRequest";
    private static final String GET_EXPORT_URL = "getExportDictionaryUrlRequest";
    public static final String GET_IMPORT_URL = "getImportDictionaryUrlRequest";
    private static final String GET_NUMBER_VALUE = "getDictionaryNumberValueRequest";
    private static final String SAVE_VERSION = "saveVersionDictionaryRequest";
    private static final String IMPORT_VERSION = "importVersionDictionaryRequest";
    private static final String DOCBASE_UPDATE = "requestDocbaseUpdateRequest";

    /**
     * One injected service instance used by every handler, so any value set on it, such as the
     * base URL, is set on that one shared object.
     */
    private final IDictionaryService service;

    @Autowired
    public DictionaryServiceEndpoint(IDictionaryService service) {
        this.service = service;
    }

    @PayloadRoot(namespace = NS_URI_DICO, localPart = OPERATION)
    @ResponsePayload
    public DictionaryOperationResponse handleOperationRequest(@RequestPayload DictionaryOperationRequest request) throws D2fsException {
        // Every result the service returns for the requested operations is appended to the
        // response's result list, in the order the returned collection yields them.
        DictionaryOperationResponse response = new DictionaryOperationResponse();

        response.getResults().addAll(
                this.service.performOperations(request.getContext(), request.getDictionaryName(),
                        request.getOperations()));

        return response;
    }

    @PayloadRoot(namespace = NS_URI_DICO, localPart = IMPORT)
    @ResponsePayload
    public DictionaryImportResponse handleImportRequest(@RequestPayload DictionaryImportRequest request) throws D2fsException {
        // Import has no result payload: success is signalled only by the empty response below, and
        // failure only by an exception thrown from importDictionary.
        this.service.importDictionary(request.getContext(), request.getDictionaryName(),
                request.getFormat(), request.getSeparator(), request.getFile());

        return new DictionaryImportResponse();
    }

    @PayloadRoot(namespace = NS_URI_DICO, localPart = EXPORT)
    @ResponsePayload
    public DictionaryExportResponse handleExportRequest(@RequestPayload DictionaryExportRequest request) throws D2fsException, IOException  {
        // The service hands back a DataHandler whose content is fully buffered in memory below, so
        // the whole exported dictionary must fit on the heap.
        DataHandler handler = this.service.exportDictionary(request.getContext(),
                request.getDictionaryName(), request.getFormat(), request.getSeparator());

        InputStream is = handler.getInputStream();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buff = new byte[bufferSize];

        // Copies in 1024-byte chunks until read returns -1 at end of stream; a read of 0 also ends
        // the loop. Example: a 2500-byte export is read as 1024, 1024 and 452 bytes, then -1,
        // leaving 2500 bytes in baos.
        for (int l = is.read(buff); l > 0; l = is.read(buff)) {
            baos.write(buff, 0, l);
        }

        // Convert to attachment
        MtomAttachmentType att = new MtomAttachmentType();
        // toByteArray returns a copy of everything written so far, which is the whole stream
        // because the loop has already drained it.
        att.setValue(baos.toByteArray());

        // Build response
        DictionaryExportResponse response = new DictionaryExportResponse();
        response.setData(att);
        // The name in the response echoes the requested dictionary name, not a value reported by
        // the service.
        response.setName(request.getDictionaryName());

        return response;
    }

    @PayloadRoot(namespace = NS_URI_DICO, localPart = GET_EXPORT_URL)
    @ResponsePayload
    public GetExportDictionaryUrlResponse handleGetExportUrlRequest(@RequestPayload GetExportDictionaryUrlRequest request) throws Exception {
        GetExportDictionaryUrlResponse response = new GetExportDictionaryUrlResponse();

        // The base URL must be set before getExportDictionaryUrl runs, because both calls go to
        // the same shared service; the URL it returns is passed back as the result unchanged.
        this.service.setBaseUrl(request.getBaseUrl());

        response.setResult(
                this.service.getExportDictionaryUrl(request.getContext(),
                        request.getDictionaryName(), request.getFormat(),
                        request.getSeparator()));

        return response;
    }

    @PayloadRoot(namespace = NS_URI_DICO, localPart = GET_IMPORT_URL)
    @ResponsePayload
    public GetImportDictionaryUrlResponse handleGetImportUrlRequest(@RequestPayload GetImportDictionaryUrlRequest request) throws Exception {
        GetImportDictionaryUrlResponse response = new GetImportDictionaryUrlResponse();

        this.service.setBaseUrl(request.getBaseUrl());

        // Unlike the export URL call, this one passes the overwrite flag and no format.
        response.setResult(
                this.service.getImportDictionaryUrl(request.getContext(),
                        request.getDictionaryName(), request.getSeparator(),
                        request.isOverwrite()));

        return response;
    }

    @PayloadRoot(namespace = NS_URI_DICO, localPart = GET_NUMBER_VALUE)
    @ResponsePayload
    public GetDictionaryNumberValueResponse handleGetNumberValueRequest(@RequestPayload GetDictionaryNumberValueRequest request) throws Exception {
        GetDictionaryNumberValueResponse response = new GetDictionaryNumberValueResponse();

        // The number value is looked up by context and object id only; no dictionary name is sent.
        response.setResult(
                this.service.getDictionaryNumberValue(request.getContext(),
                        request.getObjectId()));

        return response;
    }

    @PayloadRoot(namespace = NS_URI_DICO, localPart = SAVE_VERSION)
    @ResponsePayload
    public SaveVersionDictionaryResponse handleSaveVersionRequest(@RequestPayload SaveVersionDictionaryRequest request) throws Exception {
        SaveVersionDictionaryResponse response = new SaveVersionDictionaryResponse();

        // The save-version, import-version and docbase-update handlers share one shape: context,
        // id and attribute list go to the service, and its single return value becomes the
        // response result.
        response.setResult(
                this.service.saveVersionDictionary(
                        request.getContext(), request.getId(), request.getAttributes()));

        return response;
    }

    @PayloadRoot(namespace = NS_URI_DICO, localPart = IMPORT_VERSION)
    @ResponsePayload
    public ImportVersionDictionaryResponse handleImportVersionRequest(@RequestPayload ImportVersionDictionaryRequest request) throws Exception {
        ImportVersionDictionaryResponse response = new ImportVersionDictionaryResponse();

        response.setResult(
                this.service.importVersionDictionary(
                        request.getContext(), request.getId(), request.getAttributes()));

        return response;
    }

    @PayloadRoot(namespace = NS_URI_DICO, localPart = DOCBASE_UPDATE)
    @ResponsePayload
    public RequestDocbaseUpdateResponse handleDocbaseUpdateRequest(@RequestPayload RequestDocbaseUpdateRequest request) throws Exception {
        RequestDocbaseUpdateResponse response = new RequestDocbaseUpdateResponse();

        response.setResult(
                this.service.requestDocbaseUpdate(
                        request.getContext(), request.getId(), request.getAttributes()));

        return response;
    }
}
