/*
 * Builds the annotation control dialog from the context's XML dialog file and label bundle. It
 * passes the first selected object to the shared dialog builder, along with one substitution
 * value: the localized control message.
 */
package com.emc.d2fs.dctm.dialogs.annotation;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnotationControlDialog extends
		AbstractDialog implements ID2Dialog
{
	@Override
	public XmlNode buildDialog(
		  final D2fsContext	context
		, final List<Attribute> inAttributes
		) throws Exception
	{
		final URL					dialogFile  = context.getXmlDialogFile();
		final MultiResourceBundle	labelsBundle = context.getDialogBundle(); 
		final String				valueCtrl    =
				labelsBundle.getString("control_message") ;
		
		// The message goes under the key control_message, the same key it was read from in the
		// bundle, so the dialog file can refer to it by that name.
		final Map<String,String> map = new HashMap<String,String>();
		map.put("control_message",valueCtrl);		
		final XmlNode result =
				super.buildDialog(
						  context
						, dialogFile
						, labelsBundle
						, context.getFirstObject()
						, map
				);
		return result ;
	}
}
