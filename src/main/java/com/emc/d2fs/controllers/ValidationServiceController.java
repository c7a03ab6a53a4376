/*
 * Exposes three validation checks as POST endpoints under /validation: uniqueness with a
 * configuration name, attribute constraints for a supplied attribute list, and object constraints
 * from the id alone. Each handler reads context and id from the JSON body, calls the injected
 * IValidationService once, and copies the result into a fresh response. Unlike
 * ThumbnailsServiceController and the VD controllers, no handler here catches exceptions, so
 * anything the service throws, checked or runtime, propagates to Spring without being logged by
 * this class.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IValidationService;
import com.emc.d2fs.services.d2_validation_service.CheckAttributesConstraintsRequest;
import com.emc.d2fs.services.d2_validation_service.CheckAttributesConstraintsResponse;
import com.emc.d2fs.services.d2_validation_service.CheckObjectConstraintsRequest;
import com.emc.d2fs.services.d2_validation_service.CheckObjectConstraintsResponse;
import com.emc.d2fs.services.d2_validation_service.CheckUniquenessRequest;
import com.emc.d2fs.services.d2_validation_service.CheckUniquenessResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Implementation of the IValidationService in REST format
 */
@SuppressWarnings("unused")
@Controller
public class ValidationServiceController extends AbstractController
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////// C O N S T A N T   S E C T I O N //////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String NS_URI_VALIDATION = "/validation";

    /**
     * Literal paths only; attributeConstraints and objectConstraints differ in whether the request
     * body carries attributes.
     */
    private static final String UNIQUENESS       = NS_URI_VALIDATION + "/uniqueness";
    private static final String ATT_CONSTRAINTS  = NS_URI_VALIDATION + "/attributeConstraints";
    private static final String OBJ_CONSTRAINTS  = NS_URI_VALIDATION + "/objectConstraints";

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////// M E M B E R   S E C T I O N //////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private final IValidationService service;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////// C O M P O N E N T   S E C T I O N //////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Autowired
    public ValidationServiceController(final IValidationService service)
    {
        // The constructor parameter has the same name as the field, hence the this qualifier.
        this.service = service;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////// I M P L E M E N T A T I O N   S E C T I O N //////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @RequestMapping(value = UNIQUENESS, method = RequestMethod.POST)
    public @ResponseBody CheckUniquenessResponse handleCheckUniquenessRequest(@RequestBody CheckUniquenessRequest request)
            throws D2fsException
    {
        // No try block: a failure in checkUniqueness leaves the method before anything is
        // returned, so the client never receives a half-filled response.
        CheckUniquenessResponse response = new CheckUniquenessResponse();
        // The configuration name from the request goes to the service with context and id; its
        // answer becomes the success flag.
        response.setSuccess(service.checkUniqueness(request.getContext(), request.getId(), request.getConfigurationName()));
        return response;
    }

    @RequestMapping(value = ATT_CONSTRAINTS, method = RequestMethod.POST)
    public @ResponseBody CheckAttributesConstraintsResponse handleCheckAttributesContstraintsRequest(@RequestBody CheckAttributesConstraintsRequest request)
            throws D2fsException
    {
        CheckAttributesConstraintsResponse response = new CheckAttributesConstraintsResponse();
        // The body's attributes are checked and the attributes the service returns are appended to
        // the response list; a null return makes addAll throw NullPointerException, which
        // propagates because nothing here catches it.
        response.getAttributes().addAll(service.checkAttributesConstraints(request.getContext(), request.getId(), request.getAttributes()));
        return response;
    }

    @RequestMapping(value = OBJ_CONSTRAINTS, method = RequestMethod.POST)
    public @ResponseBody CheckObjectConstraintsResponse handleCheckObjectContstraintsRequest(@RequestBody CheckObjectConstraintsRequest request)
            throws D2fsException
    {
        CheckObjectConstraintsResponse response = new CheckObjectConstraintsResponse();
        // Only context and id are sent, so no caller-supplied attributes take part in this check;
        // results are appended the same way as in the attribute check.
        response.getAttributes().addAll(service.checkObjectConstraints(request.getContext(), request.getId()));
        return response;
    }

}
