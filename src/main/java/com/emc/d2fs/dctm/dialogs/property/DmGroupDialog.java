/*
 * Builds and validates the group property dialog in two modes chosen by the "mode" parameter. In
 * create mode the selected ids are replaced by an empty list before the base build, and validation
 * creates the group through SaveGroup. In any other mode validation saves properties through
 * D2PropertyService. After building, a createTitle node, if one is found, supplies the dialog
 * label.
 */
package com.emc.d2fs.dctm.dialogs.property;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.actions.property.SaveGroup;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.property.D2PropertyService;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * This action is to display the group property dialog.
 * 
 */
public class DmGroupDialog extends AbstractDialog implements ID2Dialog
{
	public DmGroupDialog()
	{
		super();
	}

	@Override
	public XmlNode buildDialog(D2fsContext adapter, List<Attribute> attributes) throws Exception
	{
		// Use an empty list of objects in creation mode
		final String mode = adapter.getParameterParser().getStringParameter("mode");
		// This check ignores case, while validDialog compares exactly, so a mode of "CREATE"
		// builds an empty create dialog but validates as a property save.
		if (mode != null && mode.equalsIgnoreCase("create"))
		{
			// The ids are cleared before the base build, so the dialog is built with no objects.
			adapter.setListId(new ArrayList<>());
		}

		final XmlNode result = super.buildDialog(adapter, attributes);
		final XmlNode createTitle = result.getFirstXmlNodeByNameDescent("createTitle");
		if (createTitle != null)
		{
			// Use the createTitle value as the dialog label
			result.setAttribute("label", createTitle.getValue());
		}

		return result;
	}

	@Override
	public XmlNode validDialog(D2fsContext adapter) throws Exception
	{
		XmlNode xmlResult = null;
		final ParameterParser parameterParser = adapter.getParameterParser();
		final String sMode = parameterParser.getStringParameter("mode");
		// Any mode other than exactly "create", including a missing mode, saves properties on the
		// selected objects.
		if (sMode != null && sMode.equals("create"))
		{
			xmlResult = new SaveGroup().executeAction(adapter);
		} else
		{
			xmlResult = new D2PropertyService().saveProperties(adapter);
		}

		return xmlResult;
	}
}
