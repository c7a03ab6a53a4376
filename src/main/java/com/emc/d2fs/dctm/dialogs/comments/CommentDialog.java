/*
 * On submission, runs the base validation and then adds a comment to the target object through the
 * Centerstage service. The comment is built from the editor text and an optional parent comment
 * id, and the validation result is returned carrying the new comment's id.
 */
package com.emc.d2fs.dctm.dialogs.comments;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.centerstage.D2CenterstageService;
import com.emc.d2fs.models.comment.Comment;

public class CommentDialog extends AbstractDialog implements ID2Dialog
{

	@Override
	public XmlNode validDialog(D2fsContext context) throws Exception
	{
		XmlNode xmlResult = super.validDialog(context);

		ParameterParser parameterParser = context.getParameterParser();
		String sCommentText = parameterParser.getStringParameter("editor");
		String sObjectFullId = parameterParser.getStringParameter("id");
		String sParentCommentId = parameterParser.getStringParameter("parentCommentId");

		// Without an id parameter, the comment is attached to the first object in the context.
		if (sObjectFullId == null)
		{
			sObjectFullId = context.getFirstId().getId();
		}

		Comment comment = new Comment();
		comment.setContentValue(sCommentText);
		comment.setParentId(sParentCommentId);

		D2CenterstageService centerStageService = new D2CenterstageService();
		String sCommentId = centerStageService.addComment(context, sObjectFullId, comment);
		// The new comment's id is set on the validation result that is returned.
		xmlResult.setAttribute("id", sCommentId);

		return xmlResult;
	}
}
