/*
 * Delegates entirely to Checkout, so a native annotation yields the same parameter string Checkout
 * builds for the same attributes.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public class NativeAnnotation extends Checkout implements IDynamicAction
{
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		return super.getAction(context, attributes);
	}
}
