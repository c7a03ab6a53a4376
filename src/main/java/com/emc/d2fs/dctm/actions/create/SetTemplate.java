/*
 * Gives a newly created object its content from a template named by the "template" parameter,
 * audits the template's use and reports the outcome through the "hascontent" and "isvd"
 * attributes. For objects that are not folders it then runs the core D2 method with naming turned
 * off. When no link configuration applies and "contentId" names a folder or cabinet that does not
 * already hold the object, it moves the object there and may reapply the ACL. Any failure in this
 * second stage destroys the object and rethrows the exception.
 */
package com.emc.d2fs.dctm.actions.create;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.acl.D2AclConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.link.D2LinkConfig;
import com.emc.d2.api.config.modules.template.D2Template;
import com.emc.d2.api.config.modules.template.D2TemplateConfig;
import com.emc.d2.api.config.modules.template.ID2TemplateConfig;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SetTemplate implements ID2Action
{
	public static final String PARAM_TEMPLATE = "template";
	public static final String PARAM_CONTENTID = "contentId";
	
    public XmlNode executeAction(D2fsContext so)
    	throws Exception
    {
        XmlNode result = XmlFactory.getRootSuccess();

        IDfSession session = so.getSession();
        IDfSysObject sysObject = (IDfSysObject)so.getFirstObject();
        
		String templateName = so.getParameterParser().getStringParameter(
				PARAM_TEMPLATE, null);

		if (!StringUtil.isNullOrEmpty(templateName))
		{
			if (sysObject instanceof IDfFolder)
			{
				result.setAttribute("hascontent", false);
			}
			else
			{
				ID2TemplateConfig templateConfig = D2TemplateConfig
						.findValidConfig(sysObject);
				IDfSysObject template = null;
				// In list selection mode the value is looked up as a D2 template by name;
				// otherwise the raw parameter value is passed to getObject.
				if (templateConfig.isListSelectionMode())
				{
					template = (IDfSysObject)D2Template.getInstanceByName(session, templateName);
				}
				else
				{
					template = (IDfSysObject) so.getObject(templateName);
				}
				// Content is bound only when the template has content, with the template's page 0
				// bound as the object's page 0; otherwise "hascontent" is false.
				if (!template.getContentsId().isNull())
				{
					sysObject.bindFile(0, template
							.getObjectId(), 0);
					sysObject.saveLock();
					result.setAttribute("hascontent", true);
				}
				else
				{
					result.setAttribute("hascontent", false);
				}

				// one audit to log usage of template
				final String ACTION_NAME = "d2_set_template";
				D2AuditConfig.apply(sysObject, ACTION_NAME, template
						.getObjectName(), template
						.getVersionLabel(0),
						null, null, null);
				// A template counts as virtual when it is a virtual document or has any links.
				result.setAttribute("isvd",
						template.isVirtualDocument()
								|| template.getLinkCount() > 0);
			}
		}
		else
		{
			result.setAttribute("hascontent", false);
		}

        if (!(sysObject instanceof IDfFolder))
        {
			try
			{
				Map<String, Object> arguments = new HashMap<String, Object>();
				arguments.put("-id", sysObject.getObjectId());

		        List<String> configNames = D2LinkConfig.findValidConfigNames(sysObject);

		        IDfId linkId = so.getParameterParser().getIdParameter(
						PARAM_CONTENTID, true);
		        // Naming is turned off for this run of the core method.
		        arguments.put("-naming", Boolean.FALSE);

				D2Method.start(sysObject.getSession(), D2CoreMethod.class,
						arguments);

				boolean isLinkToFolder = false;
				// The folder check runs only when a real object id was passed.
				if (linkId != null && !linkId.isNull() && linkId.isObjectId())
				{
					// type tags: 12 = cabinet, 11 = folder
					int linkIdTypePart = linkId.getTypePart();
					isLinkToFolder = (linkIdTypePart == 12) || (linkIdTypePart == 11);
				}
				// without link configuration, move the object into the requested folder
				if ((configNames == null || (configNames.size() == 0)) && isLinkToFolder
						&& sysObject.findId(DfDocbaseConstants.I_FOLDER_ID, linkId) < 0)
				{
					// The core method ran against the repository, so the local copy is reloaded
					// before it is unlinked and relinked.
					sysObject.fetch(null);
					DfObjectUtil.allUnlink(sysObject);
					sysObject.link(linkId.toString());
					sysObject.saveLock();
					// The ACL is reapplied and saved again only when the security configuration is
					// named "FOLDER", because that configuration depends on the new location.
					String securityConfig = D2AclConfig.findValidConfigName(sysObject);
					if (securityConfig != null && securityConfig.equals("FOLDER"))
					{
						D2AclConfig.apply(sysObject);
						sysObject.saveLock();
					}
				}

				// The object is reloaded so that its state matches the repository on both paths.
				sysObject.fetch(null);
			}
			catch (Exception ex)
			{
				// Failure here leaves a half-initialised object, so it is removed before the error
				// is passed up.
				sysObject.destroy();
				throw ex;
			}
        }
        return result;
    }
}
