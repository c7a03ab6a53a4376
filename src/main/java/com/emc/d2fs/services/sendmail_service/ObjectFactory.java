package com.emc.d2fs.services.sendmail_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.sendmail_service.
 */
@XmlRegistry
public class ObjectFactory {

    public SendmailRequest createSendmailRequest() {
        return new SendmailRequest();
    }

    public SendmailResponse createSendmailResponse() {
        return new SendmailResponse();
    }
}
