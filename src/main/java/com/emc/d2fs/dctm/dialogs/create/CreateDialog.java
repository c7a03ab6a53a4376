/*
 * Builds the creation dialog with no object and no substitution values, then decorates the
 * resulting root node. The requested file name is appended to the label, the mail file extensions
 * are listed, and attachment flags are set from the session's mail attachment configuration.
 */
package com.emc.d2fs.dctm.dialogs.create;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.mailattachment.D2MailAttachmentConfig;
import com.emc.d2.api.config.mailattachment.ID2MailAttachmentConfig;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.List;

public final class CreateDialog extends
		AbstractDialog implements ID2Dialog
{
	public static final String PARAM_INHERITED_ID = "inheritedId";

	public static final String PARAM_FILE_NAME    = "file_name";

	@Override
	public XmlNode buildDialog(
		  final D2fsContext	context
		, final List<Attribute> inAttributes
		) throws Exception
	{
		final URL					dialogFile  = context.getXmlDialogFile();
		final MultiResourceBundle	labelsBundle = context.getDialogBundle();

		final XmlNode result = super.buildDialog(context, dialogFile, labelsBundle, null, null);

		final String fileName = context.getParameterParser()
				.getStringParameter(PARAM_FILE_NAME, null);
		// The label changes only for a non-empty file name and an existing label. For example,
		// label "Create" with file_name "a.doc" becomes "Create a.doc".
		if ((fileName != null) && (fileName.length() > 0)
				&& (result.getAttribute("label") != null))
		{
			result.setAttribute("label", result.getAttribute("label") + " "
					+ fileName);
		}

		// Produces the two extensions joined by the ¬ separator: ".eml¬.msg".
		final StringBuilder sbMailFormats = new StringBuilder();
		sbMailFormats.append('.').append("eml");
		sbMailFormats.append("¬");
		sbMailFormats.append('.').append("msg");
		result.setAttribute("mail_formats", sbMailFormats.toString());

		// Mail attachment management
		final ID2MailAttachmentConfig mailConfig = D2MailAttachmentConfig.getInstance(context
				.getSession());

		// Each flag is added only when a configuration exists. With none, neither
		// manage_attachment nor remove_attachment is set.
		if ((mailConfig != null) && mailConfig.doImportAttachments())
		{
			result.setAttribute("manage_attachment", true);
		}

		if ((mailConfig != null) && !mailConfig.keepAttachment())
		{
			result.setAttribute("remove_attachment", true);
		}
		return result;
	}
}
