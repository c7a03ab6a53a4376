/*
 * Offers two POST endpoints under /vdconvert, convertToVD and convertToSimpleDoc, each reading
 * context and id from a JSON request body and forwarding them to the injected IVDConvertService.
 * The service's answer becomes the response's success flag. Both handlers log every exception,
 * rethrow D2fsException, and for any other exception return a response whose success flag was
 * never set, so those failures reach the client without an error status.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IVDConvertService;
import com.emc.d2fs.services.vdconvert_service.ConvertToSimpleDocRequest;
import com.emc.d2fs.services.vdconvert_service.ConvertToSimpleDocResponse;
import com.emc.d2fs.services.vdconvert_service.ConvertToVDRequest;
import com.emc.d2fs.services.vdconvert_service.ConvertToVDResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Implementation of the IVDConvertService in REST format
 */
@SuppressWarnings("unused")
@Controller
public class VDConvertServiceController extends AbstractController
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////// C O N S T A N T   S E C T I O N //////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String NS_URI_VD_CONVERT = "/vdconvert";

    /**
     * Both paths are literal with no template variables, so all input comes from the JSON body.
     */
    private static final String CONVERT_TO_VD = NS_URI_VD_CONVERT + "/convertToVD";
    private static final String CONVERT_TO_SIMPLE_DOC = NS_URI_VD_CONVERT + "/convertToSimpleDoc";

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////// M E M B E R   S E C T I O N //////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private final IVDConvertService service;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////// C O M P O N E N T   S E C T I O N //////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Autowired
    public VDConvertServiceController(final IVDConvertService vdConvertService)
    {
        // Stored in a final field that is set only here.
        this.service = vdConvertService;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////// I M P L E M E N T A T I O N   S E C T I O N //////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @RequestMapping(value = CONVERT_TO_VD, method = RequestMethod.POST)
    public @ResponseBody ConvertToVDResponse handleConvertToVDRequest(@RequestBody ConvertToVDRequest request)
            throws D2fsException
    {
        // Built before the call so the method has a response to return even when a
        // non-D2fsException is caught.
        ConvertToVDResponse response = new ConvertToVDResponse();

        try
        {
            // Only context and id are forwarded; the result of convertToVD is stored as the
            // success flag.
            response.setSuccess(service.convertToVD(request.getContext(), request.getId()));
        } catch (Exception e)
        {
            // Every exception is logged here; only D2fsException leaves the method, other
            // exceptions end at this catch.
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }

    @RequestMapping(value = CONVERT_TO_SIMPLE_DOC, method = RequestMethod.POST)
    public @ResponseBody ConvertToSimpleDocResponse handleConvertToSimpleDocRequest(@RequestBody ConvertToSimpleDocRequest request)
            throws D2fsException
    {
        // Same pattern as the conversion to a virtual document, mirrored for the opposite
        // direction.
        ConvertToSimpleDocResponse response = new ConvertToSimpleDocResponse();

        try
        {
            // Only context and id are forwarded; the result of convertToSimpleDoc is stored as the
            // success flag.
            response.setSuccess(service.convertToSimpleDoc(request.getContext(), request.getId()));
        } catch (Exception e)
        {
            LOG.error("{}", e);
            
            // Rethrown unchanged so Spring sees the service's own D2fsException; any other type is
            // only logged.
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }
}
