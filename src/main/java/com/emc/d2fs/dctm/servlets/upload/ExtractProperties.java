/*
 * Extracts property values from an uploaded file and returns them as XML. The file, together with
 * the id, o2_config, object_type and a_content_type parameters, goes to
 * D2DownloadService.extractProperties. The file is then registered in FileTicketCache under the
 * caller's login, and the ticket number is appended to the result as a ticket-id element. The
 * finally block deletes the uploaded file whether or not these steps succeed.
 */
package com.emc.d2fs.dctm.servlets.upload;

import com.emc.common.java.cache.FileTicketCache;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.web.services.download.D2DownloadService;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @brief Extract properties from uploaded file
 */
public final class ExtractProperties extends D2HttpServlet
{
    private static final Logger LOG = LoggerFactory.getLogger(ExtractProperties.class.getName());

    /** parameter name for ObjectId */
    public static final String PARAM_ID       = "id";
    /** parameter name for alternate O2 config */
    public static final String PARAM_O2_CONFIG = "o2_config";

    @Override
    public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext) throws Exception
    {
        // Stays null when any step throws, so in that case the method returns null after
        // resolveExceptionIntoResponse has handled the error.
        XmlNode result = null;

        D2HttpParameterParser parameterParser = httpContext.getParameterParser();

        // Uploaded file
        File file = null;

        try
        {
            file = parameterParser.getUploadFile();
            LOG.debug("Extracting file : {}", file);

            // object id
            String id = parameterParser.getStringParameter(PARAM_ID, null);
            // custom ObjectService configuration to apply
            String configName = parameterParser.getStringParameter(PARAM_O2_CONFIG, null);
            // object type
            String objectType = parameterParser.getStringParameter("object_type", null);
            // content type
            String contentType = parameterParser.getStringParameter("a_content_type", null);

            result = new D2DownloadService().extractProperties(httpContext, id, file, configName, objectType, contentType);

            // store in cache the file for later use in SetFile
            long ticketId = FileTicketCache.getInstance().getNewTicket(httpContext.getLogin(), file);
            result.appendChildNode("ticket-id", String.valueOf(ticketId));
        }
        catch (Exception e)
        {
            resolveExceptionIntoResponse(request, response, httpContext, e, LOG, "Extract failed", null);
        } finally {
            // clean up the uploaded file
            FileUtil.deleteQuietly(file);
        }

        return result;
    }
}
