/*
 * Imports an uploaded file into a dictionary object. The dictionary is either created and saved,
 * looked up by the given name, or taken as the context's first object; when no name is given, its
 * title, flags, security group and per-locale labels are also filled from request parameters.
 * After a successful import, a version save runs through SaveVersionDictionary, which shares this
 * request's parameter parser, and a cache refresh method is started. The startup state is set to
 * RUNNING/PARTIAL at the start and reset to OK in a finally block, so it is reset on every exit
 * path.
 */
package com.emc.d2fs.dctm.servlets.dictionary;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.D2Session;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.methods.D2RefreshCacheMethod;
import com.emc.d2fs.dctm.dictionary.SaveVersionDictionary;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.servlets.init.LoadOnStartup;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servlet implementation class in charge of importing a dictionary
 */
public final class ImportDictionary extends D2HttpServlet
{
   /**
    * SerialVersionUID
    */
   private static final long serialVersionUID = 3728872577127591922L;
   /**
    * LOG
    */
   private static final Logger LOG = LoggerFactory.getLogger(ImportDictionary.class);

   /**
    * The separator parameter. Only for csv file
    */
   public static final String PARAM_SEPARATOR = "separator";

   /**
    * The versioned parameter
    */
   public static final String PARAM_VERSIONED = "versioned";

   /**
    * Use to set the quick parameter
    */
   public static final String PARAM_IS_QUICK = "quick";

   /**
    * Use to set the checkVersioned parameter
    */
   public static final String PARAM_CHECK_VERSIONED = "checkVersioned";

   /**
    * {@inheritDoc}
    */
   @Override
   public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext context) throws Exception
   {
      XmlNode result = XmlFactory.getRootSuccess();
      D2HttpParameterParser parameterParser = context.getParameterParser();
      // objectName
      IDfSession session = context.getSession();
      // A null name decides two things below: the dictionary comes from the context, and its
      // attributes are taken from request parameters.
      String objectName = parameterParser.getStringParameter(DfDocbaseConstants.OBJECT_NAME, null);
      // overwrite
      boolean overwrite = parameterParser.getBooleanParameter("overwrite");
      // is new ?
      boolean isNew = parameterParser.getBooleanParameter("isnew", false);
      ID2Dictionary dictionary = null;
      try
      {
         LoadOnStartup.setStateType("RUNNING", "PARTIAL");
         if (isNew)
         {
            // create empty dictionary
            dictionary = D2Dictionary.newObject(session, objectName);
            // The new dictionary is saved before the import, so the import and version save work
            // on an object that already exists in the repository.
            dictionary.save();
         }
         else
         {
            if (objectName == null)
            {
               // The cast throws ClassCastException if the context's first object is not an
               // ID2Dictionary.
               dictionary = (ID2Dictionary) context.getFirstObject();
            }
            else
            {
               dictionary = D2Dictionary.getInstanceByName(session, objectName);
            }
         }
         // no object name given: take the dictionary attributes from the request
         if (objectName == null)
         {
            // set dictionary attributes
            dictionary.setTitle(parameterParser.getStringParameter(DfDocbaseConstants.TITLE, ""));
            dictionary.setManualOrder(parameterParser.getBooleanParameter("manual_order", false));
            dictionary.setSecurityGroup(parameterParser.getStringParameter("administrationGroup", ""));
            dictionary.setVersioned(parameterParser.getBooleanParameter("is_versioned", false));
            // labels, one per repository locale
            IDfTypedObject docbaseConfig = session.getDocbaseConfig();
            // One label is read per repository locale; for locales "en" and "fr" the parameters
            // read are label_en and label_fr.
            int count = docbaseConfig.getValueCount("dd_locales");
            List<String> aLocale = new ArrayList<String>();
            List<String> aLabels = new ArrayList<String>();
            for (int i = 0; i < count; i++)
            {
               String locale = docbaseConfig.getRepeatingString("dd_locales", i);
               // A missing label parameter adds null, so both lists stay the same length and are
               // matched by index.
               String label = parameterParser.getStringParameter("label_" + locale, null);
               aLocale.add(locale);
               aLabels.add(label);
            }
            dictionary.setLabelValues(aLocale, aLabels);
         }
         // get parameters
         char separator = parameterParser.getStringParameter(PARAM_SEPARATOR, ";").charAt(0);
         File importFile = parameterParser.getUploadFile();
         try
         {
            dictionary.importFile(importFile, separator, overwrite, true);
         }
         catch (Exception e)
         {
            MultiResourceBundle bundle = MultiResourceBundle.getBundle("strings.Exceptions", context.getSessionLocale());
            // An import failure writes a localized error to the response and returns null instead
            // of the success root. In that case no version save or cache refresh runs, but the
            // finally block still resets the state.
            resolveExceptionIntoResponse(request, response, context, e, LOG, "Import Dictionary failed",
                  bundle.getString("cannotExtractDataFromFile"));
            return null;
         }
         // ====================== save version dictionary
         if (dictionary != null)
         {
            // These flags are written into the shared parser because SaveVersionDictionary
            // receives a D2fsContext built on this same context.
            parameterParser.setBooleanParameter(PARAM_IS_QUICK, true);
            parameterParser.setBooleanParameter(PARAM_CHECK_VERSIONED, true);
            new SaveVersionDictionary().process(new D2fsContext(context, false));
         }
         // ====================== refresh cache
         Map<String, String> arguments = new HashMap<String, String>();
         // The caller URL depends on the DFC version string: versions starting with "5" use the
         // server URL, all others use the context server URL.
         String url = (D2Session.DFC_VERSION.startsWith("5")) ? ServletUtil.getServerURL(request) : ServletUtil.getContextServerURL(request);
         arguments.put("-callerUrl", url);
         arguments.put("-dictionary", dictionary.getObjectName());
         // The refresh method gets the caller URL and the dictionary's name as its arguments.
         D2Method.start(context.getSession(), D2RefreshCacheMethod.class, arguments);
      }
      finally
      {
         LoadOnStartup.setState("OK");
      }
      // The success root is returned only when the import and the following steps finished without
      // an exception.
      return result;
   }
}
