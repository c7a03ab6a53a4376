/* Stand-in for the D2 core library: the mail configuration of a repository (the d2_mail_config object: mail servers,
   e.g. push_host, the server mails are sent through). */
package com.emc.d2.api.config.mail;

public interface ID2MailConfig {
    String D2_MAIL_CONFIG = "d2_mail_config";
    String PUSH_HOST = "push_host";
}
