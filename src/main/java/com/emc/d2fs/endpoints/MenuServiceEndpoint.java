/*
 * Exposes two SOAP operations that fetch menu definitions. Spring WS routes a payload whose root
 * element matches one of the names below to its handler. The handler unpacks context, id, type and
 * attribute filters from the request, calls the injected IMenuService and appends the returned
 * menus to the response list. Both handlers share one error rule: a D2fsException is logged and
 * rethrown, and any other exception is logged while the response goes back with no menus.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMenuService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.menu.Menu;
import com.emc.d2fs.services.menu_service.GetFullMenusTypeRequest;
import com.emc.d2fs.services.menu_service.GetFullMenusTypeResponse;
import com.emc.d2fs.services.menu_service.GetMenusTypeRequest;
import com.emc.d2fs.services.menu_service.GetMenusTypeResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Menu service endpoint class to handle {@link GetMenusTypeRequest} and {@link GetFullMenusTypeRequest}
 *
 */
@Endpoint
public class MenuServiceEndpoint extends AbstractEndpoint {
	/**
	 * Namespace plus local part form the key Spring WS matches against the incoming payload root
	 * to choose a handler.
	 */
	private static final String NS_URI_MENU = "http://www.emc.com/d2fs/services/menu_service";
	private static final String GET_MENUS_TYPE = "getMenusTypeRequest";
	private static final String GET_FULL_MENUS_TYPE = "getFullMenusTypeRequest";

	private final IMenuService service;

	@Autowired
	public MenuServiceEndpoint(IMenuService menuService){
		this.service = menuService;
	}
	
	@PayloadRoot(namespace = NS_URI_MENU, localPart = GET_MENUS_TYPE)
	@ResponsePayload
	public GetMenusTypeResponse handleGetMenusTypeRequest(@RequestPayload GetMenusTypeRequest request) throws D2fsException {
		GetMenusTypeResponse response = new GetMenusTypeResponse();

		try {
			Context context = request.getContext();
			String type = request.getId();
			String name = request.getType();
			List<Attribute> filters = request.getAttributes();

			// The request id goes in as the service's second argument and the request type as the
			// third, with the attribute filters last.
			List<Menu> menus = service.getMenusContent(context, type, name, filters);
			response.getMenus().addAll(menus);
		} catch (Exception e) {
			// Only a D2fsException reaches the caller; any other failure is logged here and falls
			// through to return a response with an empty menu list.
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_MENU, localPart = GET_FULL_MENUS_TYPE)
	@ResponsePayload
	public GetFullMenusTypeResponse handleGetFullMenusTypeRequest(@RequestPayload GetFullMenusTypeRequest request) throws D2fsException {
		GetFullMenusTypeResponse response = new GetFullMenusTypeResponse();

		try {
			// Same arguments in the same order as the plain menus call, but served by
			// getFullMenusContent.
			List<Menu> menus = service.getFullMenusContent(request.getContext(), request.getId(), request.getType(), request.getAttributes());
			response.getMenus().addAll(menus);
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}
}
