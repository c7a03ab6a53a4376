package com.emc.d2fs.dctm.servlets;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.web.services.ID2fsPlugin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Per-servlet plugin hook. A non-null onBefore result ends processing, and onAfter may replace the
 * servlet's XML result.
 */
public interface ID2PluginListener extends ID2fsPlugin 
{
	/**
	 * 
	 * 
	 * @param request Http servlet request
	 * @param response Http servlet response
	 * @param httpContext HttpContext
	 * @return if null continue, else return the xml and stop process
	 * @throws Exception if something goes wrong
	 */
	XmlNode onBefore (HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext) throws Exception;
	
	/**
	 * 
	 * @param request Http servlet request
	 * @param response Http servlet response
	 * @param httpContext HttpContext
	 * @param result the xml servlet result
	 * @return the xml servlet result
	 * @throws Exception if something goes wrong
	 */
	XmlNode onAfter (HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext, XmlNode result) throws Exception;
}
