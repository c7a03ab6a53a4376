/*
 * Streams an exported taxonomy to the client as a file download. The object comes from the request
 * context as an ID2DataExport, and the format parameter picks which export method writes a
 * temporary file. ServletUtil.download then sends that file under a name built from the object
 * name and the format. Errors are passed to resolveExceptionIntoResponse, and the temporary file
 * is deleted on both paths.
 */
package com.emc.d2fs.dctm.servlets.taxonomy;

import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.ID2DataExport;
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
 * Exports a taxonomy to an Excel, XML or CSV file
 */
public class ExportTaxonomy extends D2HttpServlet
{
    private static final long serialVersionUID = 5943623146071950677L;
    private static final Logger LOG = LoggerFactory.getLogger(ExportTaxonomy.class);

    /** parameter name for format */
    public static final String PARAM_FORMAT       = "format";
    /** parameter name for separator of CSV file */
    public static final String PARAM_SEPARATOR    = "separator";


    @Override
    public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext context) throws Exception

    {
        XmlNode result = XmlFactory.getRootSuccess();
        D2HttpParameterParser parameterParser = context.getParameterParser();

        ID2DataExport taxonomy = null;

        // The cast runs before the try block, so a context object that is not an ID2DataExport
        // throws straight out of processRequest instead of reaching resolveExceptionIntoResponse.
        taxonomy = (ID2DataExport) context.getFirstObject();

        String format = parameterParser.getStringParameter(PARAM_FORMAT, "xls");

        char separator = parameterParser.getCharParameter(PARAM_SEPARATOR, ';');

        File tmpFile = null;

        try
        {
            String mimeType;

            // Matching is exact and case-sensitive: only "xls" and "xml" are recognised, and any
            // other value, including "XLS" or an unknown name, falls through to the CSV export.
            if (format.equals("xls"))
            {
                // MIME type for Excel
                mimeType = "application/vnd.ms-excel";
                tmpFile = taxonomy.exportExcel();
            }
            else if (format.equals("xml"))
            {
                // MIME type for XML
                mimeType = "text/xml";
                tmpFile = taxonomy.exportXml();
            }
            else
            {
                // MIME type for CSV
                mimeType = "text/csv";
                tmpFile = taxonomy.exportCsv(separator);
            }

            // The raw format string becomes the extension, so an object named Regions exported
            // with format xml is offered as Regions.xml.
            String filename = DfObjectUtil.getCompatibleFilenameForWindows(taxonomy.getObjectName() + "." + format);

            ServletUtil.download(request, response, filename, tmpFile, mimeType, false, false, 65536);
        }
        catch (Exception e)
        {
            resolveExceptionIntoResponse(request, response, context, e, LOG, "Export Taxonomy failed", null);
            // The success root is returned even on failure; the error itself is handed to
            // resolveExceptionIntoResponse together with the response.
            return result;
        }
        finally
        {
            // Runs on success and on failure; tmpFile is still null here if the export call itself
            // threw.
            FileUtil.deleteQuietly(tmpFile);
        }

        return result;
    }
}
