/*
 * Serves static resources whose names follow the "/GetResource/" segment of the request URI,
 * admitting only names with an extension listed in the class's resource bundle or the x3_image:
 * prefix. JS and CSS names are loaded from every URL ResourceUtil finds, with CSS passed through
 * dollar replacement and url() rewriting. Other names are looked up in the image cache, then as a
 * plugin resource, then in the servlet context and classpath, and HTML goes through dollar
 * replacement. Each response gets Last-Modified and a one-day Expires header, and the modification
 * time is kept per URI in a shared map that getLastModified reads back.
 */
package com.emc.d2fs.dctm.servlets.plugins;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.ResourceUtil;
import com.emc.d2.api.dollaritem.D2DollarDataResolver;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.servlets.caches.D2X3ImageCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//-------------------------------------------------------------------------------------------------------------------
/**
 * The Class GetResource.
 *
 */

public final class GetResource extends HttpServlet {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -4323932516092906595L;

	/** The Constant LOG. */
	private static final Logger LOG = LoggerFactory.getLogger(GetResource.class.getName());
	/**
	 * Name of the cache-busting value: read as a request parameter or from the referer, exposed to
	 * dollar replacement, and appended to every rewritten CSS url.
	 */
	public static final String PARAM_FORCE_RELOAD = "forceReload";
	
	/** The s_last modified. */
	private static Map<String, Long> s_lastModified = new ConcurrentHashMap<String, Long>();

	/** The Constant MAX_EXPIRES. */
	private static final long MAX_EXPIRES = 1000 * 60 * 60 * 24; // one day in milliseconds
	
	/**
	 * Extensions are matched with endsWith to choose the processing branch in process and the
	 * content type in getMime.
	 */
	public static final String EXT_HTML	= ".html";
	public static final String EXT_XSL 	= ".xsl";
	public static final String EXT_CSS 	= ".css";
	public static final String EXT_JS 	= ".js";
	public static final String EXT_GIF 	= ".gif";
	public static final String EXT_JPG 	= ".jpg";
	public static final String EXT_PNG 	= ".png";
	public static final String EXT_ICO 	= ".ico";
  /**
   * Names with this prefix go to D2X3ImageCache after the prefix is removed and the rest
   * URL-decoded; they pass the extension check even without an allowed extension.
   */
  public static final String X3_IMAGE_PREFIX = "x3_image:";

	/**
	 * Filled once by the static block below; each entry carries its leading dot, and process only
	 * reads it.
	 */
	private static Set<String> s_allowedExtensions = new HashSet<String>();
	
	static {
		// Only the bundle keys are used, each being an extension without its dot: key "css"
		// becomes ".css".
		MultiResourceBundle bundle = MultiResourceBundle.getBundle(GetResource.class.getName());
		Enumeration<Object> keys = bundle.keys();
		while (keys.hasMoreElements()) {
			String ext = (String) keys.nextElement();
			s_allowedExtensions.add("." + ext);

		}
	}
	
	/**
	 * Evaluates to "/GetResource/"; process takes the text after its first occurrence as the file
	 * name, and rewritten CSS urls point back at it.
	 */
	public static final String GETCTX_SERVLET_PATHNAME = "/"+GetResource.class.getSimpleName()+"/";
	
	/**
	 * Gets the last modified.
	 *
	 * @param request
	 *            the request
	 * @return the last modified
	 */
	@Override
	protected long getLastModified(HttpServletRequest request) {
		// -1 tells HttpServlet the time is unknown, so every GET reaches doGet; a stored time lets
		// HttpServlet answer If-Modified-Since requests itself.
		long result = -1;
		if (s_lastModified.containsKey(request.getRequestURI())) {
			result = s_lastModified.get(request.getRequestURI()).longValue();;
		}
		return result;
	}

	/**
	 * Handles GET requests.
	 *
	 * @param request
	 *            the request
	 * @param response
	 *            the response
	 * @throws ServletException
	 *             the servlet exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		D2HttpContext context = null;
		try {
			context = new D2HttpContext(this, request, response, LOG);
			this.process(request, response, context);

		} catch (Exception e) {
			// A client disconnecting mid-download is not logged; the exception is matched by the
			// name ClassUtil.getBaseClassName returns, not by type.
			if (!ClassUtil.getBaseClassName(e.getClass()).equals("ClientAbortException")) {
				LOG.error("Error with '{}' resource, and '{}' referer", new Object[] { request.getRequestURL(), request.getHeader("referer") });
				LOG.error("{}", e);
			}
		} finally {
			context.release(false);
		}
	}

  /**
   * Resolves the file name from the URI, checks its extension, picks the concatenation or
   * single-file branch, writes the response, and records the modification time for
   * getLastModified.
   */
  protected void process(HttpServletRequest request, HttpServletResponse response, D2HttpContext context)throws ServletException, IOException {
		InputStream inputStream = null;
		String tmpFileName;
		URL urlResource;

		long lastModified = 0;

		// Getting the requested file list.
		List<String> fileNames = new ArrayList<String>();
		String requestFileName = request.getRequestURI();
		// "/d2/servlet/GetResource/css/main.css" yields "css/main.css".
		requestFileName = requestFileName.substring(requestFileName.indexOf(GETCTX_SERVLET_PATHNAME) + GETCTX_SERVLET_PATHNAME.length());
		// A URI ending right after the servlet path writes nothing.
		if (requestFileName.length() == 0){
			return;
    }
    // On determine si une requete est sur et donc autorisée, on va chercher la première occurence du '.' qui marque le début de l'extension, sans se préocuper de ce que peut dire le HTTP Header
		// La liste des extensions autorisées est définie dans le GetResource.properties
		int pointPos = requestFileName.indexOf('.');
    boolean isSecure = false;
    if (pointPos != -1) {
			// The extension runs from the first dot, so "lib/jquery.min.js" gives ".min.js", and
			// that whole string must be in the allowed set.
			final String extension = requestFileName.substring(pointPos).toLowerCase();
			isSecure = s_allowedExtensions.contains(extension);
		}
		// A supprimer pour les ressources des assets / ToDo : deplacer les ressources sur le GetResource
		if(!isSecure && !requestFileName.startsWith(X3_IMAGE_PREFIX)){
				// The refused request gets no body and the container's default status.
				LOG.warn("{} is not secure", requestFileName);
				return;
		}
		// JS and CSS take the branch that reads every matching resource URL rather than the first.
		final boolean isConcat = requestFileName.endsWith(EXT_JS) || requestFileName.endsWith(EXT_CSS);
		final boolean isCss = requestFileName.endsWith(EXT_CSS);
		boolean isHtml = requestFileName.endsWith(EXT_HTML);

		// Filling the file name list with the requested files.
		fileNames.add(requestFileName);

		File cssSourcePath = null; // parent directory used to resolve relative css urls
		// For "skins/default/main.css" the parent is "skins/default", against which relative .css
		// imports are resolved.
		if(isCss){
			cssSourcePath = new File(requestFileName);
			cssSourcePath = cssSourcePath.getParentFile();
		}

		D2DollarDataResolver dataResolver = new D2DollarDataResolver();
		String interfaceId = context.getUid();
		// Order of precedence: request parameter, then the referer's value, then the current time;
		// the result is URL-encoded because it is appended to urls in the CSS.
		String forceReload = context.getParameterParser().getStringParameter(PARAM_FORCE_RELOAD, null);
		if (forceReload == null){
			forceReload = getForceReloadFromReferer(request);
		}
		if (forceReload == null){
			forceReload = String.valueOf(System.currentTimeMillis());
		}
		forceReload = URLEncoder.encode(forceReload, "UTF-8");
		// These two keys are what $...$ expressions in CSS and HTML can resolve.
		dataResolver.put("uid", interfaceId);
		dataResolver.put(PARAM_FORCE_RELOAD, forceReload);

    // An x3_image name ending in .js or .css still takes the single-file branch.
    if (isConcat && !requestFileName.startsWith(X3_IMAGE_PREFIX)) {
			// js or css situation.
			List<InputStream> inputStreamList = new ArrayList<InputStream>();
			// Loading multiple URL and add them to the output list.
			for (Iterator<String> iterator = fileNames.iterator(); iterator.hasNext(); ) {
				tmpFileName = iterator.next();
				List<URL> urlResourcesList = null;
				try {
					// A MissingResourceException is treated the same as finding no resource.
					urlResourcesList = ResourceUtil.getResources(tmpFileName);
				} catch (MissingResourceException e) {
				}
				if (urlResourcesList == null){
					continue;
        }
				for (Iterator<URL> it = urlResourcesList.iterator(); it.hasNext(); ) {
					urlResource = it.next();
					URLConnection urlConnection = urlResource.openConnection();
					urlConnection.connect();
					// The newest time among all contributing URLs becomes Last-Modified; a URL
					// that cannot report one gives 0.
					lastModified = Math.max(lastModified, urlConnection.getLastModified());
					inputStream = urlConnection.getInputStream();
					if (inputStream != null) {
						// Dollar replacement runs first, so values it inserts inside url( are
						// rewritten as well.
						if (isCss) {
							inputStream = replaceDollarSkin(context, dataResolver, inputStream);
							inputStream = replaceCssUrl(context, cssSourcePath, inputStream, forceReload);
						}
						inputStreamList.add(inputStream);
					}
				}
			}

			// The content is returned to the client only if one or more files were found.
			if (response != null && !inputStreamList.isEmpty()) {
				response.setDateHeader("Last-Modified", lastModified);
				response.addDateHeader("Expires", System.currentTimeMillis() + MAX_EXPIRES);
				// The whole list of streams goes to ServletUtil.download with a 64 KiB buffer and
				// the MIME type derived from the URI.
				ServletUtil.download(request, response, null , inputStreamList, null, getMime(request.getRequestURI()), false, true, 64 * 1024);
      } else {
				// Close the unused streams.
				for (InputStream anInputStreamList : inputStreamList) {
					anInputStreamList.close();
				}
			}
		} else {
			inputStream = null;

      if (requestFileName.startsWith(X3_IMAGE_PREFIX)) {
        try {
          // Searching a cache image
          inputStream = D2X3ImageCache.getImageInputStream(context, URLDecoder.decode(requestFileName.substring(X3_IMAGE_PREFIX.length()), "UTF-8"));
        } catch (Throwable e) {
          // A cache failure is only logged; the lookups below are still tried.
          LOG.error("{}", e);
        }
        // A name admitted only by the prefix stops here when no cached image exists, so it never
        // reaches the plugin or local lookups.
        if (inputStream == null && !isSecure) {
          return;
        }
      }

			if (inputStream == null) {
				// Searching the resource as a plugin resource
				try {
					// The loop ends at the first stream found.
					for (Iterator<String> iterator = fileNames.iterator(); iterator.hasNext() && (inputStream == null); ) {
						tmpFileName = iterator.next();
						urlResource = context.getPluginResource(tmpFileName);
						if (urlResource == null) {
							continue;
            }
						URLConnection urlConnection = urlResource.openConnection();
						urlConnection.connect();
						lastModified = Math.max(lastModified, urlConnection.getLastModified());
						inputStream = urlConnection.getInputStream();
						if (isHtml){
							inputStream = replaceDollarSkin(context, dataResolver, inputStream);
            }
					}
				} catch (Exception e) {
					// A plugin lookup failure is logged, and the local lookup below then runs
					// because inputStream is still null.
					LOG.error("{}", e);
				}
			}

			if (inputStream == null) {
				// Searching the resource as a local resource
				for (Iterator<String> iterator = fileNames.iterator(); iterator.hasNext() && (inputStream == null); ) {
					tmpFileName = iterator.next();
					// The web application's own files are tried before the classpath root.
					urlResource = getServletContext().getResource("/" + tmpFileName);
					if (urlResource == null) {
						urlResource = getClass().getResource("/" + tmpFileName);
          }
					if (urlResource == null) {
						continue;
          }
					URLConnection urlConnection = urlResource.openConnection();
					urlConnection.connect();
					lastModified = urlConnection.getLastModified();
					inputStream = urlConnection.getInputStream();
					if (isHtml){
						inputStream = replaceDollarSkin(context, dataResolver, inputStream);
          }
				}
			}

			// The file should be returned to the client only if the file was found.
			if (inputStream != null) {
				if (response != null) {
					response.setDateHeader("Last-Modified", lastModified);
					response.addDateHeader("Expires", System.currentTimeMillis() + MAX_EXPIRES);
					// For the ByteArrayInputStream returned by replaceDollarSkin, available()
					// equals the full byte count of the replaced text.
					ServletUtil.download(request, response, null, inputStream, inputStream.available(), getMime(request.getRequestURI()), false, true, 64 * 1024);

        } else {
					// Close the unused stream.
					inputStream.close();
				}
			}
		}
		// Only a known time is stored, keyed by the full URI, so the next GET for that URI can be
		// answered with 304 by HttpServlet.
		if (lastModified != 0) {
			s_lastModified.put(request.getRequestURI(), new Long(lastModified));
		}
	}

	private static final String CSS_URL_IMPORT = "url(";

	/**
	 * Rewrites each url(...) reference to go through this servlet. In "skins/default/main.css",
	 * url(../img/a.png) becomes contextPath/servlet/GetResource/img/a.png?uid=U&forceReload=F, and
	 * url(sub.css) becomes .../GetResource/skins/default/sub.css?... . Quotes inside url() stay
	 * part of the value, so the checks below see the quote as its first character.
	 */
	private static InputStream replaceCssUrl(D2HttpContext context, File cssSourcePath, InputStream inputStream, String forceReload) throws IOException {

		StringBuilder buffer = new StringBuilder(2048);
		// IOUtils.toString and getBytes below both use the platform default charset, so the text
		// round-trips in that encoding.
		String css = IOUtils.toString(inputStream);
		inputStream.close();

		int posStart = 0;

		int posEnd = css.indexOf(CSS_URL_IMPORT);

		while (posEnd != -1) {
			int posEndBracket = css.indexOf(')', posEnd + CSS_URL_IMPORT.length());
			String url = css.substring(posEnd + CSS_URL_IMPORT.length(), posEndBracket);
			buffer.append(css.substring(posStart, posEnd));

			buffer.append(CSS_URL_IMPORT);
			// References starting with '#' are copied unchanged, without servlet path or query
			// string.
			if (!url.startsWith("#")) {
				buffer.append(context.getHttpServletRequest().getContextPath());
				buffer.append("/servlet");
				buffer.append(GETCTX_SERVLET_PATHNAME);
				if (!url.startsWith(":")) {
					if (url.endsWith(EXT_CSS)) {
						File tmpFile = new File(cssSourcePath, url);
						url = FilenameUtils.normalize(tmpFile.toString());
						// Backslashes produced by File on Windows are turned into URL separators.
						url = url.replace('\\', '/');
					} else {
						if (url.startsWith("../")) {
							// Everything up to the last "../" is dropped: "../../img/a.png"
							// becomes "img/a.png", resolved from the resource root instead of the
							// CSS folder.
							url = url.substring(url.lastIndexOf("../")+3);
						}
						if (url.startsWith("/")) {
							url = url.substring(1);
						}
					}
				}
			}

			buffer.append(url);
			if (!url.startsWith("#")) {
				buffer.append("?");
				buffer.append("uid");
				buffer.append("=");
				buffer.append(context.getUid());
				buffer.append("&");
				buffer.append(PARAM_FORCE_RELOAD);
				buffer.append("=");
				buffer.append(forceReload);
			}
			buffer.append(')');
			// Scanning resumes after the closing bracket so the same reference is not matched
			// again.
			posStart = posEndBracket + 1;

			posEnd = css.indexOf(CSS_URL_IMPORT, posStart);
		}

		// Copies the text after the last reference; without it the tail of the stylesheet would be
		// lost.
		if (posStart < css.length()) {
			buffer.append(css.substring(posStart));
		}
		return new ByteArrayInputStream(buffer.toString().getBytes());
	}



	/**
	 * Process all $your=value$ replacements.
	 *
	 * @param context
	 *            the context
	 * @param inputStream
	 *            the input stream
	 * @return the byte array input stream
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private static InputStream replaceDollarSkin(D2HttpContext context, D2DollarDataResolver dataResolver, InputStream inputStream) throws IOException {

		String text = IOUtils.toString(inputStream);
		inputStream.close();

		// Expressions are resolved through dataResolver, which holds the uid and forceReload
		// values set in process.
		text = D2DollarReplace.getString(text, dataResolver);

		return new ByteArrayInputStream(text.getBytes());
	}

	/**
	 * Gets the mime.
	 *
	 * @param fileName
	 *            the file name
	 * @return the mime
	 */
	private String getMime(String fileName) {
		// Returns null for any other extension; endsWith on the full URI means "lib/jquery.min.js"
		// still maps to the JavaScript type.
		String result = null;
		if (fileName.endsWith(EXT_JS)) {
			result = "application/x-javascript";
		} else if (fileName.endsWith(EXT_CSS)) {
			result = "text/css";
		} else if (fileName.endsWith(EXT_JPG)) {
			result = "image/jpeg";
		} else if (fileName.endsWith(EXT_PNG)) {
			result = "image/png";
		} else if (fileName.endsWith(EXT_GIF)) {
			result = "image/gif";
      } else if (fileName.endsWith(EXT_XSL)) {
			result = "text/xsl";
		} else if (fileName.endsWith(EXT_ICO)) {
			result = "image/vnd.microsoft.icon";
		} else if (fileName.endsWith(EXT_HTML)) {
			result = "text/html";
		}

		return result;
	}

	/**
	 * For a referer ending in "page?a=1&forceReload=42&b=2" this returns "42"; without a following
	 * '&' the rest of the referer is taken, and the value is not decoded.
	 */
	private String getForceReloadFromReferer(HttpServletRequest request) {
		String result = null;

		String referer = request.getHeader("referer");
		if (referer != null) {
			int startPos = referer.indexOf(PARAM_FORCE_RELOAD + "=");

			if (startPos != -1) {
				startPos += PARAM_FORCE_RELOAD.length() + 1;
				int endPos = referer.indexOf("&", startPos);
				if (endPos == -1) {
					result = referer.substring(startPos);
				} else {
					result = referer.substring(startPos, endPos);
				}
			}

		}

		return result;
	}
}
