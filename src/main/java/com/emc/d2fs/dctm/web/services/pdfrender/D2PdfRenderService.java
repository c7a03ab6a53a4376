/*
 * Queues and tests PDF rendition jobs for repository documents and turns the outcome into results
 * for display. A single-object test builds a render profile from the session's docbase and the
 * object id, runs it through the DFS API service, and copies the rendition id and queued flag into
 * the result. Batch queuing walks every valid render config of each object and sorts object names
 * into success, waiting, no-replace and error sets. It then builds a localized title and an HTML
 * message from the PDF render dictionary bundle, HTML-escaping each object name.
 */
package com.emc.d2fs.dctm.web.services.pdfrender;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2.api.config.modules.pdfrender.D2PdfRenderConfig;
import com.emc.d2.api.config.modules.pdfrender.ID2PdfRenderConfig;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.pdfrender.D2PdfRenderProfile;
import com.emc.d2fs.dctm.api.services.pdfrender.D2PdfRenderResult;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IPdfRenderService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.pdfrender_result.PdfQueueResult;
import com.emc.d2fs.models.pdfrender_result.PdfRenderResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class D2PdfRenderService extends D2fsAbstractService implements IPdfRenderService {
    /**
     * Bundle name passed with the "pdfrender" module key to load the localized titles and messages
     * that queuePdfRender uses.
     */
    private static String DICTIONARY_BUNDLE = "PdfRenderService";

    public D2PdfRenderService() {
        super();
    }

    /**
     * Builds the profile that the API service executes: the requested action plus an identity
     * pairing the given id with the current session's docbase name. Any failure while reading the
     * session or building the id is rethrown wrapped in D2fsException.
     */
    private D2PdfRenderProfile getProfile(D2fsContext context, D2PdfRenderProfile.PdfRenderAction action, String id) throws D2fsException {
        D2PdfRenderProfile profile = new D2PdfRenderProfile();

        profile.setAction(action);

        try {
            String docbase = context.getSession().getDocbaseName();
            ObjectIdentity<ObjectId> objectIdentity = new ObjectIdentity<ObjectId>(new ObjectId(id), docbase);
            profile.setObjectIdentity(objectIdentity);
        } catch (Exception e) {
            throw new D2fsException(e);
        }

        return profile;
    }

    /**
     * Converts the incoming context with revertToContext before delegating, because the
     * three-argument overload casts its context to D2fsContext.
     */
    @InjectSession
    public PdfRenderResult testPdfRender(Context context, String objectId)
                                                   throws D2fsException {
        // Defaults to the TEST action.
        return testPdfRender(D2fsContext.revertToContext(context), objectId, D2PdfRenderProfile.PdfRenderAction.TEST);
    }

    @InjectSession
    public PdfRenderResult testPdfRender(Context context, String objectId, D2PdfRenderProfile.PdfRenderAction action)
                                                   throws D2fsException {
        PdfRenderResult result = null;

        // The service and profile are obtained before the try block, so failures here are not
        // caught and wrapped by it.
        ID2Service service = getDfsApiService((D2fsContext)context);
        D2PdfRenderProfile profile = getProfile((D2fsContext)context, action, objectId);
        try {
            result = new PdfRenderResult();

            // The execute result is cast to D2PdfRenderResult, and its rendition id is
            // dereferenced directly. A wrong result type or a null rendition id therefore ends as
            // a wrapped D2fsException.
            D2PdfRenderResult apiResult = (D2PdfRenderResult) service.execute(profile);
            result.setId(apiResult.getRenditionObjectId().getId());
            result.setIsQueued(apiResult.isQueued());
        } catch (Exception e) {
            throw new D2fsException(e);
        }

        return result;
    }

    @InjectSession
    public PdfQueueResult queuePdfRender(Context context, List<String> objectIds)
                                      throws D2fsException {
        PdfQueueResult result = new PdfQueueResult();
        D2fsContext d2fsContext = (D2fsContext) context;

        MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle("pdfrender", DICTIONARY_BUNDLE);

        // bError marks any object that has no valid config, or whose replacing config failed to
        // queue. bWarning marks any object where at least one config did not queue. TreeSets keep
        // names sorted and collapse duplicates, so two objects with the same name are listed once.
        boolean bError = false;
        boolean bWarning = false;
        Set<String> errorsNoConfig = new TreeSet<String>();
        Set<String> warningNoReplace = new TreeSet<String>();
        Set<String> warningWaiting = new TreeSet<String>();
        Set<String> successDoc = new TreeSet<String>();

        String resultTitle = dictionary.getString("errorNoConfigTitle");
        StringBuilder resultMessage = new StringBuilder();

        try {
            for (String id : objectIds) {
                IDfSysObject object = (IDfSysObject) d2fsContext.getObject(id);

                List<ID2PdfRenderConfig> configs = D2PdfRenderConfig.findValidConfigs(object);
                if (configs != null && configs.size() != 0) {
                    int errorCount = 0;
                    for (ID2PdfRenderConfig config : configs) {
                        // A non-null id means a rendition is already in progress for this config,
                        // so the object is reported as waiting and is not queued again.
                        IDfId result2 = config.isRenditionWorkingInProgress(object);
                        if (result2.isNull()) {
                            result2 = config.queue(object);
                            // A null id from queue means nothing was queued. A config that does
                            // not replace renditions yields a no-replace warning. One that does
                            // replace counts as an error and is listed with the no-config errors.
                            if (result2.isNull()) {
                                if (!config.isReplaceRendition()) {
                                    errorCount++;
                                    warningNoReplace.add(object.getObjectName());
                                } else {
                                    errorCount++;
                                    bError = true;
                                    errorsNoConfig.add(object.getObjectName());
                                }
                            }
                        } else {
                            errorCount++;
                            warningWaiting.add(object.getObjectName());
                        }
                    }
                    // An object counts as a success only when every one of its configs queued. For
                    // example, with two configs where one is already in progress, errorCount is 1
                    // and the object lands only in the waiting set. Error cases also raise
                    // errorCount, so bWarning is set alongside bError.
                    if (errorCount > 0) {
                        bWarning = true;
                    } else {
                        successDoc.add(object.getObjectName());
                    }
                } else {
                    bError = true;
                    errorsNoConfig.add(object.getObjectName());
                }
            }

            // The message lists errors, then no-replace warnings, then waiting warnings, then
            // successes, each block ending with <br/>. The error title takes priority: the warning
            // title and isWarning are set only when no error occurred.
            if (bError) {
                resultTitle = dictionary.getString("errorNoConfigTitle");
                resultMessage.append(dictionary.getString("errorNoConfig")).append(getListOfNames(errorsNoConfig)).append("<br/>");
                result.setIsError(true);
            }
            if (bWarning) {
                if (!bError) {
                    resultTitle = dictionary.getString("warningNoReplaceTitle");
                    result.setIsWarning(true);
                }
                if (warningNoReplace.size() > 0) {
                    resultMessage.append(dictionary.getString("warningNoReplace")).append(getListOfNames(warningNoReplace)).append("<br/>");
                }
                if (warningWaiting.size() > 0) {
                    resultMessage.append(dictionary.getString("warningWaiting")).append(getListOfNames(warningWaiting)).append("<br/>");
                }
            }
            if (successDoc.size() > 0) {
                resultMessage.append(dictionary.getString("success")).append(getListOfNames(successDoc)).append("<br/>");
            }

            result.setTitle(resultTitle);
            result.setMessage(resultMessage.toString());
        } catch (Exception e) {
            throw new D2fsException(e);
        }

        return result;
    }

    /**
     * Joins names into an HTML fragment, each prefixed by "<br/>- ". For example, {"a<b", "c"}
     * gives "<br/>- a&lt;b<br/>- c", and an empty set gives an empty string.
     */
    private String getListOfNames(Set<String> set) {
        String result = "";

        for (String value : set) {
            result = result + "<br/>- " + escapeHtml(value);
        }

        return result;
    }

    /**
     * Replaces the five HTML-special characters with entities so object names cannot inject markup
     * into the message. A null value becomes the empty string.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
