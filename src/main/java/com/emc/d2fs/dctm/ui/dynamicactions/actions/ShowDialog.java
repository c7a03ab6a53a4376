/*
 * Builds the string that displays a dialog. The fixed display-dialog event is followed by a
 * DIALOG_NAME parameter taken from the dialog attribute, and the remaining attributes go to
 * Parameters.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class ShowDialog implements IDynamicAction
{
	final static public String DIALOG = "dialog";
	final static protected String PARAMS = IDynamicAction.CHANNEL_EVENT + "=="
			                               + X3PubSubEvents.D2_ACTION_DISPLAY_DIALOG.toString()
			                               + "!!"
			                               + "DIALOG_NAME" + "==";

	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		String dialog = PARAMS;
		// Without a dialog entry, or with a null map, the name defaults to PropertiesDialog. When
		// the entry is present, the key is removed so it is not sent twice.
		if(attributes != null && attributes.containsKey(DIALOG))
		{
			dialog += attributes.get(DIALOG);
			attributes.remove(DIALOG);
		}
		else
			dialog += "PropertiesDialog";

		return new Parameters(dialog, attributes).toString();
	}
}
