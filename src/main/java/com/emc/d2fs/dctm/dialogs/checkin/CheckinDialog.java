/*
 * Prepares the check-in dialog. It finds the check-in configuration that is valid for the first
 * selected object and records that configuration's options as request parameters. It then builds
 * the dialog for that object from the XML dialog file and label bundle. Each option falls back to
 * a fixed default when no configuration applies, and a file path from the request, if present, is
 * passed on as a substitution value.
 */
package com.emc.d2fs.dctm.dialogs.checkin;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.checkin.D2CheckinConfig;
import com.emc.d2.api.config.modules.checkin.ID2CheckinConfig;
import com.emc.d2.api.config.modules.workoffline.D2WorkOfflineConfig;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CheckinDialog extends
                AbstractDialog implements ID2Dialog
{
        @Override
        public XmlNode buildDialog(
            final D2fsContext   context
            , final List<Attribute> inAttributes
          ) throws Exception
        {
                // The first object is cast to a sys object because both the configuration lookup
                // and the offline check work on it.
                final IDfSysObject ido = (IDfSysObject) context.getFirstObject();
                final ID2CheckinConfig checkinConfig = D2CheckinConfig.findValidConfig(ido);

                final ParameterParser parameter = context.getParameterParser();
                // With no configuration, logging an entry and choosing a major version are allowed
                // (true). Requiring a log entry, resetting it and checking in from a file are all
                // off (false).
                parameter.setParameter("can_log_entry", new Boolean((checkinConfig == null) ? true : checkinConfig.canLogEntry()));
        		parameter.setParameter("log_entry_required", new Boolean((checkinConfig == null) ? false : checkinConfig.isLogEntryRequired()));
        		parameter.setParameter("reset_log_entry", new Boolean((checkinConfig == null) ? false : checkinConfig.isResetLogEntryEnabled()));
        		parameter.setParameter("can_checkin_from_file", new Boolean((checkinConfig == null) ? false : checkinConfig.canCheckinFromFile()));
        		parameter.setParameter("can_major_version", new Boolean((checkinConfig == null) ? true : checkinConfig.canMajorVersion()));
                // Offline is true only when a configuration exists and the object is offline. With
                // no configuration the offline check is never made and the value is false.
                parameter.setParameter("offline", new Boolean((checkinConfig != null) && D2WorkOfflineConfig.isOffline(ido)));

                final URL            dialogFile    =
                        context.getXmlDialogFile();
                final MultiResourceBundle    labelsBundle    =
                        context.getDialogBundle();
                // The mapping stays null unless the request carries a checkinFromFile value, which
                // is then handed to the builder under the same key.
                Map<String, String> mapping = null;
                final String filePath = parameter.getStringParameter("checkinFromFile");
                if (filePath != null) {
                   mapping = new HashMap<String, String>();
                   mapping.put("checkinFromFile", filePath);
                }
                final XmlNode result = super.buildDialog(context, dialogFile, labelsBundle, ido, mapping);

                return result;
        }
}
