/*
 * Answers a PDF rendering request for the repository object held by the service profile, filling a
 * D2PdfRenderResult according to the requested action. Only the TEST action fills the result: it
 * reports the object's own id and whether a rendition is already in progress for it. That check
 * walks each valid rendering configuration found for the object and stops at the first one
 * reporting pending work.
 */
package com.emc.d2fs.dctm.api.services.pdfrender;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.d2.api.config.modules.pdfrender.D2PdfRenderConfig;
import com.emc.d2.api.config.modules.pdfrender.ID2PdfRenderConfig;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.List;

/**
 * <p>
 * This class represents the service to render in PDF
 * </p>
 * 
 * 
 */
public class D2PdfRenderService extends D2AbstractService implements
        ID2ServiceMethod<D2PdfRenderProfile> {

    /**
     * Constructor
     */
    public D2PdfRenderService() { }

    /**
     * Render the document's in a PDF
     */
    public D2ServiceResult execute(D2PdfRenderProfile serviceProfile)
            throws Exception {

        // The result
        D2PdfRenderResult result = new D2PdfRenderResult();

        // Get the sysobject to render
        IDfSysObject sysObject = (IDfSysObject) serviceProfile
                .getPersistentObject();

        // Get the action to perform
        D2PdfRenderProfile.PdfRenderAction pdfRenderAction = serviceProfile.getAction();

        // Do the action
        switch (pdfRenderAction) {

        case TEST:
            // Put the test value
            ObjectId id = new ObjectId();
            // The result carries the rendered object's own r_object_id, read from the object, not
            // the id of a separate rendition.
            id.setId(sysObject.getId("r_object_id").getId());
            result.setRenditionObjectId(id);
            result.setQueued(isQueued(sysObject));
            break;
        // Any other action returns the result with no id set and no queued flag set.
        default:
            break;
        }

        return result;
    }

    private boolean isQueued(IDfSysObject d2sysObj) throws DfException {
        boolean istaskInProcess = false;
        // Returns true as soon as any valid configuration reports work in progress for this
        // object, otherwise false.
        List<ID2PdfRenderConfig> renderConfigs = D2PdfRenderConfig
                .findValidConfigs(d2sysObj);

        // A null or empty configuration list leaves the flag false, so the object is reported as
        // not queued.
        if (renderConfigs != null && renderConfigs.size() > 0) {
            for (ID2PdfRenderConfig config : renderConfigs) {
                // A configuration that returns anything other than the null id counts as pending
                // work.
                if (!config.isRenditionWorkingInProgress(d2sysObj).equals(
                        DfId.DF_NULLID)) {
                    istaskInProcess = true;
                } else {
                    istaskInProcess = false;
                }
                // The early break keeps a later configuration from resetting the flag to false.
                if (istaskInProcess) {
                    break;
                }
            }
        }
        return istaskInProcess;
    }
}
