/*
 * Maps virtual document operations (reading a structure, adding, moving and removing children,
 * setting child binding versions, inserting inherited components) to POST endpoints under
 * /vdcontent, each forwarding to the injected IVDContentService. Read, add and move come in a
 * request-object form and a path form; remove, binding and inherited insert exist only in the path
 * form, which takes a bare Context body, identifiers from the URL and optional attributes as a
 * request parameter. Each handler builds its response first, sets the service result inside try,
 * logs any exception, rethrows D2fsException and otherwise returns the response unset.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IVDContentService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.services.vdcontent_service.AddVDChildRequest;
import com.emc.d2fs.services.vdcontent_service.AddVDChildResponse;
import com.emc.d2fs.services.vdcontent_service.GetVDContentRequest;
import com.emc.d2fs.services.vdcontent_service.GetVDContentResponse;
import com.emc.d2fs.services.vdcontent_service.InsertVDInheritedComponentResponse;
import com.emc.d2fs.services.vdcontent_service.MoveVDChildRequest;
import com.emc.d2fs.services.vdcontent_service.MoveVDChildResponse;
import com.emc.d2fs.services.vdcontent_service.RemoveVDChildResponse;
import com.emc.d2fs.services.vdcontent_service.SetVDChildBindingVersionsResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Implementation of the IVDContentService in REST format
 */
@SuppressWarnings("unused")
@Controller
public class VDContentServiceController extends AbstractController
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////// C O N S T A N T   S E C T I O N //////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String NS_URI_VD_CONTENT = "/vdcontent";

    /**
     * Literal paths such as /vdcontent/getVDContent and /vdcontent/addVDContent also fit the
     * /vdcontent/{id} template below; Spring picks the literal pattern as the more specific match,
     * so these keep reaching their own handlers.
     */
    private static final String GET_CONTENT                         = NS_URI_VD_CONTENT + "/getVDContent";
    /**
     * Single-segment template: POST /vdcontent/abc binds "abc" as the id whose structure is read.
     */
    private static final String GET_CONTENT_BY_ID                   = NS_URI_VD_CONTENT + "/{id}";
    private static final String ADD_VD_CHILD                        = NS_URI_VD_CONTENT + "/addVDContent";
    /**
     * Variables bind by name, in this order: /vdcontent/addVDContent/p1/2/c1 gives vdId p1,
     * childIdx 2 and childId c1. childIdx is bound as an int, so a non-numeric segment is rejected
     * by Spring's conversion before the handler runs.
     */
    private static final String ADD_VD_CHILD_BY_ID                  = NS_URI_VD_CONTENT + "/addVDContent/{vdId}/{childIdx}/{childId}";
    private static final String MOVE_VD_CHILD                       = NS_URI_VD_CONTENT + "/moveVDContent";
    /**
     * Five segments bound by name; unlike childIdx, moveNum and toNum are bound as Strings and
     * passed through unparsed, so any text in those segments reaches the service.
     */
    private static final String MOVE_VD_CHILD_BY_ID                 = NS_URI_VD_CONTENT + "/moveVDContent/{srcParentId}/{tgtParentId}/{moveId}/{moveNum}/{toNum}";
    /**
     * Remove has only this path form; the child is addressed by its index under parentId, and
     * childIdx is converted to an int as in the add path.
     */
    private static final String REMOVE_VD_CHILD                     = NS_URI_VD_CONTENT + "/removeVDContent/{parentId}/{childIdx}";
    private static final String SET_VD_CHILD_BINDING_VERSIONS       = NS_URI_VD_CONTENT + "/setVDChildBindingVersions/{parentId}/{childId}/{versionLabel}";
    /**
     * overrideExistingComponent is bound as a boolean, so the last segment must be a value Spring
     * converts to a boolean, such as true or false, for the request to reach the handler.
     */
    private static final String INSERT_VD_INHERITED_COMPONENTS      = NS_URI_VD_CONTENT + "/insertVDInherited/{srcVdId}/{vdTemplateName}/{inheritedComponentId}/{overrideExistingComponent}";
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////// M E M B E R   S E C T I O N //////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private final IVDContentService service;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////// C O M P O N E N T   S E C T I O N //////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Autowired
    public VDContentServiceController(final IVDContentService vdContentService)
    {
        // Injected once into a final field; apart from this reference the handlers keep no state.
        this.service = vdContentService;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////// I M P L E M E N T A T I O N   S E C T I O N //////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @RequestMapping(value = GET_CONTENT, method = RequestMethod.POST)
    public @ResponseBody GetVDContentResponse handleGetContentRootRequest(@RequestBody GetVDContentRequest request)
            throws D2fsException
    {
        // Built before the call and returned as is when a non-D2fsException is caught below.
        GetVDContentResponse response = new GetVDContentResponse();

        try
        {
            // Both read endpoints pass null as the third argument of getVDContent, so callers of
            // this controller cannot supply that value.
            response.setNode(service.getVDContent(request.getContext(), request.getId(), null));
        } catch (Exception e)
        {
            // Every exception is logged before the type check; only D2fsException leaves the
            // method.
            LOG.error("{}", e);
            
            if(e instanceof D2fsException)
                throw (D2fsException)e;
        }

        return response;
    }

    /**
     * Overload selected by path, not by signature: the body here is a bare Context and the id
     * comes from the URL.
     */
    @RequestMapping(value = GET_CONTENT_BY_ID, method = RequestMethod.POST)
    public @ResponseBody GetVDContentResponse handleGetContentRootRequest(@RequestBody Context context,
                                                                          @PathVariable("id") String id)
            throws D2fsException
    {
        GetVDContentResponse response = new GetVDContentResponse();

        try
        {
            response.setNode(service.getVDContent(context, id, null));
        } catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }

    @RequestMapping(value = ADD_VD_CHILD, method = RequestMethod.POST)
    public @ResponseBody AddVDChildResponse handleAddVDChildRequest(@RequestBody AddVDChildRequest request)
            throws D2fsException
    {
        AddVDChildResponse response = new AddVDChildResponse();

        try
        {
            // Request fields go to the service in its parameter order: context, vdId, childIdx,
            // childId, attributes; the service's answer becomes the success flag.
            response.setSuccess(service.addVDChild(request.getContext(), 
                                                   request.getVdId(),
                                                   request.getChildIdx(),
                                                   request.getChildId(),
                                                   request.getAttributes()));
        } catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }

    @RequestMapping(value = MOVE_VD_CHILD, method = RequestMethod.POST)
    public @ResponseBody MoveVDChildResponse handleMoveVDChildRequest(@RequestBody MoveVDChildRequest request)
            throws D2fsException
    {
        // Filled only if moveVDChild returns normally; otherwise it is returned with success never
        // set or replaced by a rethrown D2fsException.
        MoveVDChildResponse response = new MoveVDChildResponse();

        try
        {
            // Forwarded in the same order the path-based move handler uses: source parent, target
            // parent, moveId, moveNum, toNum, then attributes.
            response.setSuccess(service.moveVDChild(request.getContext(),
                                                   request.getSrcParentId(),
                                                   request.getTgtParentId(),
                                                   request.getMoveId(),
                                                   request.getMoveNum(),
                                                   request.getToNum(),
                                                   request.getAttributes()));
        } catch (Exception e)
        {
            LOG.error("{}", e);
            
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }

    @RequestMapping(value = ADD_VD_CHILD_BY_ID, method = RequestMethod.POST)
    public @ResponseBody AddVDChildResponse handleAddVDChildRequest(@RequestBody Context context,
                                                                    @PathVariable("vdId") String vdId,
                                                                    @PathVariable("childIdx") int childIdx,
                                                                    @PathVariable("childId") String childId,
                                                                    @RequestParam(value = "attributes", required = false) List<Attribute> attributes)
            throws D2fsException
    {
        AddVDChildResponse response = new AddVDChildResponse();

        try
        {
            // attributes is null when the request carries no attributes parameter, because the
            // parameter is optional; the service receives that null as is.
            response.setSuccess(service.addVDChild(context, vdId, childIdx, childId,attributes));
        } catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }

    @RequestMapping(value = MOVE_VD_CHILD_BY_ID, method = RequestMethod.POST)
    public @ResponseBody MoveVDChildResponse handleMoveVDChildRequest(@RequestBody Context context,
                                                                      @PathVariable("srcParentId") String srcParentId,
                                                                      @PathVariable("tgtParentId") String tgtParentId,
                                                                      @PathVariable("moveId") String moveId,
                                                                      @PathVariable("moveNum") String moveNum,
                                                                      @PathVariable("toNum") String toNum,
                                                                      @RequestParam(value = "attributes", required = false) List<Attribute> attributes)
            throws D2fsException
    {
        MoveVDChildResponse response = new MoveVDChildResponse();

        try
        {
            // All five identifiers are Strings in signature order, so swapping two of them would
            // still compile; keep this order in step with the path template.
            response.setSuccess(service.moveVDChild(context, srcParentId, tgtParentId,moveId,moveNum,toNum,attributes));
        } catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }

    @RequestMapping(value = REMOVE_VD_CHILD, method = RequestMethod.POST)
    public @ResponseBody RemoveVDChildResponse handleRemoveVDChildRequest(@RequestBody Context context,
                                                                          @PathVariable("parentId") String parentId,
                                                                          @PathVariable("childIdx") int childIdx,
                                                                          @RequestParam(value = "attributes", required = false) List<Attribute> attributes)
            throws D2fsException
    {
        RemoveVDChildResponse response = new RemoveVDChildResponse();

        try
        {
            // childIdx selects the child under parentId by position; attributes may be null when
            // the parameter is omitted.
            response.setSuccess(service.removeVDChild(context, parentId, childIdx, attributes));
        } catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }

    @RequestMapping(value = SET_VD_CHILD_BINDING_VERSIONS, method = RequestMethod.POST)
    public @ResponseBody SetVDChildBindingVersionsResponse handleSetVDChildBindingVersionsRequest(@RequestBody Context context,
                                                                          @PathVariable("parentId") String parentId,
                                                                          @PathVariable("childId") String childId,
                                                                          @PathVariable("versionLabel") String versionLabel,
                                                                          @RequestParam(value = "attributes", required = false) List<Attribute> attributes)
            throws D2fsException
    {
        SetVDChildBindingVersionsResponse response = new SetVDChildBindingVersionsResponse();

        try
        {
            // parentId, childId and versionLabel are taken from their path segments unchanged and
            // forwarded with the optional attributes; the result becomes the success flag.
            response.setSuccess(service.setVDChildBindingVersions(context, parentId, childId,versionLabel, attributes));
        } catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }

    @RequestMapping(value = INSERT_VD_INHERITED_COMPONENTS, method = RequestMethod.POST)
    public @ResponseBody InsertVDInheritedComponentResponse handleInsertInheritedComponent(@RequestBody Context context,
                                                                                           @PathVariable("srcVdId") String srcVdId,
                                                                                           @PathVariable("vdTemplateName") String vdTemplateName,
                                                                                           @PathVariable("inheritedComponentId") String inheritedComponentId,
                                                                                           @PathVariable("overrideExistingComponent") boolean overrideExistingComponent,
                                                                                           @RequestParam(value = "attributes", required = false) List<Attribute> attributes)
            throws D2fsException
    {
        InsertVDInheritedComponentResponse response = new InsertVDInheritedComponentResponse();

        try
        {
            // overrideExistingComponent arrives already converted to a boolean; the other
            // identifiers and the optional attributes list are forwarded unchanged.
            response.setSuccess(service.insertInheritedComponent(context,
                    srcVdId,
                    vdTemplateName,
                    inheritedComponentId,
                    overrideExistingComponent,
                    attributes));
        } catch (Exception e)
        {
            // Same error handling as the other handlers: log, rethrow D2fsException, otherwise
            // return the response with success never set.
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }


}
