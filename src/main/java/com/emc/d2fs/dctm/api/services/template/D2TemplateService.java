/*
 * Serves one template request for the profile's object. It looks up the object's valid template
 * configuration and then acts on the requested action: it reports whether objects without content
 * are authorized, returns the configured template names, or binds a chosen template's content to
 * the object. setContentWithTemplate picks the template when applying.
 */
package com.emc.d2fs.dctm.api.services.template;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.modules.template.D2Template;
import com.emc.d2.api.config.modules.template.D2TemplateConfig;
import com.emc.d2.api.config.modules.template.ID2Template;
import com.emc.d2.api.config.modules.template.ID2TemplateConfig;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;

import java.util.List;

/**
 * This class gets the list of templates of the valid template configuration for the current
 * object, tests whether objects without content are authorized, or sets the content with the
 * specified template if it is in the list.
 * 
 * @see D2TemplateProfile
 * @see ID2Template
 * @see ID2TemplateConfig
 * @see D2Template
 * @see D2TemplateConfig
 */
@Deprecated
public class D2TemplateService extends D2AbstractService implements ID2ServiceMethod<D2TemplateProfile>
{
	@Override
	public D2ServiceResult execute(D2TemplateProfile profile) throws Exception
	{
		D2TemplateResult result = new D2TemplateResult();
		IDfSysObject object = (IDfSysObject) profile.getPersistentObject();
		ID2TemplateConfig templateConfig = D2TemplateConfig.findValidConfig(object);
		// Without a valid configuration the result is marked as failed before the action is read.
		if (templateConfig == null)
		{
			result.setSucceed(false);
			return result;
		}
		D2TemplateProfile.TemplateAction action = profile.getAction();
		// A missing action returns a result with nothing set.
		if (action == null)
		{
			return result;
		}
		List<String> templates = templateConfig.getListTemplates();
		switch (action)
		{
			case TEST:
				result.setSucceed(templateConfig.isNoContentAuthorized());
				break;
			case LIST:
				result.setTemplateNames(templates);
				break;
			case APPLY:
				result.setSucceed(setContentWithTemplate(profile, templates, object));
				break;
		}
		return result;
	}

	private boolean setContentWithTemplate(D2TemplateProfile profile, List<String> templates, IDfSysObject object)
			throws Exception
	{
		boolean result = true;
		IDfSession session = profile.getSession();
		ID2Template template = null;
		String tmpTemplatename = profile.getTemplateName();
		// With no name given, the single configured template is the implicit default; zero
		// templates, or two or more, raise D2TemplateNoDefaultException.
		if (tmpTemplatename == null)
		{
			if (templates.size() != 1)
			{
				throw new D2TemplateNoDefaultException(DfSessionUtil.getLocale(profile.getSession()));
			}
			tmpTemplatename = templates.get(0);
		}
		else if (!templates.contains(tmpTemplatename))
		{
			throw new D2TemplateNotAvailableException(DfSessionUtil.getLocale(profile.getSession()));
		}
		if (result && tmpTemplatename != null)
		{
			// The chosen name is resolved to a template object in the profile's session.
			template = D2Template.getInstanceByName(session, tmpTemplatename);
		}
		if (object != null)
		{
			object.setContentType(template.getContentType());
			// The content type is set first so it matches the template's content, then page 0 of
			// the template object is bound as page 0 of this object, and saveLock saves the change
			// while keeping the lock.
			object.bindFile(0, template.getObjectId(), 0);
			object.saveLock();
		}
		return result;
	}

}
