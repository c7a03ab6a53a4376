/*
 * Routes nine dialog-service messages, each to a handler that calls one method of the injected
 * dialog service with fields from the request and wraps the answer in the matching response. All
 * handlers share one error rule: exceptions are logged, a D2fsException is rethrown, and anything
 * else leaves the response's field unset. The getDialog handler also gzip-compresses the dialog
 * XML before returning it. The two values-URL handlers first set the request's base URL on the
 * shared service instance and then ask it for the URL.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDialogService;
import com.emc.d2fs.models.dialog.Dialog;
import com.emc.d2fs.services.dialog_service.CancelDialogRequest;
import com.emc.d2fs.services.dialog_service.CancelDialogResponse;
import com.emc.d2fs.services.dialog_service.GetDialogRequest;
import com.emc.d2fs.services.dialog_service.GetDialogResponse;
import com.emc.d2fs.services.dialog_service.GetExportValuesUrlRequest;
import com.emc.d2fs.services.dialog_service.GetExportValuesUrlResponse;
import com.emc.d2fs.services.dialog_service.GetImportValuesUrlRequest;
import com.emc.d2fs.services.dialog_service.GetImportValuesUrlResponse;
import com.emc.d2fs.services.dialog_service.GetLabelsRequest;
import com.emc.d2fs.services.dialog_service.GetLabelsResponse;
import com.emc.d2fs.services.dialog_service.GetOptionsRequest;
import com.emc.d2fs.services.dialog_service.GetOptionsResponse;
import com.emc.d2fs.services.dialog_service.GetTaxonomyRequest;
import com.emc.d2fs.services.dialog_service.GetTaxonomyResponse;
import com.emc.d2fs.services.dialog_service.IsMemberOfGroupRequest;
import com.emc.d2fs.services.dialog_service.IsMemberOfGroupResponse;
import com.emc.d2fs.services.dialog_service.ValidDialogRequest;
import com.emc.d2fs.services.dialog_service.ValidDialogResponse;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class DialogServiceEndpoint extends AbstractEndpoint {

    /**
     * Every handler in this class is matched on this namespace together with one of the local
     * names below.
     */
    private static final String NS_URI_DIALOG = "http://www.emc.com/d2fs/services/dialog_service";

    private static final String VALID_DIALOG = "validDialogRequest";
    private static final String CANCEL_DIALOG = "cancelDialogRequest";
    private static final String GET_DIALOG = "getDialogRequest";
    private static final String GET_OPTIONS = "getOptionsRequest";
    private static final String GET_TAXONOMY = "getTaxonomyRequest";
    private static final String GET_LABELS = "getLabelsRequest";
    private static final String IS_MEMBER_OF_GROUP = "isMemberOfGroupRequest";
    private static final String GET_EXPORT_VALUES_URL = "getExportValuesUrlRequest";
    private static final String GET_IMPORT_VALUES_URL = "getImportValuesUrlRequest";

    /**
     * A single service object serves all nine handlers, so a setter called on it by one handler
     * acts on the same object the others use.
     */
    private final IDialogService service;

    /**
     * Instantiates a new dialog service endpoint.
     * 
     * @param dialogService
     *            the dialog service
     */

    @Autowired
    public DialogServiceEndpoint(IDialogService dialogService) {
        // Spring supplies the dialog service through this constructor.
        this.service = dialogService;
    }

    /**
     * Handle cancel dialog request.
     * 
     * @param request
     *            the request
     * 
     * @return the canceldialogresponse
     * 
     * @throws D2fsException
     *             the d2fs exception
     */
    @PayloadRoot(namespace = NS_URI_DIALOG, localPart = CANCEL_DIALOG)
    public @ResponsePayload
    CancelDialogResponse handleCancelDialogRequest(@RequestPayload CancelDialogRequest request)
            throws D2fsException {

        CancelDialogResponse cancelDialogresponse = new CancelDialogResponse();
        try {
            // Cancel and validate have the same shape: context, id, dialog name and attributes go
            // to the service, and the returned dialog is set on the response.
            cancelDialogresponse.setDialog(service.cancelDialog(request.getContext(), request.getId(),
                    request.getDialogName(), request.getAttributes()));

        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return cancelDialogresponse;
    }

    /**
     * Handle valide dialog request.
     *
     * @param request
     *            the request
     *
     * @return the validedialogresponse
     *
     * @throws D2fsException
     *             the d2fs exception
     */

    @PayloadRoot(namespace = NS_URI_DIALOG, localPart = VALID_DIALOG)
    public @ResponsePayload
    ValidDialogResponse handleValidDialogRequest(@RequestPayload ValidDialogRequest request) throws D2fsException {

        ValidDialogResponse validDialogresponse = new ValidDialogResponse();
        try {
            validDialogresponse.setDialog(service.validDialog(request.getContext(), request.getId(),
                    request.getDialogName(), request.getAttributes()));

        } catch (Exception e) {
            // A failure other than D2fsException is only logged, so the caller receives a response
            // with no dialog.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return validDialogresponse;
    }

    /**
     * HandleGetDialogRequest.
     * 
     * @param request
     *            the request
     * 
     * @return the getDailogResponse
     * @throws D2fsException
     */

    @PayloadRoot(namespace = NS_URI_DIALOG, localPart = GET_DIALOG)
    public @ResponsePayload
    GetDialogResponse handleGetDialogRequest(@RequestPayload GetDialogRequest request) throws D2fsException {

        GetDialogResponse getDialogResponse = new GetDialogResponse();
        try {
            // The dialog arrives with its XML as a string; the steps below replace that string
            // with compressed bytes before the dialog is sent.
            Dialog dialog = service.getDialog(request.getContext(), request.getId(), request.getDialogName(),
                    request.getAttributes());
            String dialogContent = dialog.getXmlContent();
            // When the dialog has no XML content, it is passed on untouched and neither field is
            // changed.
            if (dialogContent != null) {
                LOG.debug("XML Content: {}", dialogContent);
                
                // Logs the character count before compression; the byte count after is logged
                // further down so the two can be compared in debug output.
                LOG.debug("Avant {}", dialogContent.length());
                byte[] responseBodyBytes;
                // UTF-8 is named explicitly so the bytes do not depend on the platform's default
                // charset; the checked UnsupportedEncodingException is handled by the catch below.
                responseBodyBytes = dialogContent.getBytes("UTF-8");
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                GZIPOutputStream out = new GZIPOutputStream(result);
                out.write(responseBodyBytes);
                // close must come before toByteArray, because it finishes the deflater and writes
                // the gzip trailer; without it the array would hold an incomplete stream.
                out.close();
                byte[] resultZipped = result.toByteArray();
                LOG.debug("Apres {}", resultZipped.length);
                // The compressed bytes go into xmlData and xmlContent is cleared, so a returned
                // dialog carries its XML in only one of the two fields.
                dialog.setXmlData(resultZipped);
                dialog.setXmlContent(null);

            }

            // Setting the dialog after the compression means a failure there leaves the response
            // without a dialog rather than with half-converted data.
            getDialogResponse.setDialog(dialog);
            
        } catch (Exception e) {
            // This catch also covers the compression steps, so an IOException from them is logged
            // and swallowed rather than rethrown.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return getDialogResponse;
    }

    /**
     * HandleGetOptionsRequest.
     * 
     * @param request
     *            the request
     * 
     * @return the getOptionsResponse
     * 
     * @throws D2fsException
     *             the d2 fs exception
     */
    @PayloadRoot(namespace = NS_URI_DIALOG, localPart = GET_OPTIONS)
    public @ResponsePayload
    GetOptionsResponse handleGetOptionsRequest(@RequestPayload GetOptionsRequest request) throws D2fsException {

        GetOptionsResponse getOptionsResponse = new GetOptionsResponse();
        try {
            // Options, taxonomy and labels take only the context and attributes, with no object id
            // or dialog name.
            getOptionsResponse.setDialog(service.getOptions(request.getContext(), request.getAttributes()));

        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return getOptionsResponse;
    }

    /**
     * HandleGetTaxonomyRequest.
     * 
     * @param request
     *            the request
     * 
     * @return the getTaxonomyResponse
     * 
     * @throws D2fsException
     *             the d2 fs exception
     */
    @PayloadRoot(namespace = NS_URI_DIALOG, localPart = GET_TAXONOMY)
    public @ResponsePayload
    GetTaxonomyResponse handleGetTaxonomyRequest(@RequestPayload GetTaxonomyRequest request) throws D2fsException {

        GetTaxonomyResponse getTaxonomyResponse = new GetTaxonomyResponse();
        try {
            // Like getOptions, the service's answer is stored in the response's dialog field.
            getTaxonomyResponse.setDialog(service.getTaxonomy(request.getContext(), request.getAttributes()));

        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return getTaxonomyResponse;
    }

    /**
     * HandleGetLabelsRequest.
     * 
     * @param request
     *            the request
     * 
     * @return the GetLabelsResponse
     * 
     * @throws D2fsException
     *             the d2 fs exception
     */
    @PayloadRoot(namespace = NS_URI_DIALOG, localPart = GET_LABELS)
    public @ResponsePayload
    GetLabelsResponse handleGetLabelsRequest(@RequestPayload GetLabelsRequest request) throws D2fsException {

        GetLabelsResponse getLabelsResponse = new GetLabelsResponse();
        try {
            // Same pattern again: context and attributes in, dialog out.
            getLabelsResponse.setDialog(service.getLabels(request.getContext(), request.getAttributes()));

        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return getLabelsResponse;
    }

    /**
     * Handle is member of group request.
     *
     * @param request
     *            the request
     *
     * @return the is member of group response
     *
     * @throws D2fsException
     */

    @PayloadRoot(namespace = NS_URI_DIALOG, localPart = IS_MEMBER_OF_GROUP)
    public @ResponsePayload
    IsMemberOfGroupResponse handleIsMemberOfGroupRequest(@RequestPayload IsMemberOfGroupRequest request)
            throws D2fsException {

        IsMemberOfGroupResponse response = new IsMemberOfGroupResponse();
        try {

            // The service's answer becomes the response's result without being inspected here.
            response.setResult(service.isMemberOfGroup(request.getContext(), request.getAttributes()));

        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Builds the import-values URL response from the request's context and separator.
     */
    @PayloadRoot(namespace = NS_URI_DIALOG, localPart = GET_IMPORT_VALUES_URL)
    public @ResponsePayload
    GetImportValuesUrlResponse handleGetImportValuesUrlRequest(@RequestPayload GetImportValuesUrlRequest request) throws D2fsException {

        GetImportValuesUrlResponse getImportValuesUrlResponse = new GetImportValuesUrlResponse();
        try {
            // The base URL is set before getImportValuesUrl runs, since that call takes no URL
            // argument of its own.
            service.setBaseUrl(request.getBaseUrl());
            getImportValuesUrlResponse.setResult(service.getImportValuesUrl(request.getContext(), request.getSeparator()));

        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return getImportValuesUrlResponse;
    }

    /**
     * Export mirrors import but also passes the requested format along with the separator.
     */
    @PayloadRoot(namespace = NS_URI_DIALOG, localPart = GET_EXPORT_VALUES_URL)
    public @ResponsePayload
    GetExportValuesUrlResponse handleGetExportValuesUrlRequest(@RequestPayload GetExportValuesUrlRequest request) throws D2fsException {

        GetExportValuesUrlResponse getExportValuesUrlResponse = new GetExportValuesUrlResponse();
        try {
            // As in the import handler, the base URL is set first on the same shared service
            // instance.
            service.setBaseUrl(request.getBaseUrl());
            getExportValuesUrlResponse.setResult(service.getExportValuesUrl(request.getContext(), request.getFormat(), request.getSeparator()));

        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        // If setBaseUrl or the export call fails with anything other than a D2fsException, this
        // response is returned with no result.
        return getExportValuesUrlResponse;
    }
}
