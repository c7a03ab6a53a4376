/*
 * Runs one virtual-document template request: execute reads the action from the profile, then
 * either lists the names of the template configurations found for the profile's persistent object
 * or applies one named configuration to it, and returns the outcome in a D2VDTemplateResult. The
 * profile must carry the persistent object and an action, and for APPLY also a template name and
 * the identity of the template object.
 */
package com.emc.d2fs.dctm.api.services.vd;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.config.modules.vdtemplate.ID2VDTemplateConfig;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.ArrayList;
import java.util.List;

public class D2VDTemplateService extends D2AbstractService implements ID2ServiceMethod<D2VDTemplateProfile> {

	@Override
	public D2ServiceResult execute(D2VDTemplateProfile serviceProfile) throws Exception {
		D2VDTemplateResult result = new D2VDTemplateResult();

		IDfSysObject sysObject = (IDfSysObject) serviceProfile.getPersistentObject();
		D2VDTemplateProfile.VDTemplateAction vDTemplateAction = serviceProfile.getAction();
		// Switching on a null action throws NullPointerException, so callers must set one; each
		// branch fills only its own field of the result.
		switch (vDTemplateAction) {
			case LIST :
				List<String> templates = getTemplateNames(sysObject);
				result.setTemplateNames(templates);
				break;
			case APPLY :
				result.setSucceed(apply(serviceProfile, sysObject));
				break;
		}

		return result;
	}

	private List<String> getTemplateNames(IDfSysObject sysObject) throws DfException {
		List<String> result = new ArrayList<String>();
		// Names keep the order the configuration lookup returns; an empty lookup gives an empty
		// list.
		List<ID2VDTemplateConfig> listConfigTemplates = D2VDTemplateConfig.getInstancesForObject(sysObject);
		for (int i = 0; i < listConfigTemplates.size(); i++) {
			ID2VDTemplateConfig config = listConfigTemplates.get(i);
			result.add(config.getObjectName());
		}
		return result;
	}

	private boolean apply(D2VDTemplateProfile templateProfile, IDfSysObject sysObject) throws Exception {
		boolean result = false;
		IDfSession session = templateProfile.getSession();
		ObjectId objectId = null;
		// The template object's id comes from the data object's identity when there is one,
		// otherwise from the object identity.
		if (templateProfile.getDataObject() != null) {
			objectId = (ObjectId) templateProfile.getDataObject().getIdentity().getValue();
		} else {
			objectId = (ObjectId) templateProfile.getObjectIdentity().getValue();
		}
		IDfSysObject vdTemplate = (IDfSysObject) session.getObject(new DfId(objectId.getId()));
		// Only a virtual document or an object with links, plus a non-empty template name, leads
		// to apply; otherwise false is returned.
		if (vdTemplate != null && (vdTemplate.isVirtualDocument() || vdTemplate.getLinkCount() > 0)) {
			String vdTemplateConfigName = templateProfile.getTemplateName();
			if (vdTemplateConfigName != null && vdTemplateConfigName.length() > 0) {
				ID2VDTemplateConfig vdconfig = D2VDTemplateConfig.getInstanceByName(session, vdTemplateConfigName);
				// The third argument passed to apply is the configuration's own asynchronous flag.
				if (!vdconfig.isAsynchronous()) {
					vdconfig.apply(sysObject, vdTemplate, false);
				} else {
					vdconfig.apply(sysObject, vdTemplate, true);
				}
				result = true;
			}
		}
		return result;
	}

}
