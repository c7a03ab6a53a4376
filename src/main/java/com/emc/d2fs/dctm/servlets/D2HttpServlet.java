/*
 * Abstract base servlet that sends GET and POST through one pipeline. It logs the request with
 * secrets masked and decrypts password parameters on login-ticket commands. It then runs execute,
 * which calls plugin listeners' onBefore hooks, the subclass's processRequest and the listeners'
 * onAfter hooks, and writes the returned XmlNode as UTF-8 XML stamped with a server_time
 * attribute. A failure becomes an HTTP Basic challenge, a redirect to a same-server failUrl, or a
 * failure XML node, and the D2HttpContext is released with commit or rollback in a finally block.
 * Listener classes are found by the servlet name plus "Listener" and sorted by the configured
 * plugin order.
 */
package com.emc.d2fs.dctm.servlets;

import com.seldevia.fc.client.DfAuthenticationException;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfList;
import com.seldevia.operations.IDfOperation;
import com.seldevia.operations.IDfOperationError;
import com.emc.common.dctm.contents.D2ContentManager;
import com.emc.common.dctm.contents.DfsContent;
import com.emc.common.java.crypto.D2CryptoUtil;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.IVersion;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.plugin.D2PluginConfig;
import com.emc.d2fs.dctm.exceptions.D2SilentException;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.ID2fsPlugin;
import com.emc.d2fs.exceptions.D2fsException;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * HttpServlet Wrapper to handle standard running servlet
 *
 */
public abstract class D2HttpServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Per instance and named after the runtime class, so each subclass logs under its own name.
	 */
	private  final Logger LOG = LoggerFactory.getLogger (getClass ().getName ());
	
	public static final String	PARAM_DEBUG			= "debug";
	/**
	 * Request parameters read on failure: auth equal to "basic" (any case) turns missing-session
	 * and authentication errors into a Basic challenge, and failUrl names where to send the
	 * client.
	 */
	public static final String	PARAM_AUTH			= "auth";
	public static final String	PARAM_FAIL_URL		= "failUrl";
	
	/**
	 * Header names written by addParametersIntoResponse; the keys and the values are joined in the
	 * same order, so the i-th value belongs to the i-th key.
	 */
	public static final String RESPONSE_PARAMS_KEYS		= "params_keys";
	public static final String RESPONSE_PARAMS_VALUES	= "params_values";
	
	/**
	 * Headers set by resolveExceptionIntoResponse; the warning trio replaces the error trio when
	 * the exception counts as a warning, and the *_full header is always sent empty.
	 */
	public static final String RESPONSE_HEADER_ERROR_MESSAGE	= "error_message";
	public static final String RESPONSE_HEADER_ERROR_FULL		= "error_full";
	public static final String RESPONSE_HEADER_ERROR_DETAILS	= "error_details";
	
	public static final String RESPONSE_HEADER_WARNING_MESSAGE	= "warning_message";
	public static final String RESPONSE_HEADER_WARNING_FULL		= "warning_full";
	public static final String RESPONSE_HEADER_WARNING_DETAILS	= "warning_details";
	

	
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected final void doGet (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// Final, so every subclass handles GET and POST through the same pipeline.
		doGetAndPost (request, response);
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected final void doPost (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		doGetAndPost (request, response);
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doOptions(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected final void doOptions (HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		String requestOrigin;
		String requestMethod;
		String requestHeaders;
		String allowedOrigin;
		String allowedMethod;
		String allowedHeaders;
		
		// Answers a CORS preflight by echoing the requested origin and method back as allowed; the
		// allowed-headers header is added only when the client asked for headers.
		requestOrigin	= request.getHeader ("Origin");
		requestMethod	= request.getHeader ("Access-Control-Request-Method");
		requestHeaders	= request.getHeader ("Access-Control-Request-Headers");
		allowedOrigin	= requestOrigin;
		allowedMethod	= requestMethod;
		allowedHeaders	= requestHeaders;
		
		response.addHeader ("Access-Control-Allow-Origin", allowedOrigin);
		response.addHeader ("Access-Control-Allow-Method", allowedMethod);
		if (allowedHeaders != null)
		{
			response.addHeader ("Access-Control-Allow-Headers", allowedHeaders);
		}
		response.setStatus (HttpServletResponse.SC_OK);
	}
	
	
	
	/**
	 * Runs one request end to end: log, decrypt ticket parameters, execute, handle any Throwable,
	 * release the context, then write the XML result if the response is still uncommitted.
	 */
	protected final void doGetAndPost (HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		XmlNode result = null;
		// Started at once, so the server_time attribute covers logging, execution and context
		// release.
		StopWatch stopWatch = new StopWatch (true);
		D2HttpContext httpContext = new D2HttpContext (this, request, response, LOG);
		D2HttpParameterParser parameterParser = httpContext.getParameterParser ();
		boolean rollback = false;
		boolean isDebugXml = false;
		
		LOG.info ("{} - START =====================================", getServletName ());
		
		
		// The dump is built only when info logging is on, because it walks every parameter,
		// header, cookie and session attribute.
		if (LOG.isInfoEnabled ())
		{
			StringBuilder logBuffer = new StringBuilder ();
			
			logBuffer.append ("HTTP Headers\r\n")
					.append ("Remote : ").append (request.getRemoteAddr ()).append (" (").append (request.getRemoteHost ()).append (")\r\n");
			logBuffer.append ("Locale : ").append (request.getLocale ()).append ("\r\n");
			logBuffer.append ("Request Protocol : ").append (request.getProtocol ()).append ("\r\n");
			logBuffer.append ("Request Method : ").append (request.getMethod ()).append ("\r\n");
			logBuffer.append ("Context Path : ").append (request.getContextPath ()).append ("\r\n");
			logBuffer.append ("Request URI : ").append (request.getRequestURI ()).append ("\r\n");
			logBuffer.append ("Request encoding : ").append (request.getCharacterEncoding ()).append ("\r\n");
			if (null != request.getAuthType ())
			{
				logBuffer.append ("Auth Type : ").append (request.getAuthType ()).append ("\r\n");
				logBuffer.append ("User Principal : ").append (request.getUserPrincipal ().getName ()).append (" {").append (request.getUserPrincipal ().getClass ().getName ()).append ("}\r\n");
			}
			
			logBuffer.append ("Request Parameters :\r\n");
			for (Enumeration<?> e = parameterParser.getParameterNames (); e != null && e.hasMoreElements ();)
			{
				String parameterName = (String) e.nextElement ();
				// Any parameter whose name contains "password" in any case is masked, e.g.
				// "newPassword"; all others are logged with their values.
				if (-1 != parameterName.toLowerCase ().indexOf ("password"))
				{
					logBuffer.append ('\t').append (parameterName).append (" : ********\r\n");
				}
				else
				{
					logBuffer.append ('\t').append (parameterName).append (" : ").append (parameterParser.getStringParameter (parameterName, "")).append ("\r\n");
				}
			}
			
			logBuffer.append ("Request Headers :");
			for (Enumeration<?> e = request.getHeaderNames (); e != null && e.hasMoreElements ();)
			{
				String headerName = (String) e.nextElement ();
				// The cookie header is skipped here; cookies are listed by name below. An
				// Authorization header using the Basic scheme keeps only the scheme name.
				if (!headerName.equalsIgnoreCase ("cookie"))
				{
					logBuffer.append ("\r\n");
					if (-1 != headerName.toLowerCase ().indexOf ("authorization") && request.getHeader (headerName).toLowerCase ().startsWith ("basic"))
					{
						logBuffer.append ('\t').append (headerName).append (" : Basic ********");
					}
					else if (-1 != headerName.toLowerCase ().indexOf ("password"))
					{
						logBuffer.append ('\t').append (headerName).append (" : ********");
					}
					else
					{
						logBuffer.append ('\t').append (headerName).append (" : ").append (request.getHeader (headerName));
					}
				}
			}
			Cookie cookies [] = request.getCookies ();
			if (null != cookies)
			{
				logBuffer.append ("\r\nCookies :");
				for (Cookie cookie : cookies)
				{
					logBuffer.append ("\r\n");

					// cookie values may hold session tokens, only their names are logged
					logBuffer.append ('\t').append (cookie.getName ()).append (" : ********");
				}
			}
			// getSession(false) keeps the logging from creating a session.
			HttpSession httpSession = request.getSession (false);
			if (null != httpSession)
			{
				logBuffer.append ("\r\nHttp Session :");
				for (Enumeration<?> e = httpSession.getAttributeNames (); e != null && e.hasMoreElements ();)
				{
					logBuffer.append ("\r\n");
					String attributeName = (String) e.nextElement ();
					logBuffer.append ('\t').append (attributeName).append (" : ").append (httpSession.getAttribute (attributeName));
				}
			}
			LOG.info ("{} - {}", getServletName (), logBuffer);
		}
		
		// Runs whether or not logging is on, and after it, so the log shows the encrypted value.
		// Password parameters are replaced in place only when the URI is a login-ticket command,
		// so processRequest reads the plain ticket.
		for (Enumeration<?> e = parameterParser.getParameterNames (); e != null && e.hasMoreElements ();)
		{
			String parameterName = (String) e.nextElement ();
			if (-1 != parameterName.toLowerCase ().indexOf ("password") && D2CryptoUtil.isServletCommandWithLoginTicket (request.getRequestURI ()))
			{
				String encryptedLoginTicket = parameterParser.getStringParameter (parameterName, "");
				String loginTicket = D2CryptoUtil.decryptUrlParameter (encryptedLoginTicket);
				
				parameterParser.setStringParameter (parameterName, loginTicket);
			}
		}
		
		// Execute the servlet
		try
		{
			result = execute (request, response, httpContext);
		}
		catch (Throwable e)
		{
			// Any failure rolls back by default; a D2SilentException may change this below.
			rollback = true;
			String message = null;
			String failUrl = null;
			
			if
			(
				(
					e instanceof D2MissingSessionException ||
					e instanceof DfAuthenticationException
				)&&
				parameterParser.getStringParameter (PARAM_AUTH, "").equalsIgnoreCase ("basic")
			)
			{
				// if basic authentication and session is not started, don't display login pad, ask basic authentication from Web server
				String docbase = null;
				if (e instanceof DfAuthenticationException)
				{
					// For an authentication failure the realm is the context's current docbase;
					// for a missing session it is the docbase the exception carries.
					docbase = httpContext.getCurrentDocbase ();
				}
				else
				{
					D2MissingSessionException mse = (D2MissingSessionException) e;
					
					docbase = mse.getDocbase ();
				}
				
				response.setStatus (HttpServletResponse.SC_UNAUTHORIZED);
				response.setHeader ("WWW-Authenticate", "Basic realm=\"" + docbase + "\"");
				// Flushing commits the response, so the redirect branch below and the final XML
				// write are both skipped after a challenge.
				response.flushBuffer ();
				
				failUrl = localUrl (request, parameterParser.getStringParameter (PARAM_FAIL_URL, null));
				if (null != failUrl)
				{
					PrintWriter out = response.getWriter ();
					
					// HTML is stripped from the URL before it goes into the meta refresh tag.
					failUrl = StringUtil.removeHTML (failUrl);
					out.print ("<meta http-equiv=\"refresh\" content=\"0;url=" + failUrl + "\">");
					
					out.close ();
				}
			}
			
			// localUrl yields null for a URL on another host, so no redirect happens then.
			// Example: failUrl "/app/fail.html" with message "Bad id" becomes
			// "/app/fail.html?message=Bad+id"; "/app/fail.html?x=1" gets "&message=Bad+id"
			// instead.
			failUrl = localUrl (request, parameterParser.getStringParameter (PARAM_FAIL_URL, null));
			if (null != failUrl && !response.isCommitted ())
			{						
				// use failUrl
				message = e.getMessage ();
				if (null != message && message.length () > 0)
				{
					if (failUrl.indexOf ("?") > 0)
					{
						failUrl += "&message=" + URLEncoder.encode (message, "UTF-8");
					}
					else
					{
						failUrl += "?message=" + URLEncoder.encode (message, "UTF-8");
					}
				}
				
				response.sendRedirect (failUrl);
				response.flushBuffer ();
			}
			
			// A SocketException or a missing session is not logged as an error.
			if (!(e instanceof SocketException) && !(e instanceof D2MissingSessionException))
			{
				LOG.error ("{} - {}", httpContext.getServletName (), e.toString ());
				
				LOG.error ("{}", e);
			}
			
			// Built even when the response is already committed; it is written only if the
			// response is still open below.
			result = XmlFactory.getRootFailure (e);
			
			if (e instanceof D2SilentException)
			{
				D2SilentException silentException = (D2SilentException) e;
				
				// A silent exception decides for itself whether the transaction is committed.
				rollback = !silentException.haveToCommitTransaction ();
			}
		}
		finally
		{
			// Released in finally, so the context is freed even when the failure handling itself
			// throws.
			httpContext.release (rollback);
		}
		
		stopWatch.stop ();
		
		// Nothing is written when the result is null or when a plugin, processRequest, a redirect
		// or a challenge already committed the response.
		if (null != result && null != response && !response.isCommitted ())
		{
			// Trace logging switches the serialized XML to its debug form and also logs it.
			isDebugXml = LOG.isTraceEnabled ();
			
			result.setAttribute ("server_time", stopWatch.toString ());
			XmlDocument xmlDocument = new XmlDocument (result);
			String strResult = xmlDocument.toString (isDebugXml);
			
			response.setCharacterEncoding ("utf-8");
			response.setContentType ("text/xml");
			
			PrintWriter out = response.getWriter ();
			
			out.print (strResult);
			
			out.close ();
			
			LOG.info ("{} - Response encoding : {}", httpContext.getServletName (), response.getCharacterEncoding ());
			if (isDebugXml)
			{
				LOG.info ("{} - Xml Result :{}", httpContext.getServletName (), System.getProperty ("line.separator"));
				LOG.info (strResult);
			}
		}
		
		LOG.info ("{} - Free memory={}. Total memory={}.", getServletName (), FileUtils.byteCountToDisplaySize (Runtime.getRuntime ().freeMemory ()), FileUtils.byteCountToDisplaySize (Runtime.getRuntime ().totalMemory ()));
		LOG.info ("{} - END ({}) ====================================={}", httpContext.getServletName (), stopWatch, System.getProperty ("line.separator"));
		
		// Called last, after the response is closed and the end line is logged.
		httpContext.runFinalization ();
	}
	
	/**
	 * Subclass hook; runs only if no onBefore hook returned a result and the response is
	 * uncommitted. Returning null sends no XML body.
	 */
	public abstract XmlNode processRequest (HttpServletRequest request, HttpServletResponse response, D2HttpContext context) throws Exception;
	
	
	/**
	 * When true, resolveExceptionIntoResponse ends by sending a 500 error; a subclass returns
	 * false to keep the response open after the headers are set.
	 */
	protected boolean handleExceptionBeforeResponseSendError ()
	{
		return true;
	}
	
	/**
	 * Text for the *_details headers: the exception's string form and message, a newline, then
	 * each stack frame's string form appended with no separator.
	 */
	public static String exceptionToString (Throwable t)
	{
		StringBuilder sb = new StringBuilder (128);
		sb.append (t.toString ()).append (" : ").append (t.getMessage ()).append ("\n");
		for (StackTraceElement stackTraceElement : t.getStackTrace ())
		{
			sb.append (stackTraceElement.toString ());
		}
		return sb.toString ();
	}
	
	/**
	 * The url when it stays on this server (a path, or an address on the host of the request), null otherwise.
	 */
	private static String localUrl (HttpServletRequest request, String url)
	{
		try
		{
			// A relative reference with no scheme and no authority, such as "/app/fail.html",
			// passes as is. An absolute URL passes only when its host equals the request's server
			// name ignoring case; one with no host, such as a mailto: URI, yields null.
			URI uri = null == url ? null : new URI (url);
			if (null != uri && ((null == uri.getScheme () && null == uri.getAuthority ()) || request.getServerName ().equalsIgnoreCase (uri.getHost ())))
			{
				return url;
			}
		}
		catch (URISyntaxException e)
		{
			// not a valid url
		}
		return null;
	}
	
	/**
	 * Keys and values are joined with U+00AC in the same iteration order. An empty map yields two
	 * empty headers, and a null value is appended as "null".
	 */
	protected void addParametersIntoResponse (HttpServletResponse response, Map<String, String> parameters)
	{
		StringBuilder sbKeys = new StringBuilder ();
		StringBuilder sbParams = new StringBuilder ();
		
		for (String key : parameters.keySet ())
		{
			if (sbKeys.length () > 0)
			{
				sbKeys.append ("\u00ac");
				sbParams.append ("\u00ac");
			}
			sbKeys.append (key);
			sbParams.append (parameters.get (key));
	
		}
		response.addHeader (RESPONSE_PARAMS_KEYS, sbKeys.toString ());
		response.addHeader (RESPONSE_PARAMS_VALUES, sbParams.toString ());
	}
	
	/**
	 * Turns an exception into response headers for a subclass that writes its own response: a
	 * Basic challenge, warning headers or error headers, plus optional logging and a 500 status.
	 */
	protected void resolveExceptionIntoResponse (HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext, Exception e, Logger logger, String loggerMessage, String headerMessage) throws IOException
	{
		D2HttpParameterParser parameterParser = httpContext.getParameterParser ();
		
		// get real exception
		Throwable cause = e;
		// The loop ends after at most one step, so cause is e's direct cause when it has one,
		// otherwise e itself.
		for (boolean rootCauseNotFound = true; rootCauseNotFound;)
		{
			if (null == e.getCause () || e.getCause () == cause)
			{
				rootCauseNotFound = false;
			}
			else
			{
				cause = e.getCause ();
			}
		}
		
		// Returns right after the challenge, so no details headers and no 500 are sent.
		if
		(
			(
				cause instanceof D2MissingSessionException ||
				cause instanceof DfAuthenticationException
			)&&
			parameterParser.getStringParameter (PARAM_AUTH, "").equalsIgnoreCase ("basic")
		)
		{
			// if basic authentication and session is not started, don't display login pad, ask basic authentication from Web server
			String docbase = null;
			if (cause instanceof DfAuthenticationException)
			{
				docbase = httpContext.getCurrentDocbase ();
			}
			else
			{
				D2MissingSessionException mse = (D2MissingSessionException) cause;
				
				docbase = mse.getDocbase ();
			}
			
			response.setStatus (HttpServletResponse.SC_UNAUTHORIZED);
			response.setHeader ("WWW-Authenticate", "Basic realm=\"" + docbase + "\"");
			response.flushBuffer ();
			return;
		}
		else if 
		(
			(
				cause instanceof D2fsException && ((D2fsException) cause).isWarning ()
			)||
			(
				e instanceof D2fsException && ((D2fsException) e).isWarning ()
			)||
			(
				cause.getClass ().getSimpleName ().endsWith ("WarningException")
			)||
			(
				e.getClass ().getSimpleName ().endsWith ("WarningException")
			)
		)
		{
			// Counts as a warning when e or its cause is a D2fsException flagged as a warning, or
			// when either class's simple name ends with "WarningException", e.g. a wrapper whose
			// cause is a FooWarningException.
			response.addHeader (RESPONSE_HEADER_WARNING_MESSAGE, cause.getMessage ());
			response.addHeader (RESPONSE_HEADER_WARNING_DETAILS, exceptionToString (cause));
			
			response.addHeader (RESPONSE_HEADER_WARNING_FULL, "");
			
			// The caller's logger takes precedence over this class's LOG; nothing is logged when
			// loggerMessage is null.
			if (null != logger && null != loggerMessage)
			{
				logger.warn (loggerMessage, e);
			}
			else if (null != loggerMessage)
			{
				LOG.warn (loggerMessage, e);
			}
		}
		else
		{
			response.addHeader (RESPONSE_HEADER_ERROR_MESSAGE, cause.getMessage ());
			response.addHeader (RESPONSE_HEADER_ERROR_DETAILS, exceptionToString (cause));
			
			response.addHeader (RESPONSE_HEADER_ERROR_FULL, "");
			
			if (null != logger && null != loggerMessage)
			{
				logger.error (loggerMessage, e);
			}
			else if (null != loggerMessage)
			{
				LOG.error (loggerMessage, e);
			}
		}
		
		// Checked last, so the 500 is sent after the warning or error headers are already set.
		if (handleExceptionBeforeResponseSendError ())
		{
			response.sendError (HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "");
		}
	}

	
	/**
	 * Could be overridden to add some plugin code before all other plugin onBefore method call
	 * -add Access-Control-Allow-Origin headers
	 * 
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void onBeforeAllPlugins (HttpServletRequest request, HttpServletResponse response, D2HttpContext context) throws Exception 
	{
		// Failures here are only logged, so a header problem never stops the request.
		try 
		{
			String userAgent = request.getHeader ("User-Agent");
			
			// Requests without a User-Agent, or whose agent contains "D2 Applet", get no CORS
			// header. The echoed origin has CR and LF removed before it becomes a header value.
			if (userAgent != null && !userAgent.contains ("D2 Applet"))
			{
				// if Origin header is present, set Access-Control-Allow-Origin response header
				String origin = request.getHeader ("Origin");
				if (null != origin && !origin.isEmpty ())
				{
					response.addHeader ("Access-Control-Allow-Origin", StringUtil.removeCRLF (origin));
				}
			}
		} 
		catch (Exception e) 
		{
			LOG.warn ("Exception while writing Access-Control-Allow-Origin response header", e);
		}
	}
	
	/**
	 * Could be overridden to add some plugin code after all other plugin onAfter method call
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public XmlNode onAfterAllPlugins (HttpServletRequest request, HttpServletResponse response, D2HttpContext context, XmlNode result) throws Exception {
		// Default passes the result through; a subclass may replace it, even with null.
		return result;
	}
	
	/**
	 * Runs the onBefore hooks in listener order, then processRequest and the onAfter hooks, then
	 * onAfterAllPlugins; the returned node is what doGetAndPost writes.
	 */
	public XmlNode execute (HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext) throws Exception
	{
		XmlNode result = null;
		HttpServlet previousServlet;
		
		// The context's servlet is swapped for this one and restored at the end, so a nested
		// execute from another servlet sharing the context gets its own back.
		previousServlet = httpContext.getServlet ();
		httpContext.setServlet (this);
		
		// Each request starts with a fresh DfsContent built with a null argument.
		D2ContentManager.setContent (new DfsContent (null));
		
		onBeforeAllPlugins (request, response, httpContext);
		
		
		// Holds each plugin's apply decision under its product name, or "name_objectId" when a
		// first object exists, so the onAfter pass reuses what the onBefore pass decided.
		Map<String, Boolean> canApplyPluginCache = new HashMap<String, Boolean> ();
		
		List<ID2PluginListener> pluginListeners = getPluginListeners (httpContext);
		if (null != pluginListeners)
		{
			IDfSession session = null;
			IDfPersistentObject firstObject	= null;
			//Check if plugin can be applied ?
			try{
				// With no session every plugin is applied, which lets a plugin handle the login
				// itself.
				session = httpContext.getSession ();
				firstObject = httpContext.getFirstObject ();
			}
			catch (Exception e) 
			{
				// if not session is opened, continue, can be a plugin which will continue to request login
			}
			
			for (ID2PluginListener l : pluginListeners)
			{
				IVersion plugin = getD2PluginVersion (l);
				
				boolean canApply = true;
				if (null != session)
				{
					String rObjectType = httpContext.getParameterParser ().getStringParameter ("r_object_type", null);
					canApply = D2PluginConfig.canApply (plugin.getProductName (), session, firstObject, rObjectType);

					String key = plugin.getProductName ();
					if (null != firstObject)
					{
						key += "_" + firstObject.getObjectId ();
					}
					canApplyPluginCache.put (key, canApply);
				}
				
				if (canApply)
				{
					LOG.info ("{} - Start plugin before : {}", httpContext.getServletName (), plugin.getFullName ());
					
					StopWatch sw = new StopWatch (true);
					result = l.onBefore (request, response, httpContext);
					
					LOG.info ("{} - End plugin before : {} {}", httpContext.getServletName (), plugin.getFullName (), sw);
					
					// The first non-null onBefore result stops the remaining onBefore hooks and
					// skips processRequest and every onAfter hook; onAfterAllPlugins still runs.
					if (null != result)
					{
						break;
					}
				}
			}
		}
		
		if (null == result && (null == response || !response.isCommitted ()))
		{
			LOG.info ("{} - Standard Servlet :", httpContext.getServletName ());
			
			result = processRequest (request, response, httpContext);
			
			
			
			
			// The session is looked up again because processRequest may have opened one; a plugin
			// with no cached decision is checked afresh.
			if (null != pluginListeners)
			{
				IDfSession session = null;
				IDfPersistentObject firstObject	= null;
				//Check if plugin can be applied ?
				try
				{
					session = httpContext.getSession ();
					firstObject = httpContext.getFirstObject ();
				}
				catch (Exception e) 
				{
					// if not session is opened, continue, can be a plugin which will continue to request login
				}
			

				for (ID2PluginListener l : pluginListeners)
				{
					IVersion plugin = getD2PluginVersion (l);
					boolean canApply = true;
					if (null != session)
					{
						String key = plugin.getProductName ();
						if (null != firstObject)
						{
							key += "_" + firstObject.getObjectId ();
						}
						if (canApplyPluginCache.containsKey (key))
						{
							canApply = canApplyPluginCache.get (key);
						}
						else
						{
							String rObjectType = httpContext.getParameterParser ().getStringParameter ("r_object_type", null);
							canApply = D2PluginConfig.canApply (plugin.getProductName (), session, firstObject, rObjectType);
						}
					}
					
					if (canApply)
					{
						LOG.info ("{} - Start plugin after : {}", httpContext.getServletName (), plugin.getFullName ());
						
						StopWatch sw = new StopWatch (true);
						// Each onAfter gets the previous result and may replace it, so the hooks
						// chain in list order.
						result = l.onAfter (request, response, httpContext, result);
						
						LOG.info ("{} - End plugin after : {} {}", httpContext.getServletName (), plugin.getFullName (), sw);
					}
				}
			}
		}
		
		// Runs whether the result came from an onBefore hook or from processRequest.
		result = onAfterAllPlugins (request, response, httpContext, result);

		httpContext.setServlet (previousServlet);
		
		return result;
	}
	
	public final void executeOperation (IDfOperation operation) throws Exception
	{
		// On failure, each error becomes "code:message" and all are concatenated with no separator
		// into one Exception, e.g. "E1:firstE2:second".
		if (!operation.execute ())
		{
			IDfList errorList = operation.getErrors ();
			StringBuilder message = new StringBuilder ();
			int count = errorList.getCount ();
			
			for (int i = 0; i < count; i++)
			{
				IDfOperationError error = (IDfOperationError) errorList.get (i);
				message.append (error.getErrorCode ()).append (':').append (error.getMessage ());
			}
			
			throw new Exception (message.toString ());
		}
	}
	
	
	private IVersion getD2PluginVersion (ID2PluginListener pluginListener)
	{
		IVersion result = null;
		
		try
		{
			// Loaded through the listener's own class loader, so each plugin resolves its own
			// version class; on failure the error is logged and null is returned.
			ClassLoader cl = pluginListener.getClass ().getClassLoader ();
			Class<?> k = cl.loadClass ("com.emc.D2PluginVersion");
			result = (IVersion) k.newInstance ();
		}
		catch (Exception e)
		{
			LOG.error ("{}", e);
		}
		
		return result;
	}
	private List<String> getServletPluginClassNames (D2HttpContext context) 
	{
		List<String> result = new ArrayList<> ();
		
		// A servlet named "Search" looks for classes named from "SearchListener" that implement
		// ID2PluginListener; the interface itself is then dropped from the set.
		String baseName = context.getServletName () + "Listener";
		
		Set<String> classNames = ClassUtil.searchClassesByNameAndInterface (baseName, ID2PluginListener.class);
		
		if (null != classNames && !classNames.isEmpty ()) 
		{ 
			if (classNames.contains (ID2PluginListener.class.getName ())) 
			{ 
				classNames.remove (ID2PluginListener.class.getName ()); 
			} 
		}
		
		// order listener classes by the configured plugin order, the others come last
		Map<String, String> plugins = new HashMap<String, String>();
		List<String> sortedPluginNames = D2fsOptions.getInstance().getPluginsOrder();
		
		// Each class is instantiated to read its product name; a later class with the same product
		// name replaces an earlier one, and a class that fails to instantiate is left out.
		for (String name : classNames)
		{
			ID2fsPlugin obj;
			try 
			{
				Class<?> cls = Class.forName(name);
				obj = (ID2fsPlugin) cls.newInstance();
				String pluginName = obj.getProductName();
				plugins.put(pluginName, name);
			} 
			catch (Throwable e) 
			{
				// classes that cannot be instantiated are ignored
			}
		}

		// Configured names come first in their configured order; the rest follow in the HashMap's
		// unspecified order.
		for (String key: sortedPluginNames)
		{
			if (plugins.containsKey(key))
			{
				result.add(plugins.get(key));
				plugins.remove(key);
			}
		}
		for (Iterator<Map.Entry<String, String>> it=plugins.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry<String, String> entry = it.next();
			String value = entry.getValue();
			result.add(value);
		}
		
		LOG.debug("Search plugins for {} => {}", baseName, result);
		
		return result;
	}
	
		/**
		 * Returns null when no listener class is found, which makes execute skip both plugin
		 * passes; otherwise a new list of new instances is built for each request.
		 */
		private List<ID2PluginListener> getPluginListeners (D2HttpContext context) throws Exception
	{
		List<ID2PluginListener> result = null;
		ID2PluginListener listener;
		
		Iterator<String> itr = getServletPluginClassNames (context).iterator ();
		if (itr.hasNext ())
		{
			StopWatch sw = new StopWatch (true);
			result = new ArrayList<ID2PluginListener> ();

			ClassLoader cl = Thread.currentThread ().getContextClassLoader ();
			
			for (; itr.hasNext ();)
			{
				try
				{
					// Loaded through the thread's context class loader; a ClassNotFoundException
					// is skipped silently, while any other failure is logged and that listener is
					// left out.
					Class<?> k = cl.loadClass (itr.next ());

					listener = (ID2PluginListener) k.newInstance ();
					result.add (listener);
				}
				catch (Exception excp)
				{
					if (!(excp instanceof ClassNotFoundException))
					{
						LOG.error ("{}", excp);
					}
				}
			}
			
			LOG.info ("{} - Plugins ({})", context.getServletName (), sw);
		}
		
		return result;
	}

}
