/*
 * Serves menu definitions through two POST endpoints under /menu, one for the menus of a type and
 * one for the full menus. Both delegate to the injected IMenuService with the request's context,
 * id, type and attributes, and copy the returned menus into the response. Both follow the same
 * error rule: D2fsException is logged and rethrown, and any other exception is logged and the
 * response is returned without menus.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMenuService;
import com.emc.d2fs.services.menu_service.GetFullMenusTypeRequest;
import com.emc.d2fs.services.menu_service.GetFullMenusTypeResponse;
import com.emc.d2fs.services.menu_service.GetMenusTypeRequest;
import com.emc.d2fs.services.menu_service.GetMenusTypeResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class MenuServiceController extends AbstractController {
	final private static String NS_URI_MENU = "/menu";
	final private static String GET_MENUS_TYPE = NS_URI_MENU + "/getMenusType";
	final private static String GET_FULL_MENUS_TYPE = NS_URI_MENU + "/getFullMenusType";
	
	private final IMenuService service;

	@Autowired
	public MenuServiceController(IMenuService service) {
		this.service = service;
	}

	@RequestMapping(value = GET_MENUS_TYPE, method = RequestMethod.POST)
	public @ResponseBody GetMenusTypeResponse handleGetContentRootRequest(
			@RequestBody GetMenusTypeRequest request) throws D2fsException {
		GetMenusTypeResponse response = new GetMenusTypeResponse();

		try {
			// A null from the service is not guarded here; any exception other than D2fsException
			// raised inside the try is logged, and the response returns with whatever menus it
			// holds, for example none.
			response.getMenus().addAll(service.getMenusContent(request.getContext(), request.getId(), request.getType(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if(e instanceof D2fsException)
				throw (D2fsException)e;
		}
		return response;
	}
	
	@RequestMapping(value = GET_FULL_MENUS_TYPE, method = RequestMethod.POST)
	public @ResponseBody GetFullMenusTypeResponse handleGetFullMenusTypetRequest(
			@RequestBody GetFullMenusTypeRequest request) throws D2fsException {
		GetFullMenusTypeResponse response = new GetFullMenusTypeResponse();

		try {
			// Same flow as the handler above but through getFullMenusContent, with the same
			// argument order of context, id, type and attributes.
			response.getMenus().addAll(service.getFullMenusContent(request.getContext(), request.getId(), 
					request.getType(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if(e instanceof D2fsException)
				throw (D2fsException)e;
		}
		return response;
	}	
}
