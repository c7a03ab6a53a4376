/*
 * Exposes PDF rendering through two POST endpoints under /render: test passes one object id and
 * queue passes the request's ids. Both hand the request's context and ids to the injected
 * IPdfRenderService and wrap the returned result in a new response. Neither handler catches
 * exceptions, so service failures reach the caller directly.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IPdfRenderService;
import com.emc.d2fs.services.d2_pdfrender_service.QueuePdfRenderRequest;
import com.emc.d2fs.services.d2_pdfrender_service.QueuePdfRenderResponse;
import com.emc.d2fs.services.d2_pdfrender_service.TestPdfRenderRequest;
import com.emc.d2fs.services.d2_pdfrender_service.TestPdfRenderResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class PdfRenderServiceController extends AbstractController {
	final private static String NS_URI_RENDER = "/render";
	final private static String TEST = NS_URI_RENDER + "/test";
	final private static String QUEUE = NS_URI_RENDER + "/queue";
	
	private final IPdfRenderService service;

	@Autowired
	public PdfRenderServiceController(IPdfRenderService service){
		this.service = service;
	}
	
	@RequestMapping(value = TEST, method = RequestMethod.POST)
	public @ResponseBody TestPdfRenderResponse testPdfRenderRequest(@RequestBody TestPdfRenderRequest request) throws D2fsException {
		final TestPdfRenderResponse response = new TestPdfRenderResponse();
		
		// Only one id is sent here, unlike the queue handler below, and the service result is
		// stored in the response as returned.
		response.setPdfRenderResult(service.testPdfRender(request.getContext(), request.getId()));

		return response;
	}
	
	@RequestMapping(value = QUEUE, method = RequestMethod.POST)
	public @ResponseBody QueuePdfRenderResponse queuePdfRenderRequest(@RequestBody QueuePdfRenderRequest request) throws D2fsException {
		final QueuePdfRenderResponse response = new QueuePdfRenderResponse();
		
		// All ids from the request go to the service in one call, so a single result covers the
		// whole request.
		response.setPdfQueueResult(service.queuePdfRender(request.getContext(), request.getIds()));
		
		return response;		
	}
}
