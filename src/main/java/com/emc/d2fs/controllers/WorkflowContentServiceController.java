package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IWorkflowContentService;
import com.emc.d2fs.services.workflowcontent_service.GetWorkflowContentRequest;
import com.emc.d2fs.services.workflowcontent_service.GetWorkflowContentResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The server-side controller takes a server-side service interface as a constructor argument.  That service 
 * is then used to serve the server-side application logic (by delegating to a back-end implementation of the service).
 * 
 * Failures are logged; a D2fsException is rethrown as a business fault, any other exception leaves
 * the response empty.
 * 
 * The basic pattern is simple: take the XML payload, unmarshal, invoke the underlying service implementation,
 * and marshal the response.
 * 
 * @see AbstractController
 */
@Controller
public class WorkflowContentServiceController extends AbstractController {
    
    /** The service namespace. */
    private static final String NS_URI_WORKFLOW_CONTENT = "/workflowContent";

    /** The GetWorkflowContent command endpoint URI. */
    private static final String GET_WORKFLOW_CONTENT = NS_URI_WORKFLOW_CONTENT + "/getWorkflowContent";
    
    /** The workflow content service implementation. */
    private final IWorkflowContentService service;
    
    /**
     * Constructor.
     * 
     * @param workflowService
     *            An instance of our workflow content service implementation. This is required.
     */
    @Autowired
    public WorkflowContentServiceController(final IWorkflowContentService workflowService) {
        
        this.service = workflowService;
    }
        
    /**
     * The service endpoint for the GetWorkflowContent request.
     * 
     * @param request
     *            An XML document containing an <code>GetWorkflowContentRequest</code>
     * @return a <code>GetWorkflowContentResponse</code>
     * @throws D2fsException
     *             a business fault
     */
    @RequestMapping(value = GET_WORKFLOW_CONTENT, method = RequestMethod.POST)
    @ResponseBody
    public GetWorkflowContentResponse handleGetWorkflowContentRequest(@RequestBody final GetWorkflowContentRequest request)
        throws D2fsException {
        
        final GetWorkflowContentResponse response = new GetWorkflowContentResponse();

        try {
            
            response.getNodes().addAll(this.service.getWorkflowContent(request.getContext(), request.getId()));

        } catch (final Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        
        return response;
    }
}
