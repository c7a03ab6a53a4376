/*
 * Accepts one mail-sending message, forwards its fields to ISendmailService.sendMail, and reports
 * result true once that call returns without throwing. D2fsException is logged and rethrown; other
 * exceptions are logged and the response goes back with result never set to true.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ISendmailService;
import com.emc.d2fs.services.sendmail_service.SendmailRequest;
import com.emc.d2fs.services.sendmail_service.SendmailResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class SendmailServiceEndpoint extends AbstractEndpoint {
    private static final String NS_URI_SENDMAIL = "http://www.emc.com/d2fs/" +
            "services/sendmail_service";
    /**
     * Assigned only in the constructor; the one handler delegates to it.
     */
    private ISendmailService service;

    @Autowired
    public SendmailServiceEndpoint(ISendmailService sendmailService) {
        this.service = sendmailService;
    }

    /**
     * The local name is written as a literal here rather than a constant; it must still match the
     * incoming root element exactly.
     */
    @PayloadRoot(namespace = NS_URI_SENDMAIL, localPart =
            "sendmailRequest")
    @ResponsePayload
    public SendmailResponse handleSendmailRequest(
            @RequestPayload SendmailRequest request
    ) throws D2fsException {
        SendmailResponse response = new SendmailResponse();
        try {
            // Arguments go positionally: context, object ids, recipients, subject, message,
            // attach-file flag, preferred format, and a final null that this handler always
            // passes, so that last parameter never comes from a request.
            service.sendMail(request.getContext(),request.getObjIds(),
                    request.getRecipients(),request.getSubject(),
                    request.getMessage(),request.isAttachFile(),
                    request.getPreferredFormat(),null);
            // Reached only if sendMail returns normally, so true means the service call finished
            // without an exception.
            response.setResult(true);
        } catch (Exception e) {
            LOG.error("{}",e);
            if (e instanceof D2fsException)
                throw (D2fsException)e;
        }
        return response;
    }
}
