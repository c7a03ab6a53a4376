package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IWorkflowContentService;
import com.emc.d2fs.services.workflowcontent_service.GetWorkflowContentRequest;
import com.emc.d2fs.services.workflowcontent_service.GetWorkflowContentResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * SOAP-based web-service endpoint to retrieve the content of a workflow.
 */
@Endpoint
public class WorkflowContentServiceEndpoint extends AbstractEndpoint {
	private final static String NS_URI_WF_CONTENT = "http://www.emc.com/d2fs/services/workflowcontent_service";

	private static final String GET_CONTENT = "getWorkflowContentRequest";

	private final IWorkflowContentService service;

	@Autowired
	public WorkflowContentServiceEndpoint(IWorkflowContentService wfContentService) {
		this.service = wfContentService;
	}

	/**
	 * Retrieves the content nodes of a workflow. Exceptions other than
	 * D2fsException are logged and swallowed.
	 *
	 * @param request
	 * @return response with the list of nodes
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_WF_CONTENT, localPart = GET_CONTENT)
	@ResponsePayload
	public GetWorkflowContentResponse handleGetWorkflowContentRequest(@RequestPayload GetWorkflowContentRequest request) throws D2fsException {
		GetWorkflowContentResponse response = new GetWorkflowContentResponse();

		try {
			response.getNodes().addAll(service.getWorkflowContent(request.getContext(), request.getId()));
		} catch (Exception e) {
			LOG.error("{}", e);

			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}

		return response;
	}
}
