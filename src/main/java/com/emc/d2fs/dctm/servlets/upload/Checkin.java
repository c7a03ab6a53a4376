/*
 * Checks in an uploaded file as new content for an existing object and reports the outcome as XML
 * written straight to the response. Checkin options come from request parameters, which default to
 * null or false, and are passed with the uploaded file to D2DownloadService.checkin. The returned
 * new id is recorded next to the old one. The uploaded file is deleted first, then the XML,
 * whether the success or the failure root, is copied to the output stream and its content length
 * is set.
 */
package com.emc.d2fs.dctm.servlets.upload;

import com.seldevia.fc.common.IDfId;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.download.D2DownloadService;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @brief Upload action : replace file with browsed file and commit checkin
 */
public final class Checkin extends D2HttpServlet
{
    private static final Logger LOG = LoggerFactory.getLogger(Checkin.class.getName());

    /** parameter name for ObjectId */
    public static final String PARAM_ID  = "id";

    @Override
    public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext) throws Exception
    {
        D2HttpParameterParser parameterParser = httpContext.getParameterParser();

        // Uploaded file
        File uploadFile = null;
        XmlNode result = XmlFactory.getRootSuccess();
        try
        {
            // retrieve object id to checkin
            String id = parameterParser.getStringParameter(PARAM_ID, null);
            // A missing id returns null before any XML is written; the finally block still runs,
            // with uploadFile not yet assigned.
            if (id == null) { return null; }

            // retrieve checkin parameters
            // checkin option
            String logEntry = parameterParser.getStringParameter("log_entry", null);
            String contentType = parameterParser.getStringParameter("a_content_type", null);
            // new version
            String checkinVersionT = parameterParser.getStringParameter("checkin_version", null);
            // make current
            boolean makeCurrent = parameterParser.getBooleanParameter("make_current", false);
            // retain lock
            boolean retainLock = parameterParser.getBooleanParameter("retain_lock", false);
            // keep symbolic label
            boolean keepSymbolicLabel = parameterParser.getBooleanParameter("keep_symbolic_label", false);
            // keep log entry
            boolean keepLogEntry = parameterParser.getBooleanParameter("keep_log_entry", false);
            // queue rendition
            boolean queueRendition = parameterParser.getBooleanParameter("queue_rendition", false);

            // destination folder
            String location = parameterParser.getStringParameter("location", null);

            // asynchronous
            boolean asynchronous = parameterParser.getBooleanParameter("asynchronous", false);

            // Fetched inside the try block, so the finally block deletes it whatever the checkin
            // outcome.
            uploadFile = parameterParser.getUploadFile();
            LOG.debug("upload file to : {}", uploadFile);

            D2DownloadService downloadService = new D2DownloadService();

            IDfId newId = downloadService.checkin(httpContext, id, uploadFile, contentType, logEntry, checkinVersionT, makeCurrent, retainLock, keepSymbolicLabel, keepLogEntry,
                    queueRendition, location, asynchronous);

            // A null id from the service is written as the literal text "null" rather than leaving
            // the attribute out.
            result.appendChildNode("new").setAttribute("id", newId != null ? newId.toString() : "null");
            result.appendChildNode("old").setAttribute("id", id);
        }
        catch (Exception dfe)
        {
            LOG.error("Exception while performing checking", dfe);
            // Replaces the success root, so the client receives the failure document through the
            // same streaming code below.
            result = XmlFactory.getRootFailure(dfe);
        }
        finally
        {
            FileUtil.deleteQuietly(uploadFile);
        }

        InputStream in = new XmlDocument(result).getInputStream();
        OutputStream out = response.getOutputStream();
        // length totals the bytes copied so it can be declared as the content length; for example,
        // reads of 4096, 4096 and 1200 bytes give 9392.
        int l = 0, length = 0;
        try
        {
            byte[] buff = new byte[4096];
            l = in.read(buff);
            // InputStream.read returns -1 at end of stream, which ends the loop; with a non-empty
            // buffer it never returns 0.
            while (l > 0)
            {
                length += l;
                out.write(buff, 0, l);
                l = in.read(buff);
            }
            return result;
        }
        finally
        {
            // Because this is in the finally block, the byte count reached so far is still set as
            // the content length if a read or write throws part-way.
            response.setContentLength(length);
            out.flush();
            out.close();
            in.close();
        }
    }
}
