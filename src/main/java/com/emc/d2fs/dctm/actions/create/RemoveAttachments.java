/*
 * Strips file attachments from the mail object named by the context's first id, unless the
 * repository's mail attachment configuration says to keep them. The success root node is returned
 * whether or not anything was removed.
 */
package com.emc.d2fs.dctm.actions.create;

import com.seldevia.fc.common.IDfId;
import com.emc.common.java.javamail.MailUtils;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.mailattachment.D2MailAttachmentConfig;
import com.emc.d2.api.config.mailattachment.ID2MailAttachmentConfig;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * Remove the email attachments
 *
 */
public final class RemoveAttachments 
	implements ID2Action
{
	public XmlNode executeAction(D2fsContext so) 
		throws Exception
	{
        XmlNode result = XmlFactory.getRootSuccess();
        
        IDfId mailId = so.getFirstId();
        ID2MailAttachmentConfig mailConfig = D2MailAttachmentConfig.getInstance(so.getSession());
        
        // Removal is skipped when no id was passed, the id is null, or no configuration exists;
        // the configured rendition format is handed through to the removal.
        if (mailId != null && !mailId.isNull() && mailConfig != null && !mailConfig.keepAttachment())
        {
            MailUtils.removeFileAttachment(so.getSession(), mailId, 
            		mailConfig.getRenditionFormat());
        }
        
        return result;
	}
}
