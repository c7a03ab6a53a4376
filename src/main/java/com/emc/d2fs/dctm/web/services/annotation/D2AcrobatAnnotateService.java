/*
 * Returns a URL from AcrobatCommentConnector for commenting on the "pdf" content of the object
 * whose id is passed in. The id is put into the context's parameters first, and the object and its
 * id are then read back from the context. If the object has no pdf content, a noRenditions warning
 * is reported with the format name and the object's name.
 */
package com.emc.d2fs.dctm.web.services.annotation;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.d2.api.comments.AcrobatCommentConnector;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.interfaces.IAcrobatAnnotateService;
import com.emc.d2fs.models.context.Context;

public class D2AcrobatAnnotateService extends D2fsAbstractService implements IAcrobatAnnotateService {
	
	@InjectSession
	public String getAcrobatAnnotateURL(Context context, String id) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		// Set before getFirstObject and getFirstId, which resolve the target through the context
		// rather than from the id argument itself.
		d2fsContext.getParameterParser().setParameter("id", id);

		IDfSysObject object = (IDfSysObject)d2fsContext.getFirstObject();
		IDfId docId = d2fsContext.getFirstId();

		String formatName = "pdf";

		IDfId contentId = DfObjectUtil.getContentId(session, docId, formatName);
		if (contentId.isNull()) {

			String[] msgParams = new String[] { formatName, object.getObjectName() };
			D2fsExceptionManager.throwD2WarningException(d2fsContext, "noRenditions", msgParams);
		}

		return AcrobatCommentConnector.getUrl(object, formatName, false);
	}

}
