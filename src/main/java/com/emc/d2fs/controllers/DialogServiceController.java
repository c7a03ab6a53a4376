/*
 * Exposes D2 dialog operations as POST endpoints under /dialog. Each handler takes a JSON-bound
 * request object, passes its fields to the injected IDialogService and wraps the result in a
 * matching response object. Every handler catches in the same way: a D2fsException from the
 * service is logged and rethrown, and any other exception is logged, after which the already-built
 * response is returned with its result left unset. The getDialog handler also gzip-compresses the
 * dialog's XML text into a byte field before returning it. The two URL handlers pass the request's
 * base URL to the service through a separate setter call before asking for the URL.
 */
package com.emc.d2fs.controllers;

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
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * RESTful service controller about D2 Dialogs.
 * 
 */
@Controller
public class DialogServiceController extends AbstractController {

    /**
     * Common prefix for every mapping below; changing it moves all nine dialog endpoints together.
     */
    private static final String NS_URI_DIALOG = "/dialog";

    private static final String VALID_DIALOG = NS_URI_DIALOG
            + "/validDialog";

    private static final String CANCEL_DIALOG = NS_URI_DIALOG
            + "/cancelDialog";

    private static final String GET_DIALOG = NS_URI_DIALOG + "/getDialog";

    private static final String GET_OPTIONS = NS_URI_DIALOG + "/getOptions";

    private static final String GET_TAXONOMY = NS_URI_DIALOG + "/getTaxonomy";

    private static final String GET_LABELS = NS_URI_DIALOG + "/getLabels";

    private static final String IS_MEMBER_OF_GROUP = NS_URI_DIALOG
            + "/isMemberOfGroup";

    private static final String GET_EXPORT_VALUES_URL = NS_URI_DIALOG
            + "/getExportValuesUrl";

    private static final String GET_IMPORT_VALUES_URL = NS_URI_DIALOG
            + "/getImportValuesUrl";

    /**
     * <p>
     * {@link IDialogService}
     * </p>
     * 
     */
    private final IDialogService service;

    /**
     * Spring supplies the dialog service through this constructor, and the final field means every
     * handler calls the same instance for the controller's lifetime.
     */
    @Autowired
    public DialogServiceController(IDialogService dialogService) {
        this.service = dialogService;
    }

    /**
     * Cancels a D2 Dialog.
     * 
     * @param request
     *            the request
     * @return the response
     * @throws D2fsException
     *             the exception
     */
    @RequestMapping(value = CANCEL_DIALOG, method = RequestMethod.POST)
    public @ResponseBody
    CancelDialogResponse handleCancelDialogRequest(
            @RequestBody CancelDialogRequest request) throws D2fsException {
        // The response is created before the call so there is always an object to return, even
        // when a non-D2fsException is swallowed below.
        CancelDialogResponse response = new CancelDialogResponse();
        try {
            // Context, id, dialog name and attributes go to the service unchanged, and the dialog
            // it returns becomes the response payload as-is.
            response.setDialog(service.cancelDialog(request.getContext(),
                    request.getId(), request.getDialogName(),
                    request.getAttributes()));
        } catch (final Exception e) {
            // Every failure is logged first; only D2fsException is rethrown, so any other
            // exception yields a normal response whose dialog is never set.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Validates an D2 Dialog.
     * 
     * @param request
     *            the request
     * @return the response
     * @throws D2fsException
     *             the exception
     */
    @RequestMapping(value = VALID_DIALOG, method = RequestMethod.POST)
    public @ResponseBody
    ValidDialogResponse handleValidDialogRequest(
            @RequestBody ValidDialogRequest request) throws D2fsException {
        ValidDialogResponse response = new ValidDialogResponse();
        try {
            // Same call shape as cancelDialog but routed to validDialog; the returned dialog is
            // stored in the response without change.
            response.setDialog(service.validDialog(request.getContext(),
                    request.getId(), request.getDialogName(),
                    request.getAttributes()));
        } catch (final Exception e) {
            // D2fsException propagates to the caller; other exceptions end here and the response
            // goes back without a dialog.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Retrieve the D2 Dialog content.
     * 
     * @param request
     *            the request
     * @return the response
     * @throws D2fsException
     *             the exception
     */
    @RequestMapping(value = GET_DIALOG, method = RequestMethod.POST)
    public @ResponseBody
    GetDialogResponse handleGetDialogRequest(
            @RequestBody GetDialogRequest request) throws D2fsException {
        GetDialogResponse response = new GetDialogResponse();
        try {
            // The dialog is fetched first, then its XML text is replaced with a gzip-compressed
            // copy when there is any.
            final Dialog dialog =
                    service.getDialog(request.getContext(), request.getId(),
                            request.getDialogName(), request.getAttributes());

            // A null dialog would throw here and be logged by the catch block, leaving the
            // response empty.
            final String dialogContent = dialog.getXmlContent();
            // A dialog without XML text skips compression and is returned exactly as the service
            // produced it.
            if (dialogContent != null) {
                LOG.debug("XML Content: {}", dialogContent);
                // The before size counts characters while the after size counts compressed bytes,
                // so for non-ASCII text the two are not measured in the same unit.
                LOG.debug("Size Before {}", dialogContent.length());

                // Encoding explicitly as UTF-8 makes the compressed bytes independent of the
                // platform default charset.
                final byte[] responseBodyBytes =
                        dialogContent.getBytes("UTF-8");
                final ByteArrayOutputStream result =
                        new ByteArrayOutputStream();
                // The gzip stream writes into the in-memory buffer, so nothing reaches the client
                // until the bytes are stored on the dialog.
                final GZIPOutputStream out = new GZIPOutputStream(result);
                out.write(responseBodyBytes);
                // close has to run before toByteArray, because it finishes the deflate data and
                // writes the gzip trailer into result; read earlier, the bytes would be
                // incomplete.
                out.close();

                LOG.debug(out.toString());
                final byte[] resultZipped = result.toByteArray();

                LOG.debug("Size After {}", resultZipped.length);

                // The compressed bytes replace the text and the XML string is cleared, so the
                // response carries only the byte form and the caller must gunzip xmlData to get
                // the XML back.
                dialog.setXmlData(resultZipped);
                dialog.setXmlContent((String) null);
            }
            response.setDialog(dialog);
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Retrieve the D2 Options definition.
     * 
     * @param request
     *            the request
     * @return the response
     * @throws D2fsException
     *             the exception
     */
    @RequestMapping(value = GET_OPTIONS, method = RequestMethod.POST)
    public @ResponseBody
    GetOptionsResponse handleGetOptionsRequest(
            @RequestBody GetOptionsRequest request) throws D2fsException {
        GetOptionsResponse response = new GetOptionsResponse();
        try {
            // Options need only the context and attributes, with no id or dialog name; the result
            // is stored through setDialog like the other dialog calls.
            response.setDialog(service.getOptions(request.getContext(),
                    request.getAttributes()));
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Retrieve the D2 Taxonomy definition.
     * 
     * @param request
     *            the request
     * @return the response
     * @throws D2fsException
     *             the exception
     */
    @RequestMapping(value = GET_TAXONOMY, method = RequestMethod.POST)
    public @ResponseBody
    GetTaxonomyResponse handleGetTaxonomyRequest(
            @RequestBody GetTaxonomyRequest request) throws D2fsException {
        GetTaxonomyResponse response = new GetTaxonomyResponse();
        try {
            // Same shape as getOptions, dispatched to getTaxonomy with the context and attributes
            // only.
            response.setDialog(service
                    .getTaxonomy(request.getContext(), request.getAttributes()));
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Retrieve the D2 Labels Values
     * 
     * @param request
     *            the request
     * @return the response
     * @throws D2fsException
     *             the exception
     */
    @RequestMapping(value = GET_LABELS, method = RequestMethod.POST)
    public @ResponseBody
    GetLabelsResponse handleGetLabelsRequest(
            @RequestBody GetLabelsRequest request) throws D2fsException {
        GetLabelsResponse response = new GetLabelsResponse();
        try {
            // Same shape again, dispatched to getLabels; the returned object is stored through
            // setDialog.
            response.setDialog(service
                    .getLabels(request.getContext(), request.getAttributes()));
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Check if user belongs to a group.
     * 
     * @param request
     *            the request
     * @return the response
     * @throws D2fsException
     *             the exception
     */
    @RequestMapping(value = IS_MEMBER_OF_GROUP, method = RequestMethod.POST)
    public @ResponseBody
    IsMemberOfGroupResponse handleIsMemberOfGroupRequest(
            @RequestBody IsMemberOfGroupRequest request) throws D2fsException {
        IsMemberOfGroupResponse response = new IsMemberOfGroupResponse();
        try {
            // The membership answer is stored with setResult rather than setDialog; after a
            // swallowed exception it stays at the response's default value.
            response.setResult(service.isMemberOfGroup(request.getContext(),
                    request.getAttributes()));
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Generate a URL for uploading an import values file to the D2 server
     * side.
     * 
     * @param request
     *            the request
     * @return the response
     * @throws D2fsException
     *             exception
     */
    @RequestMapping(value = GET_IMPORT_VALUES_URL, method = RequestMethod.POST)
    public @ResponseBody
    GetImportValuesUrlResponse handleGetImportValuesUrlRequest(
            @RequestBody GetImportValuesUrlRequest request)
            throws D2fsException {
        GetImportValuesUrlResponse response = new GetImportValuesUrlResponse();
        try {
            // The request's base URL reaches the service only through setBaseUrl, so this call
            // must come before getImportValuesUrl, which is given just the context and separator.
            service.setBaseUrl(request.getBaseUrl());
            response.setResult(service.getImportValuesUrl(request.getContext(),
                    request.getSeparator()));
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Generate a URL for exporting values content.
     * 
     * @param request
     *            the request
     * @return the response
     * @throws D2fsException
     *             exception
     */
    @RequestMapping(value = GET_EXPORT_VALUES_URL, method = RequestMethod.POST)
    public @ResponseBody
    GetExportValuesUrlResponse handleGetExportValuesUrlRequest(
            @RequestBody GetExportValuesUrlRequest request)
            throws D2fsException {
        GetExportValuesUrlResponse response = new GetExportValuesUrlResponse();
        try {
            // As with import, the base URL is set on the service first; the export URL then takes
            // the context, format and separator.
            service.setBaseUrl(request.getBaseUrl());
            response.setResult(service.getExportValuesUrl(request.getContext(),
                    request.getFormat(), request.getSeparator()));
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
}
