/*
 * Streams the content of a repository object to the client. The request parameters give the object
 * id, format, page number, page modifier and event name, and the download service resolves them
 * into a file name, a MIME type and either a stream or a file. A stream is preferred and is sent
 * with its known length; a file is used only when no stream was returned. Errors are rendered into
 * the response, and the method always returns null, so the response body is just the downloaded
 * content.
 */
package com.emc.d2fs.dctm.servlets.download;

import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.web.services.download.D2DownloadService;
import com.emc.d2fs.dctm.web.services.download.DownloadFile;

import java.io.File;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servlet that sends the content of an object to the client
 */
public class Download extends D2HttpServlet
{
   /**
    * SerialVersionUID
    */
   private static final long serialVersionUID = 4072100534266922714L;
   /**
    * LOG
    */
   private static final Logger LOG = LoggerFactory.getLogger(Download.class);

   /**
    * The id parameter
    */
   public static final String PARAM_ID = "id";

   /**
    * The format parameter
    */
   public static final String PARAM_FORMAT = "format";

   /**
    * The pageNumber parameter
    */
   public static final String PARAM_PAGE_NUMBER = "pageNumber";

   /**
    * The PAGE_MODIFIER parameter
    */
   public static final String PARAM_PAGE_MODIFIER = "pageModifier";

   /**
    * The EVENT parameter
    */
   public static final String PARAM_EVENT_NAME = "event_name";

   /**
    * The mime parameter
    */
   public static final String PARAM_MIME = "mime";
   
   /**
    * The version parameter
    */
   public static final String PARAM_VERSION = "version";

   /**
    * {@inheritDoc}
    */
   @Override
   public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext) throws Exception
   {
      D2HttpParameterParser parameterParser = httpContext.getParameterParser();
      File file = null;
      try
      {
         // get parameters
         String id = parameterParser.getStringParameter(PARAM_ID, "");
         // A null format, page 0 and a null modifier are the defaults passed on when the request
         // omits these parameters.
         String formatName = parameterParser.getStringParameter(PARAM_FORMAT, null);
         int pageNumber = parameterParser.getIntParameter(PARAM_PAGE_NUMBER, 0);
         String pageModifier = parameterParser.getStringParameter(PARAM_PAGE_MODIFIER, null);
           
         // The event name has no explicit default here, unlike the other parameters.
         String eventName = parameterParser.getStringParameter(PARAM_EVENT_NAME);

         // Get the File
         D2DownloadService dowloadService = new D2DownloadService();

         // The raw id parameter, empty by default, is first turned into the object id to download,
         // and only then is the file fetched with the remaining parameters.
         DownloadFile downloadFile = dowloadService.getFile(httpContext, dowloadService.getDownloadObjectId(httpContext, id), formatName, pageNumber, pageModifier, eventName);

         String fileName = downloadFile.getFileName();
         String mime = downloadFile.getMime();
         int bufferSize = 65536;
         InputStream strm = downloadFile.getStream();
         long strmLength =  downloadFile.getStreamLength();
         // When the service supplies a stream, it is sent with the service-reported length, and no
         // local file is involved.
         if (strm != null)
         {
            ServletUtil.download(request, response, fileName, strm,strmLength, mime, true, false, bufferSize);

         }
         else
         {
            // The file is fetched only when there is no stream; if it is also null, nothing is
            // written to the response.
            file = downloadFile.getFile();
            if (file != null)
            {
               ServletUtil.download(request, response, fileName, file, mime, true, false, bufferSize);
            }
         }
      }
      catch (Exception e)
      {
         // Any failure while resolving or sending the content is turned into an error response
         // with the "Download failed" message.
         resolveExceptionIntoResponse(request, response, httpContext, e, LOG, "Download failed", null);
      }
      finally
      {
         // Only a file obtained in the fallback branch is deleted; the stream path leaves the
         // variable null, so it skips cleanup.
         if (file != null)
         {
            FileUtil.deleteQuietly(file);
         }
      }

      return null;
   }

}
