/*
 * Moves, copies or links child objects to a target through three POST endpoints. The ids travel in
 * the URL path, while the request body is the Context itself rather than a wrapping request
 * object. Each handler forwards the path values unchanged to the injected IMoveService and stores
 * the returned value as the response's success flag. A D2fsException is logged and rethrown; any
 * other exception is logged and swallowed, leaving the success flag as the new response held it.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMoveService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.services.move_service.CopyResponse;
import com.emc.d2fs.services.move_service.LinkResponse;
import com.emc.d2fs.services.move_service.MoveResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class MoveServiceController extends AbstractController {
	final private static String NS_URI_MOVE = "/move";
	final private static String NS_URI_COPY = "/copy";
	final private static String NS_URI_LINK = "/link";
	/**
	 * Only the move route carries a sourceId segment; copy and link take just the target and the
	 * children.
	 */
	final private static String ADD_MOVE_CHILD = NS_URI_MOVE + "/{targetId}/{sourceId}/{childIds}";
	final private static String ADD_COPY_CHILD = NS_URI_COPY + "/{targetId}/{childIds}";
	final private static String ADD_LINK_CHILD = NS_URI_LINK + "/{targetId}/{childIds}";

	private final IMoveService service;

	@Autowired
	public MoveServiceController(IMoveService moveservice){
		this.service = moveservice;
	}

	@RequestMapping(value = ADD_MOVE_CHILD, method = RequestMethod.POST)
	public @ResponseBody MoveResponse handleMoveRequest(
			@RequestBody Context context,
			@PathVariable("targetId") String targetId,
			@PathVariable("sourceId") String sourceId,
			@PathVariable("childIds") String childIds) throws D2fsException {
		final MoveResponse response = new MoveResponse();
		
		try {
			// childIds arrives as a single path segment string that the service receives as is; a
			// value containing a slash would not match this route pattern.
			response.setSuccess(this.service.move(context, targetId, sourceId, childIds));
		} catch (Exception e) {
			LOG.error("{}", e);
			
			if(e instanceof D2fsException)
				throw (D2fsException)e;
		}
		return response;
	}
	
	@RequestMapping(value = ADD_COPY_CHILD, method = RequestMethod.POST)
	public @ResponseBody CopyResponse handleCopyRequest(
			@RequestBody Context context,
			@PathVariable("targetId") String targetId,
			@PathVariable("childIds") String childIds) 
					throws D2fsException {
		final CopyResponse response = new CopyResponse();
		
		try {
			// Copy and link share the same shape; only the IMoveService method called differs.
			response.setSuccess(this.service.copy(context, targetId, childIds));
		} catch (Exception e) {
			LOG.error("{}", e);
			
			if(e instanceof D2fsException)
				throw (D2fsException)e;
		}
		return response;
	}	
	
	@RequestMapping(value = ADD_LINK_CHILD, method = RequestMethod.POST)
	public @ResponseBody LinkResponse handleLinkRequest(
			@RequestBody Context context,
			@PathVariable("targetId") String targetId,
			@PathVariable("childIds") String childIds) 
					throws D2fsException  {
		final LinkResponse response = new LinkResponse();
		try {
			response.setSuccess(this.service.link(context, targetId, childIds));
		} catch (Exception e) {
			LOG.error("{}", e);
			
			if(e instanceof D2fsException)
				throw (D2fsException)e;
		}
		return response;
	}	
}
