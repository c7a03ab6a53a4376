/*
 * Exports a dictionary to an Excel, XML or CSV file and sends it to the client as a download. The
 * dictionary is picked by the object name parameter, or taken from the request context when that
 * parameter is absent. The requested format chooses both the export method and the MIME type, and
 * it also supplies the download's file extension. The temporary export file is deleted after the
 * response, whether the download worked or failed.
 */
package com.emc.d2fs.dctm.servlets.dictionary;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.ID2DataExport;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.ui.XmlFactory;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servlet implementation class in charge of exporting a dictionary
 */
public final class ExportDictionary extends D2HttpServlet
{
   /**
    * SerialVersionUID
    */
   private static final long serialVersionUID = -8355755409763739911L;
   /**
    * LOG
    */
   private static final Logger LOG = LoggerFactory.getLogger(ExportDictionary.class);

   /**
    * The format parameter
    */
   public static final String PARAM_FORMAT = "format";

   /**
    * The separator parameter. Only apply to csv files
    */
   public static final String PARAM_SEPARATOR = "separator";

   /**
    * {@inheritDoc}
    */
   @Override
   public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext context) throws Exception
   {
      XmlNode result = XmlFactory.getRootSuccess();
      D2HttpParameterParser parameterParser = context.getParameterParser();
      IDfSession session = context.getSession();
      // get parameters
      String objectName = parameterParser.getStringParameter(DfDocbaseConstants.OBJECT_NAME, null);
      ID2DataExport dictionary = null;
      // Without a format parameter the export is Excel; the value is compared case-sensitively, so
      // "XLS" falls through to the CSV branch.
      String format = parameterParser.getStringParameter(PARAM_FORMAT, "xls");
      // Only the CSV branch reads the separator; it defaults to a semicolon.
      char separator = parameterParser.getCharParameter(PARAM_SEPARATOR, ';');
      String mimeType;
      // load the dictionary
      if (objectName == null)
      {
         // With no object name, the first object already held by the request context is used as
         // the dictionary to export.
         dictionary = (ID2DataExport) context.getFirstObject();
      }
      else
      {
         // A given object name is looked up in the current session's repository by name.
         dictionary = (ID2DataExport) D2Dictionary.getInstanceByName(session, objectName);
      }
      File tmpFile = null;
      try
      {
         // Any format other than "xls" or "xml" produces CSV, yet that format still becomes the
         // extension, so "txt" yields CSV content named "name.txt".
         if (format.equals("xls"))
         {
            mimeType = "application/vnd.ms-excel";
            tmpFile = dictionary.exportExcel();
         }
         else if (format.equals("xml"))
         {
            mimeType = "text/xml";
            tmpFile = dictionary.exportXml();
         }
         else
         {
            mimeType = "text/csv";
            tmpFile = dictionary.exportCsv(separator);
         }
         // For a dictionary named "Countries" exported as "csv", the name "Countries.csv" is
         // passed through the Windows-compatibility conversion before it is sent.
         String filename = DfObjectUtil.getCompatibleFilenameForWindows(dictionary.getObjectName() + "." + format);
         ServletUtil.download(request, response, filename, tmpFile, mimeType, false, false, 65536);
      }
      catch (Exception e)
      {
         // Errors are written into the response by the base class, and the same success root node
         // is still returned to the caller.
         resolveExceptionIntoResponse(request, response, context, e, LOG, "Export Dictionary failed", null);
         return result;
      }
      finally
      {
         // This runs on success and on failure, so the temporary export never stays on disk after
         // the request.
         FileUtil.deleteQuietly(tmpFile);
      }
      return result;
   }
}
