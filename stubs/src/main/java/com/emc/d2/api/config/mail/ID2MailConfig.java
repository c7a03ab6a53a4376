/* Stand-in for the D2 core library: the mail configuration of a repository (the d2_mail_config object: the mail
   server mails are sent through, push_host and push_port (default 25), and the sender of the mails D2 sends for users
   without a mail address, from_address and from_name). */
package com.emc.d2.api.config.mail;

import com.emc.common.java.javamail.MailSender;
import com.seldevia.fc.common.DfException;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public interface ID2MailConfig {
    String D2_MAIL_CONFIG = "d2_mail_config";
    String PUSH_HOST = "push_host";
    String PUSH_PORT = "push_port";
    String FROM_ADDRESS = "from_address";
    String FROM_NAME = "from_name";

    /** The sender of mails through the configured server. */
    MailSender getMailSender() throws DfException;

    /** The configured sender address (with its name when set); AddressException when none is configured. */
    InternetAddress getFromInternetAddress() throws DfException, AddressException, UnsupportedEncodingException;
}
