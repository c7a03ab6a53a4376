/* Stand-in for the D2 core library: the class DFC serves the d2_mail_config object with. */
package com.emc.d2.api.config.mail;

import com.emc.common.java.javamail.MailSender;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class D2MailConfig extends D2ModuleConfig implements ID2MailConfig {
    /** The mail configuration of the repository, or null when it has none. */
    public static ID2MailConfig getInstance(IDfSession session) throws DfException {
        IDfPersistentObject object = D2ConfigReader.getFirst(session, D2_MAIL_CONFIG);
        return object instanceof ID2MailConfig ? (ID2MailConfig) object : null;
    }

    public MailSender getMailSender() throws DfException {
        return new MailSender(D2ConfigReader.getString(this, PUSH_HOST), D2ConfigReader.getInt(this, PUSH_PORT, 0));
    }

    public InternetAddress getFromInternetAddress() throws DfException, AddressException, UnsupportedEncodingException {
        String address = D2ConfigReader.getString(this, FROM_ADDRESS);
        if (address == null || address.trim().length() == 0) {
            throw new AddressException("No sender address in the mail configuration " + getObjectName());
        }
        String name = D2ConfigReader.getString(this, FROM_NAME);
        return name == null || name.length() == 0 ? new InternetAddress(address.trim(), true)
            : new InternetAddress(address.trim(), name);
    }
}
