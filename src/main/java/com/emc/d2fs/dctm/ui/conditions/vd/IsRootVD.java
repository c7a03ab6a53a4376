/*
 * Condition used only for the virtual document widget. It holds when the widgetType request
 * parameter names that widget, ignoring case, and the rootVD parameter matches one of the ids
 * selected in the context, also ignoring case. A missing widgetType or any other widget gives
 * false.
 */
package com.emc.d2fs.dctm.ui.conditions.vd;

import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.x3.constants.widgets.X3TypeWidgets;

import java.util.Map;

/**
 * 
 * Class that determine if Virtual Document is RootVD in the aggregator node
 *
 */

public final class IsRootVD implements ICondition{

	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception {

		boolean result = false;
                
                //Test present only for Virtual Document widget
                final String widgetType = context.getParameterParser().getStringParameter("widgetType", null);

                if (widgetType != null && widgetType.equalsIgnoreCase(X3TypeWidgets.VIRTUALDOC.getType())) {
	               final String rootVD = context.getParameterParser().getStringParameter("rootVD");
	               final IDfId[] ids = context.getListId();
	               // Returns on the first matching id; with an empty id list or no match the loop
	               // ends and false is returned.
	               for (int i = 0; i < ids.length; i++) {
	                    if (ids[i].getId().equalsIgnoreCase(rootVD)) {
	                	         return true;
	                    }
	               }
                }
		
		return result;
	}

}
