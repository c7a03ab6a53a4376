/*
 * Loads a taxonomy's contents from an uploaded delimited file, saves a new version of it and asks
 * the server to refresh its cache for that taxonomy. processRequest picks or creates the target
 * taxonomy from request parameters and imports the file. It then runs SaveVersionTaxonomy after
 * setting extra flags on the request's parameter parser, and starts D2RefreshCacheMethod with the
 * caller URL and taxonomy name. All of this runs only when overwrite is true, inside a
 * LoadOnStartup state of RUNNING/PARTIAL that the finally block resets to OK.
 */
package com.emc.d2fs.dctm.servlets.taxonomy;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.D2Session;
import com.emc.d2.api.config.taxonomy.D2Taxonomy;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.methods.D2RefreshCacheMethod;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.servlets.init.LoadOnStartup;
import com.emc.d2fs.dctm.taxonomy.SaveVersionTaxonomy;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imports a taxonomy from an uploaded file
 */
public class ImportTaxonomy extends D2HttpServlet
{
    private static final long serialVersionUID = 2731060275313229544L;
    private static final Logger LOG = LoggerFactory.getLogger(ImportTaxonomy.class);

    /** Delimiter for importing taxonomy */
    public static final String PARAM_SEPARATOR     = "separator";
    /** optional versioned param */
    public static final String PARAM_VERSIONED     = "versioned";
    /** optional quick mode param */
    public static final String PARAM_IS_QUICK      = "quick";
    /** optional check versioned param */
    public static final String PARAM_CHECK_VERSIONED = "checkVersioned";

    @Override
    public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext context) throws Exception

    {
        ID2Taxonomy taxonomy = null;

        // Returned whenever processing ends normally, including when overwrite is false and
        // nothing is imported.
        XmlNode result = XmlFactory.getRootSuccess();

        D2HttpParameterParser parameterParser = context.getParameterParser();

        IDfSession session = context.getSession();
        String objectName = parameterParser.getStringParameter(DfDocbaseConstants.OBJECT_NAME, null);
        boolean isNew = parameterParser.getBooleanParameter("isnew", false);
        // Defaults to true, so a request without an overwrite parameter still performs the import.
        boolean overwrite = parameterParser.getBooleanParameter("overwrite", true);

        if (overwrite)
        {
            try
            {
                // The finally block at the end restores the OK state even when the import,
                // versioning or cache refresh throws.
                LoadOnStartup.setStateType("RUNNING", "PARTIAL");
                if (isNew)
                {
                    taxonomy = D2Taxonomy.newObject(session, objectName);
                    taxonomy.save();
                }
                else
                {
                    if (objectName == null)
                    {
                        // With no object_name, the first object of the request context is used and
                        // cast as a taxonomy.
                        taxonomy = (ID2Taxonomy) context.getFirstObject();
                    }
                    else
                    {
                        taxonomy = D2Taxonomy.getInstanceByName(session, objectName);
                    }
                }

                // Only the first character of the separator parameter is used, so "|;" yields '|';
                // the default is ';'.
                char separator = parameterParser.getStringParameter(PARAM_SEPARATOR, ";").charAt(0);
                File importFile = parameterParser.getUploadFile();
                try
                {
                    taxonomy.importFile(importFile, separator, true);
                }
                catch (Exception e)
                {
                    MultiResourceBundle bundle = MultiResourceBundle.getBundle("strings.Exceptions", context.getSessionLocale());
                    // Writes a localized error using the cannotExtractDataFromFile key from the
                    // strings.Exceptions bundle, under the session locale.
                    resolveExceptionIntoResponse(request, response, context, e, LOG, "Import Dictionary failed", bundle.getString("cannotExtractDataFromFile"));
                    // Null tells the caller the response is already written; the finally block
                    // still resets the startup state.
                    return null;
                }

                if (taxonomy != null)
                {
                    // These flags go on the same context's parser before the D2fsContext is built
                    // from that context, so they must be set before process runs.
                    parameterParser.setBooleanParameter(PARAM_IS_QUICK, true);
                    parameterParser.setBooleanParameter(PARAM_CHECK_VERSIONED, true);
                    new SaveVersionTaxonomy().process(new D2fsContext(context, false));
                }

                // refresh cache
                Map<String, String> arguments = new HashMap<>();

                // caller URL
                String url = D2Session.DFC_VERSION.startsWith("5") ? ServletUtil.getServerURL(request) : ServletUtil.getContextServerURL(request);
                // The URL comes from getServerURL when the DFC version starts with "5", otherwise
                // from getContextServerURL.
                arguments.put("-callerUrl", url);

                // Names the taxonomy whose cache entry the refresh method should rebuild.
                arguments.put("-taxonomy", taxonomy.getObjectName());

                D2Method.start(context.getSession(), D2RefreshCacheMethod.class, arguments);
            }
            finally
            {
                LoadOnStartup.setState("OK");
            }
        }

        return result;
    }
}
