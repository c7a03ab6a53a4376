/* Stand-in for the D2 core library: the class DFC serves the d2_sendmail_config objects with; the configuration of a
   document comes from the send-mail switch (d2_documentset_switch named d2_sendmail_config). */
package com.emc.d2.api.config.modules.sendmail;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.dollaritem.D2DollarDataResolver;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class D2SendmailConfig extends D2ModuleConfig implements ID2SendmailConfig {
    /** The first configuration valid for the document and the user of its session, or null. */
    public static ID2SendmailConfig findValidConfig(IDfSysObject sysObject) throws DfException {
        return D2ConfigReader.findValidConfig(sysObject.getSession(), D2_SENDMAIL_CONFIG, sysObject, ID2SendmailConfig.class);
    }

    public boolean isAttachFileEnabled() throws DfException {
        return D2ConfigReader.getBoolean(this, ATTACH_FILE_ENABLED, false);
    }

    public boolean isExternalAddressEnabled() throws DfException {
        return D2ConfigReader.getBoolean(this, EXTERNAL_ADDRESS_ENABLED, false);
    }

    public String getSubject(List<Locale> locales, IDfSysObject sysObject, IDfSession session, Map<String, String> values)
            throws DfException {
        return text(SUBJECT_LOCALE, SUBJECT_VALUE, locales, sysObject, session, values);
    }

    public String getMessage(List<Locale> locales, IDfSysObject sysObject, IDfSession session, Map<String, String> values)
            throws DfException {
        return text(MESSAGE_LOCALE, MESSAGE_VALUE, locales, sysObject, session, values);
    }

    private String text(String localeAttr, String valueAttr, List<Locale> locales, IDfSysObject sysObject,
            IDfSession session, Map<String, String> values) throws DfException {
        List<String> langs = D2ConfigReader.getValues(this, localeAttr);
        List<String> texts = D2ConfigReader.getValues(this, valueAttr);
        if (texts.isEmpty()) {
            return "";
        }
        String text = texts.get(0);
        search:
        for (Locale locale : locales == null ? new ArrayList<Locale>() : locales) {
            for (int i = 0; locale != null && i < langs.size() && i < texts.size(); i++) {
                if (langs.get(i).equalsIgnoreCase(locale.getLanguage()) || langs.get(i).equalsIgnoreCase(locale.toString())) {
                    text = texts.get(i);
                    break search;
                }
            }
        }
        D2DollarDataResolver resolver = new D2DollarDataResolver(session, sysObject);
        if (values != null) {
            resolver.putAll(values);
        }
        return D2DollarReplace.getString(text, resolver);
    }
}
