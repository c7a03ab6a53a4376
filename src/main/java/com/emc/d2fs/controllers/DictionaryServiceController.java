/*
 * Spring MVC controller that exposes a shared dictionary service as a set of POST endpoints under
 * the dictionary path, one handler per constant declared below. Most handlers take a JSON body
 * bound to a request object, pass its context and the remaining fields straight to the injected
 * service, and wrap the result in a new response object. Import instead reads a multipart upload
 * whose JSON request arrives as a form parameter. Export writes the service's data directly to the
 * servlet output stream. The two URL handlers set a base URL on the service before asking it for a
 * URL, so that order of calls matters there.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDictionaryService;
import com.emc.d2fs.json.JaxbJacksonObjectMapper;
import com.emc.d2fs.services.d2_dictionary_service.DictionaryExportRequest;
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
import com.emc.d2fs.services.d2_dictionary_service.RequestDocbaseUpdateRequest;
import com.emc.d2fs.services.d2_dictionary_service.RequestDocbaseUpdateResponse;
import com.emc.d2fs.services.d2_dictionary_service.SaveVersionDictionaryRequest;
import com.emc.d2fs.services.d2_dictionary_service.SaveVersionDictionaryResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.activation.DataHandler;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * RESTful service controller for the D2Fs Dictionary service.
 * 
 */
@Controller
public class DictionaryServiceController extends AbstractController {

    /** The Constant NS_URI_DICO. */
    public static final String NS_URI_DICO = "/dictionary";

    /** The Constant OPERATION. */
    public static final String OPERATION = NS_URI_DICO + "/operation";

    /** The Constant IMPORT. */
    public static final String IMPORT = NS_URI_DICO + "/import";

    /** The Constant EXPORT. */
    public static final String EXPORT = NS_URI_DICO + "/export";

    /** The Constant GET_EXPORT_URL. */
    public static final String GET_EXPORT_URL = NS_URI_DICO + "/getExportUrl";

    /** The Constant GET_IMPORT_URL. */
    public static final String GET_IMPORT_URL = NS_URI_DICO + "/getImportUrl";

    /** The Constant GET_NUMBER_VALUE. */
    public static final String GET_NUMBER_VALUE = NS_URI_DICO
            + "/getNumberValue";

    /** The Constant SAVE_VERSION. */
    public static final String SAVE_VERSION = NS_URI_DICO
            + "/saveVersionDictionary";

    /** The Constant IMPORT_VERSION. */
    public static final String IMPORT_VERSION = NS_URI_DICO
            + "/importVersionDictionary";

    /** The Constant DOCBASE_UPDATE. */
    public static final String DOCBASE_UPDATE = NS_URI_DICO
            + "/requestDocbaseUpdate";

    /**
     * <p>
     * {@link IDictionaryService}
     * </p>
     * 
     */
    private final IDictionaryService service;

    /**
     * The Constant REQUEST_PARAM.
     * 
     */
    private static final String REQUEST_PARAM = "request";

    /**
     * Constructor injection supplies the only collaborator; because the field is final, every
     * handler uses this same service instance.
     */
    @Autowired
    public DictionaryServiceController(IDictionaryService service) {
        this.service = service;
    }

    /**
     * Handle operation request.
     * 
     * @param request
     *            the request
     * @return the dictionary operation response
     * @throws D2fsException
     */
    @RequestMapping(value = OPERATION, method = RequestMethod.POST)
    public @ResponseBody
    DictionaryOperationResponse handleOperationRequest(
            @RequestBody DictionaryOperationRequest request)
            throws D2fsException {
        // The response starts with an empty result list, and all results returned by
        // performOperations for the given context, dictionary name and operation list are added to
        // it in the order the service returns them.
        final DictionaryOperationResponse response =
                new DictionaryOperationResponse();
        response.getResults().addAll(
                service.performOperations(request.getContext(),
                        request.getDictionaryName(), request.getOperations()));
        return response;
    }

    /**
     * Handle import request.
     * 
     * @param request
     *            the request
     * @return the dictionary import response
     * @throws D2fsException
     *             the exception
     */
    @RequestMapping(value = IMPORT, method = RequestMethod.POST)
    public @ResponseBody
    DictionaryImportResponse handleImportRequest(
            final HttpServletRequest request) throws D2fsException {

        // The dictionary settings come from the "request" form parameter as JSON text, not from
        // the request body, because the body carries the uploaded files.
        try {
            final JaxbJacksonObjectMapper mapper =
                    new JaxbJacksonObjectMapper();
            final DictionaryImportRequest importRequest =
                    mapper.readValue(request.getParameter(REQUEST_PARAM),
                            DictionaryImportRequest.class);
            // The cast requires a multipart request; any other request fails here, and that
            // failure is handled by the catch below.
            final MultipartHttpServletRequest multiRequest =
                    (MultipartHttpServletRequest) request;

            // Each uploaded file is imported by its own service call with the same context,
            // dictionary name, format and separator, so two files mean two imports; with no files,
            // no import is made and an empty response is still returned.
            for (final Map.Entry<String, MultipartFile> entry : multiRequest
                    .getFileMap().entrySet()) {
                final MultipartFile file = entry.getValue();
                // The part's declared content type travels with its stream so the service can see
                // what kind of data it was sent.
                final DataHandler handler =
                        new DataHandler(file.getInputStream(),
                                file.getContentType());
                service.importDictionary(importRequest.getContext(),
                        importRequest.getDictionaryName(),
                        importRequest.getFormat(),
                        importRequest.getSeparator(), handler);
            }
        } catch (final Exception e) {
            // Only a D2fsException is rethrown to the caller; any other exception, such as a JSON
            // parse error or the cast failure, is logged and the method falls through to return
            // the empty response.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        // The import response carries no data; success is signalled only by the absence of a
        // D2fsException.
        return new DictionaryImportResponse();
    }

    /**
     * Handle export request.
     * 
     * @param request
     *            the request
     * @param response
     *            the http response
     * @throws D2fsException
     *             the exception
     */
    @RequestMapping(value = EXPORT, method = RequestMethod.POST)
    public @ResponseBody
    void handleExportRequest(@RequestBody DictionaryExportRequest request,
            HttpServletResponse response) throws D2fsException {

        // The service builds the export in the requested format with the given separator and
        // returns it as a DataHandler, which supplies both the bytes and their content type.
        final DataHandler handler =
                service.exportDictionary(request.getContext(),
                        request.getDictionaryName(), request.getFormat(),
                        request.getSeparator());

        // The content type is set before any body bytes are written to the response stream.
        response.setContentType(handler.getContentType());
        InputStream inputStream = null;
        OutputStream outputStream = null;

        // Running total of bytes copied, later used as the content length; for example a 2500-byte
        // export is read as 1024, 1024 and 452 bytes, giving 2500.
        int contentLength = 0;
        try {
            inputStream = handler.getInputStream();
            outputStream = response.getOutputStream();
            final int BUFFER_SIZE = 1024;
            final byte buff[] = new byte[BUFFER_SIZE];
            int bytesRead = inputStream.read(buff);
            // Copying stops as soon as a read returns no bytes, which covers the end-of-stream
            // value of -1.
            while (bytesRead > 0) {
                outputStream.write(buff, 0, bytesRead);
                contentLength += bytesRead;
                bytesRead = inputStream.read(buff);
            }
        } catch (final Exception e) {
            // Any read or write failure is reported as a D2fsException wrapping the original
            // cause.
            throw new D2fsException(e);
        } finally {
            // The response stream is flushed and closed whether or not the copy succeeded, and a
            // failure while closing is also wrapped in a D2fsException.
            try {
                outputStream.flush();
                outputStream.close();
            } catch (final Exception e) {
                throw new D2fsException(e);
            }
        }

        // Records the number of bytes counted during the copy as the response length.
        response.setContentLength(contentLength);
    }

    /**
     * Handle get export url request.
     * 
     * @param request
     *            the request
     * @return the get export dictionary url response
     */
    @RequestMapping(value = GET_EXPORT_URL, method = RequestMethod.POST)
    public @ResponseBody
    GetExportDictionaryUrlResponse handleGetExportUrlRequest(
            @RequestBody GetExportDictionaryUrlRequest request) throws Exception {
        final GetExportDictionaryUrlResponse response =
                new GetExportDictionaryUrlResponse();
        // The base URL from the request is stored on the service first, because the export URL it
        // returns next is built by that service.
        service.setBaseUrl(request.getBaseUrl());
        response.setResult(service.getExportDictionaryUrl(
                request.getContext(), request.getDictionaryName(),
                request.getFormat(), request.getSeparator()));
        return response;
    }

    /**
     * Handle get import url request.
     * 
     * @param request
     *            the request
     * @return the get import dictionary url response
     */
    @RequestMapping(value = GET_IMPORT_URL, method = RequestMethod.POST)
    public @ResponseBody
    GetImportDictionaryUrlResponse handleGetImportUrlRequest(
            @RequestBody GetImportDictionaryUrlRequest request) throws Exception {
        final GetImportDictionaryUrlResponse response =
                new GetImportDictionaryUrlResponse();
        service.setBaseUrl(request.getBaseUrl());
        // Unlike the export URL, the import URL takes no format but does take the overwrite flag,
        // which is passed through from the request unchanged.
        response.setResult(service.getImportDictionaryUrl(
                request.getContext(), request.getDictionaryName(),
                request.getSeparator(), request.isOverwrite()));
        return response;
    }

    /**
     * Handle get number value request.
     * 
     * @param request
     *            the request
     * @return the gets the dictionary number value response
     */
    @RequestMapping(value = GET_NUMBER_VALUE, method = RequestMethod.POST)
    public @ResponseBody
    GetDictionaryNumberValueResponse handleGetNumberValueRequest(
            @RequestBody GetDictionaryNumberValueRequest request)
            throws Exception {
        final GetDictionaryNumberValueResponse response =
                new GetDictionaryNumberValueResponse();
        // The number value is looked up by object id alone, together with the context; no
        // dictionary name is sent.
        response.setResult(service.getDictionaryNumberValue(
                request.getContext(), request.getObjectId()));
        return response;
    }

    /**
     * Handle save version request.
     * 
     * @param request
     *            the request
     * @return the save version dictionary response
     */
    @RequestMapping(value = SAVE_VERSION, method = RequestMethod.POST)
    public @ResponseBody
    SaveVersionDictionaryResponse handleSaveVersionRequest(
            @RequestBody SaveVersionDictionaryRequest request) throws Exception {
        final SaveVersionDictionaryResponse response =
                new SaveVersionDictionaryResponse();
        // Saving a version passes the object id and its attribute set to the service, and the
        // service's result is returned as is.
        response.setResult(service.saveVersionDictionary(request.getContext(),
                request.getId(), request.getAttributes()));
        return response;
    }

    /**
     * Handle import version request.
     * 
     * @param request
     *            the request
     * @return the import version dictionary response
     */
    @RequestMapping(value = IMPORT_VERSION, method = RequestMethod.POST)
    public @ResponseBody
    ImportVersionDictionaryResponse handleImportVersionRequest(
            @RequestBody ImportVersionDictionaryRequest request)
            throws Exception {
        final ImportVersionDictionaryResponse response =
                new ImportVersionDictionaryResponse();
        // Importing a version uses the same context, id and attributes shape as saving one, but
        // calls the import operation of the service.
        response.setResult(service.importVersionDictionary(request.getContext(),
                request.getId(), request.getAttributes()));
        return response;
    }

    /**
     * Handle docbase update request.
     * 
     * @param request
     *            the request
     * @return the request docbase update response
     */
    @RequestMapping(value = DOCBASE_UPDATE, method = RequestMethod.POST)
    public @ResponseBody
    RequestDocbaseUpdateResponse handleDocbaseUpdateRequest(
            @RequestBody RequestDocbaseUpdateRequest request) throws Exception {
        final RequestDocbaseUpdateResponse response =
                new RequestDocbaseUpdateResponse();
        // The docbase update request is forwarded with the id and attributes, and whatever result
        // the service gives is placed in the response.
        response.setResult(service.requestDocbaseUpdate(request.getContext(),
                request.getId(), request.getAttributes()));
        return response;
    }
}
