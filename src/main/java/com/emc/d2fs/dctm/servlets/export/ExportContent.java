/*
 * Exports content through the export service and sends the result to the client as a download. The
 * request supplies the export type, content type, collection type, and an optional parent id and
 * file name, which are passed unchanged to the service. The service returns a file content whose
 * name, format and MIME type build the download. Errors are rendered into the response, and null
 * is returned either way.
 */
package com.emc.d2fs.dctm.servlets.export;

import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.web.services.export.D2ExportService;
import com.emc.d2fs.models.filecontent.FileContent;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servlet that exports content through the export service and sends it to the client
 */
public class ExportContent extends D2HttpServlet
{
   /**
    * SerialVersionUID
    */
   private static final long serialVersionUID = 1109499843234056346L;
   /**
    * LOG
    */
   private static final Logger LOG = LoggerFactory.getLogger(ExportContent.class);

   /**
    * The exportType parameter.
    */
   public static final String PARAM_EXPORT_TYPE = "exportType";

   /**
    * The parentId parameter (null or classic Id).
    */
   public static final String PARAM_PARENT_ID = "parentId";

   /**
    * The colType parameter.
    */
   public static final String PARAM_COL_TYPE = "colType";

   /**
    * The contentType parameter.
    */
   public static final String PARAM_CONTENT_TYPE = "contentType";

   /**
    * The file name parameter
    */
   public static final String PARAM_FILE_NAME = "fileName";

   /**
    * {@inheritDoc}
    */
   @Override
   public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext) throws Exception
   {
      D2HttpParameterParser parameterParser = httpContext.getParameterParser();
      try
      {
         // get parameters
         String exportType = parameterParser.getStringParameter(PARAM_EXPORT_TYPE);
         String contentType = parameterParser.getStringParameter(PARAM_CONTENT_TYPE);
         // Only the parent id and the file name get a null default; the other three are read
         // without a default.
         String parentId = parameterParser.getStringParameter(PARAM_PARENT_ID, null);
         String colType = parameterParser.getStringParameter(PARAM_COL_TYPE);
 		 String fileName = parameterParser.getStringParameter(PARAM_FILE_NAME,null);

         // Get the File
         D2ExportService exportService = new D2ExportService();
         // Every parameter is passed to the service as it was read, and the service alone decides
         // what is exported.
         FileContent fileContent = exportService.exportTo(httpContext, parentId, contentType, colType, exportType, fileName);
         // A content named "report" with format "pdf" is sent as "report.pdf" after the
         // Windows-compatible name conversion.
         String windowsfileName = DfObjectUtil.getCompatibleFilenameForWindows(fileContent.getName() + "." + fileContent.getFormat());
         InputStream stream = fileContent.getFileContent().getInputStream();
         // The length given to the download is whatever available() reports on the freshly opened
         // stream.
         ServletUtil.download(request, response, windowsfileName, stream, stream.available(), fileContent.getMime(), false, false, 65536);

      }
      catch (Exception e)
      {
         // Failures from the service or from sending the content become an error response logged
         // with "Export failed".
         resolveExceptionIntoResponse(request, response, httpContext, e, LOG, "Export failed", null);
      }

      return null;
   }

}
