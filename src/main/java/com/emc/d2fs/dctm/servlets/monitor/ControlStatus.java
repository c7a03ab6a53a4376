package com.emc.d2fs.dctm.servlets.monitor;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.init.LoadOnStartup;
import com.emc.d2fs.dctm.ui.XmlFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//----------------------------------------------------------------------------------------
/**
  * ControlStatus servlet controller.
  * State and type can be query with XML or not. <br>
  * parameter '_internal' not defined:
  * <li>Control if State is 'OK': if ARG_RETURN_CODE_OK is defined, return ARG_RETURN_CODE_OK value in HTTP head,
  * otherwise, set the HTTP status to 200</li>
  * <li>Control if State is 'RUNNING': if ARG_RETURN_CODE_FAILED is defined, return ARG_RETURN_CODE_FAILED value in HTTP head,
  * otherwise, if LoadOnStartup Type is 'ALL', return HTTP.setStatus(HttpStatusCode) = 204,
  * if LoadOnStartup Type is 'PARTIAL', return HTTP.setStatus(HttpStatusCode) = 206,
  * otherwise return nothing</li>
 */
public final class ControlStatus extends D2HttpServlet {
	// XML Status request parameter:
	public static final String XML_TYPE = "type"; // 'ALL' or 'PARTIAL'
	public static final String XML_STATE = "state";
	
	public static final String HTTP_HEADER_FIELD = "d2state"; // The field name in HTTP header

	// HTTP arguments
	private final static String ARG_RETURN_CODE_OK = "_valid";
	private final static String ARG_RETURN_CODE_FAILED = "_error";
	private final static String ARG_INTERNAL_CALL = "_internal";

	protected static final Logger LOG = LoggerFactory.getLogger(ControlStatus.class.getName());

    @Override
    public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext context) throws Exception
    {
		XmlNode result;
		D2HttpParameterParser parameters = context.getParameterParser();
		boolean internal = parameters.hasParameter(ARG_INTERNAL_CALL);
        if(internal){
            result = XmlFactory.getRootSuccess();
            result.appendChildNode(XML_STATE, LoadOnStartup.getState());
            result.appendChildNode(XML_TYPE, LoadOnStartup.getType());
        } else {
            String state = LoadOnStartup.getState();
            String type = LoadOnStartup.getType();
            result = null;
            String validCode = parameters.getStringParameter(ARG_RETURN_CODE_OK, null);
            String failedCode = parameters.getStringParameter(ARG_RETURN_CODE_FAILED, null);
            if (state != null && state.equals("OK")) {
                if (validCode != null) {
                    response.addHeader(ControlStatus.HTTP_HEADER_FIELD, validCode);
                }
                else {
                    // set valid succes status
                    response.setStatus(HttpServletResponse.SC_OK);
                }
            } else if (state != null && state.equals("RUNNING")) {
                if (failedCode != null) {
                    response.addHeader(ControlStatus.HTTP_HEADER_FIELD, failedCode);
                } else if (type != null && type.equals("ALL")) {
                    // Response status "204 No Content".
                    response.setStatus(HttpServletResponse.SC_NO_CONTENT);
                } else if (type != null && type.equals("PARTIAL")) {
                    // Response status "206 Partial Content".
                    response.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
                }
            }
        }
		return(result);
    }
}
