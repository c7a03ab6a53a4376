/*
 * Builds the dialog for importing a mail's attachments. It reads the file attachment names of the
 * first selected object, using the rendition format from the mail attachment configuration when
 * one exists. The names are stored as a list parameter, and the dialog is then built from the XML
 * dialog file and label bundle. When no attachment names are found, the dialog is skipped and a
 * plain success root is returned instead.
 */
package com.emc.d2fs.dctm.dialogs.create;

import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.javamail.MailUtils;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.mailattachment.D2MailAttachmentConfig;
import com.emc.d2.api.config.mailattachment.ID2MailAttachmentConfig;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.List;

public final class ImportAttachmentDialog extends
        AbstractDialog implements ID2Dialog
{
        /**
         * Parameter name under which the attachment names are stored for the dialog.
         */
        public static final String PARAM_ATTACHMENT_NAMES    = "attachment_names";

        @Override
        public XmlNode buildDialog(
            final D2fsContext   context
            , final List<Attribute> inAttributes
          ) throws Exception
        {
                final URL                dialogFile    =
                        context.getXmlDialogFile();
                final MultiResourceBundle        labelsBundle    =
                        context.getDialogBundle();

                final IDfId mailId                   =
                    context.getFirstId();
                final ID2MailAttachmentConfig mailConfig = D2MailAttachmentConfig.getInstance(context.getSession());
                // A null rendition format is passed when no configuration is found. The result is
                // used directly as a list, so an empty one ends the method early.
                final List<String>  attachmentList =
                        MailUtils.retrieveFileAttachmentNames(
                            context.getSession()
                            , mailId
                            , (mailConfig != null) ? mailConfig.getRenditionFormat() : null
                            );
                if (attachmentList.isEmpty()) {
                	return XmlFactory.getRootSuccess();
                }
                // The names are set on the context's parameter parser before building, because
                // that parser is the same one the base builder can read from.
                context.getParameterParser()
                    .setListParameter(
                            PARAM_ATTACHMENT_NAMES
                            , attachmentList
                            );
                final XmlNode            result            =
                        super.buildDialog(
                                context
                                , dialogFile
                                , labelsBundle
                                , null
                                , null
                                );
                return result;
        }
}
