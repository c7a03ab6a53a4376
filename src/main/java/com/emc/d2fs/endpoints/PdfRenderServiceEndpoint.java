/*
 * Exposes two SOAP operations for PDF rendering: one tests rendering of a single object by id, and
 * the other queues rendering for a list of ids. Each handler passes the request context and ids
 * straight to the injected IPdfRenderService and sets the returned result on a new response.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IPdfRenderService;
import com.emc.d2fs.services.d2_pdfrender_service.QueuePdfRenderRequest;
import com.emc.d2fs.services.d2_pdfrender_service.QueuePdfRenderResponse;
import com.emc.d2fs.services.d2_pdfrender_service.TestPdfRenderRequest;
import com.emc.d2fs.services.d2_pdfrender_service.TestPdfRenderResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Endpoint for PDF Render Request/Response process
 *
 */
@Endpoint
public class PdfRenderServiceEndpoint extends AbstractEndpoint{
	private static final String NS_URI_RENDER = "http://www.emc.com/d2fs/services/d2_pdfrender_service";
	private static final String TEST = "testPdfRenderRequest";
	private static final String QUEUE = "queuePdfRenderRequest";
	
	private final IPdfRenderService service;
	
	@Autowired
	public PdfRenderServiceEndpoint(IPdfRenderService renderService){
		this.service = renderService;
	}
	
	@PayloadRoot(namespace = NS_URI_RENDER, localPart = TEST)
	@ResponsePayload
	public TestPdfRenderResponse testPdfRenderRequest(@RequestPayload TestPdfRenderRequest request ) throws D2fsException {
		TestPdfRenderResponse response = new TestPdfRenderResponse();
		
		// There is no catch here, so any exception from the service propagates to the Spring WS
		// dispatcher rather than being logged and swallowed.
		response.setPdfRenderResult( service.testPdfRender(request.getContext(), request.getId()));
		
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_RENDER, localPart = QUEUE)
	@ResponsePayload
	public QueuePdfRenderResponse queuePdfRenderRequest(@RequestPayload QueuePdfRenderRequest request ) throws D2fsException {
		QueuePdfRenderResponse response = new QueuePdfRenderResponse();
		
		// All ids from the request go to the service in one call, and the single returned value
		// becomes the queue result.
		response.setPdfQueueResult( service.queuePdfRender(request.getContext(), request.getIds()));
		
		return response;
	}
}
