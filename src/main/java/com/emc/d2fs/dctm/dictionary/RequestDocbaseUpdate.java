package com.emc.d2fs.dctm.dictionary;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.methods.D2DocbaseUpdateMethod;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * Requests a docbase update for the first object, unless one is already queued.
 * The parameters are: the event and whether to run it now
 *
 */
public final class RequestDocbaseUpdate {

	public static final String PARAM_EVENT = "event";
	public static final String PARAM_RUN_NOW = "run_now";

	public RequestDocbaseUpdate() {
	}

	public XmlNode process(D2fsContext context) throws Exception {
		XmlNode root = XmlFactory.getRootSuccess();

		ParameterParser pp = context.getParameterParser();
		IDfPersistentObject object = context.getFirstObject();
		IDfSession session = context.getSession();

		String objectName = object.getString(DfDocbaseConstants.OBJECT_NAME);
		String event  = pp.getStringParameter(PARAM_EVENT);
		boolean runNow = pp.getBooleanParameter(PARAM_RUN_NOW, false);

		//do not add a request if it exists
		if(!D2DocbaseUpdateMethod.hasDocbaseUpdateRequestInQueue(session, objectName, event)){
			D2DocbaseUpdateMethod.requestDocbaseUpdate(session, objectName, event, runNow);
		}

		return root;
	}

}
