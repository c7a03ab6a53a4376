/*
 * Builds the extra options shown for a mass update over the objects in the context. If any
 * selected object is a cabinet or folder, it offers two true/false radio lists, deepFolders and
 * virtualDescendants. Otherwise, if any object is a virtual document, it offers only
 * virtualDescendants. With neither, it raises a warning instead of returning controls. Both
 * private checks scan the context's objects and stop at the first match.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.Map;

public class CreateMassUpdateModeControls implements IDynamicControls
{
	/**
	 * Names of the request parameters whose values are used only as warning arguments.
	 */
	private static String PARAM_CONFIG_NAME = "config_name";

	private static String PARAM_LIST = "list";

	/**
	 * @see com.emc.d2fs.dctm.ui.dynamiccontrols.IDynamicControls#getXmlControls(D2fsContext,
	 *      MultiResourceBundle, Map)
	 */
	public XmlNode getXmlControls(final D2fsContext context, final MultiResourceBundle labelsBundle,
			@SuppressWarnings("rawtypes") final Map attributes) throws Exception
	{
		XmlNode result = new XmlNode();

		// The folder check comes first, so a selection that mixes a folder and a virtual document
		// gets the folder layout.
		if (!isCabinetOrFolder(context))
		{
			if (isVD(context))
			{
				// Adding 'recursive' option

				XmlNode fieldSet = result.appendChildNode("fieldset");
				fieldSet.setAttribute("id", "fieldsetVD");

				XmlNode listRadio = fieldSet.appendChildNode("list-radio");
				listRadio.setAttribute("id", "virtualDescendants");
				listRadio.setAttribute("label", "");
				listRadio.setAttribute("line", true);
				listRadio.appendXmlNode(new XmlOption("false", null));
				listRadio.appendXmlNode(new XmlOption("true", null));
			}
			else
			{
				// Listing warning message

				ParameterParser parameterParser = context.getParameterParser();

				// The warning arguments are the literal "1", the size of the list parameter and
				// the configuration name. For a list of five ids and configuration X, they are
				// {"1", "5", "X"}.
				String[] params = new String[]{"1", String.valueOf(parameterParser.getListParameter(PARAM_LIST)
						.size()), parameterParser.getStringParameter(PARAM_CONFIG_NAME)};

				D2fsExceptionManager.throwD2WarningException(context, "warningNonUpdatedObjects", params);
			}
		}
		else
		{
			// Adding 'deep_folders' option

			XmlNode fieldSet = result.appendChildNode("fieldset");
			fieldSet.setAttribute("id", "fieldsetFolders");

			XmlNode listRadio = fieldSet.appendChildNode("list-radio");
			listRadio.setAttribute("id", "deepFolders");
			listRadio.setAttribute("label", "");
			listRadio.setAttribute("line", true);
			listRadio.appendXmlNode(new XmlOption("false", null));
			listRadio.appendXmlNode(new XmlOption("true", null));

			// Adding 'recursive' option (contains VD)

			fieldSet = result.appendChildNode("fieldset");
			fieldSet.setAttribute("id", "fieldsetFolderContainsVD");

			listRadio = fieldSet.appendChildNode("list-radio");
			listRadio.setAttribute("id", "virtualDescendants");
			listRadio.setAttribute("label", "");
			listRadio.setAttribute("line", true);
			listRadio.appendXmlNode(new XmlOption("false", null));
			listRadio.appendXmlNode(new XmlOption("true", null));
		}

		return result;
	}

	private boolean isCabinetOrFolder(final D2fsContext context) throws Exception
	{
		boolean result = false;

		// With no objects in the context, both checks return false, which leads to the warning
		// branch.
		int count = context.getObjectCount();
		for (int i = 0; i < count; i++)
		{
			// Classifies by the id's type part alone, without calling getObject.
			IDfId objectId = context.getId(i);
			int typePart = objectId.getTypePart();
			// Type tags of cabinets (12) and folders (11)
			if (typePart == 12 || typePart == 11)
			{
				result = true;
				break;
			}
		}

		return result;
	}

	private boolean isVD(final D2fsContext context) throws Exception
	{
		boolean result = false;

		int count = context.getObjectCount();
		for (int i = 0; i < count; i++)
		{
			// Unlike isCabinetOrFolder, this loads each object, and objects that are not sys
			// objects are passed over.
			IDfPersistentObject persistentObject = context.getObject(i);
			if (persistentObject instanceof IDfSysObject)
			{
				IDfSysObject sysObject = (IDfSysObject) persistentObject;
				if (sysObject.isVirtualDocument())
				{
					result = true;
					break;
				}
			}
		}

		return result;
	}
}
