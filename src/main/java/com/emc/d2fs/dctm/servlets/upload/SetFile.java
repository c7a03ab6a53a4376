package com.emc.d2fs.dctm.servlets.upload;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.cache.FileTicketCache;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.acl.D2AclConfig;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2.api.config.modules.link.D2LinkConfig;
import com.emc.d2.api.config.modules.pdfrender.D2PdfRenderConfig;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.web.services.download.D2DownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @brief Upload action : check params and perform import
 */
public final class SetFile extends D2HttpServlet
{
    private static final Logger LOG = LoggerFactory.getLogger(SetFile.class.getName());

    /** parameter name for ObjectId */
    public static final String PARAM_ID             = "id";
    /** parameter name for content format */
    public static final String PARAM_FORMAT         = "format";
    /** parameter name for page number if file is rendition */
    public static final String PARAM_PAGE_NUMBER    = "pageNumber";
    /** parameter name for page modifier if file is rendition */
    public static final String PARAM_PAGE_MODIFIER  = "pageModifier";
    /** parameter name telling whether the file is a rendition */
    public static final String PARAM_RENDITION      = "rendition";
    /** parameter name for requesting a PDF rendition */
    public static final String PARAM_REQUEST_RENDITION = "request_rendition";

    /** parameter name for document posting as admin */
    public static final String PARAM_ADMIN          = "admin";
    public static final String PARAM_EVENT_NAME     = "event_name";

    /** parameter name for link id to a folder or cabinet */
    public static final String PARAM_LINKID         = "linkId";

    /** parameter name for ticket id on the uploaded file in cache */
    public static final String PARAM_TICKET_ID      = "ticket_id";

    @Override
    public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext) throws Exception
    {
        D2HttpParameterParser parameterParser = httpContext.getParameterParser();

        // Uploaded file
        File file = null;

        boolean isFirstCheckin = false;
        try
        {
            // retrieve file field, if any
            boolean isRendition = parameterParser.getBooleanParameter(PARAM_RENDITION, false);

            String ticketId = parameterParser.getStringParameter(PARAM_TICKET_ID, null);
            if (ticketId != null)
            {
                LOG.debug("reclaiming file in file cache");
                file = FileTicketCache.getInstance().reclaimFile(httpContext.getLogin(), ticketId);
                LOG.debug("reclaimed file in file cache : {}", file);
            }
            else
            {
                file = parameterParser.getUploadFile();
                LOG.debug("upload file to : {}", file);
            }

            // retrieve object id to import into
            String id = parameterParser.getStringParameter(PARAM_ID, null);
            if (id == null) return null;

            // retrieve format
            String formatName = parameterParser.getStringParameter(PARAM_FORMAT);

            // For page and rendition
            int pageNumber = parameterParser.getIntParameter(PARAM_PAGE_NUMBER, 0);
            String pageModifier = parameterParser.getStringParameter(PARAM_PAGE_MODIFIER, null);

            //retrieve event name
            String eventName = parameterParser.getStringParameter(PARAM_EVENT_NAME, null);

            boolean renditionRequested = parameterParser.getBooleanParameter(PARAM_REQUEST_RENDITION, false);

            D2DownloadService downloadService = new D2DownloadService();
            if (isRendition)
            {
                downloadService.addRendition(httpContext, id, file, formatName, pageNumber, pageModifier);
            }
            else
            {
                IDfSysObject sysObject = (IDfSysObject) httpContext.getSession().getObject(new DfId(id));
                isFirstCheckin = sysObject.findString("r_version_label", "_NEW_") != -1;

                downloadService.setFile(httpContext, id, file, formatName);

                if (eventName != null)
                {
                    if (eventName.equals("d2_import"))
                    {
                        // arguments for the core method
                        Map<String, Object> arguments = new HashMap<String, Object>();
                        arguments.put("-id", id);
                        arguments.put("-naming", false);
                        IDfId linkId = parameterParser.getIdParameter(PARAM_LINKID, null);

                        if (isFirstCheckin)
                        {
                            // apply by config: do not force link and do it manually
                            List<String> configNames = D2LinkConfig.findValidConfigNames(sysObject);

                            D2Method.start(httpContext.getSession(), D2CoreMethod.class, arguments);

                            // check whether the link target is a folder or a cabinet
                            sysObject.fetch(null);

                            boolean isLinkToFolder = false;
                            if (linkId != null && !linkId.isNull() && linkId.isObjectId())
                            {
                                int linkIdTypePart = linkId.getTypePart();
                                // 12 = cabinet, 11 = folder
                                isLinkToFolder = (linkIdTypePart == 12) || (linkIdTypePart == 11);
                            }

                            // No specific link config and a folder is specified as parameter and link does not
                            // exist
                            if ((configNames == null || configNames.size() == 0) && isLinkToFolder && sysObject.findId(DfDocbaseConstants.I_FOLDER_ID, linkId) < 0)
                            {
                                sysObject.fetch(null);

                                // relink to the folder
                                DfObjectUtil.allUnlink(sysObject);
                                sysObject.link(linkId.toString());
                                sysObject.saveLock();
                                LOG.info("Link in {}\t{}", linkId);

                                String securityConfig = D2AclConfig.findValidConfigName(sysObject);
                                if (securityConfig != null && securityConfig.equals("FOLDER"))
                                {
                                    // apply only folder security
                                    D2AclConfig.apply(sysObject);
                                    // to apply new permissions
                                    sysObject.saveLock();
                                }
                            }

                        }
                        else
                        {
                            // If a folder has not been specified use the query
                            // generators
                            if (linkId != null && !linkId.isNull() && linkId.isObjectId())
                            {
                                arguments.put("-link_id", linkId);
                            }

                            arguments.put("-naming", false);
                            D2Method.start(httpContext.getSession(), D2CoreMethod.class, arguments);
                        }

                        if (renditionRequested)
                        {
                            D2PdfRenderConfig.apply(sysObject);
                        }

                        D2LifecycleManager manager = new D2LifecycleManager(sysObject);
                        // check if any state transition can be done on the event name
                        if (manager.getNextStateNamesOnEvent(sysObject, eventName).size() > 0)
                        {
                            manager.applyByMethod(sysObject, null, null, eventName, null);
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {
            resolveExceptionIntoResponse(request, response, httpContext, e, LOG, "Upload failed", null);

            // try to destroy object if exception occurs
            if (isFirstCheckin)
            {
                try
                {
                    String id = parameterParser.getStringParameter(PARAM_ID);

                    IDfPersistentObject perObject = httpContext.getSession().getObject(new DfId(id));
                    LOG.warn(new StringBuilder("Creation or set file failed on object ").append(perObject.getObjectId()).toString(), e);
                    perObject.destroy();
                }
                catch (Exception e2)
                {
                    LOG.warn("Cannot destroy object", e2);
                }
            }

        }
        finally
        {
            FileUtil.deleteQuietly(file);
        }
        return null;
    }
}
