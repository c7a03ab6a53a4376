/*
 * Produces a single dctm-document control, with id inheritedId, describing the object named by the
 * inheritedId request parameter. When that id resolves to a sys object, the node carries its id,
 * name, permit and content type, whether content is available at the context's location, and a
 * virtual-document flag. Otherwise only the id and condition_enabled=false are set.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CreateInherited implements IDynamicControls
{

	/**
	 * @see com.emc.d2fs.dctm.ui.dynamiccontrols.IDynamicControls#getXmlControls(D2fsContext, MultiResourceBundle,
	 *      Map)
	 */
	@SuppressWarnings({"cast", "unchecked"})
	public XmlNode getXmlControls(final D2fsContext context, final MultiResourceBundle labelsBundle,
			@SuppressWarnings("rawtypes") final Map attributes) throws Exception
	{
		XmlNode result = new XmlNode("dctm-document");
		result.setAttribute("id", "inheritedId");

		ParameterParser parameterParser = context.getParameterParser();

		String inheritedId = parameterParser.getStringParameter("inheritedId");
		if (inheritedId != null && DfId.isObjectId(inheritedId)
				&& !"0000000000000000".equals(inheritedId))
		{
			IDfPersistentObject perObject = null;
			try
			{
				// An id that no longer exists is ignored. perObject then stays null and the node
				// carries no object details.
				perObject = context.getObject(inheritedId);
			}
			catch (DfIdNotFoundException ex)
			{
				// Do nothing
			}
			if (perObject != null && perObject instanceof IDfSysObject)
			{
				result.setAttribute("objectId", inheritedId);

				IDfSysObject sysObject = (IDfSysObject) perObject;
				result.setAttribute("value", sysObject.getObjectName());
				if (sysObject.isVirtualDocument())
				{
					// inheritedVd is written only when true, so for other objects it is absent
					// rather than false.
					result.setAttribute("inheritedVd", true);
				}
				result.setAttribute("inheritedPermit", sysObject.getPermit());
				result.setAttribute("inheritedContentType", sysObject.getContentType());
				result.setAttribute("inheritedContentAvailable",
						D2BocsUtil.isContentAvailable(sysObject, context.getLocationId()));
			}
		}

		result.setAttribute("condition_enabled", false);

		return result;
	}
}
