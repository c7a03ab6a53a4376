package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.ws.test.server.ResponseMatchers.serverOrReceiverFault;

import java.util.List;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.web.util.NestedServletException;

import com.emc.common.java.javamail.MailMessage;
import com.emc.common.java.javamail.MailSender;

/** Mails about a document, kept in the outbox of the mail stand-in (nothing leaves this machine). */
public class SendmailServiceTest extends DocumentTestBase {

    private String sendMail(String doc, String recipient) throws Exception {
        return rest.perform(get("/sendmail/sendMail").contentType(MediaType.APPLICATION_JSON).content("{" + ALICE
                + ",\"objIds\":[\"" + doc + "\"],\"recipients\":[\"" + recipient + "\"],\"subject\":\"Please read\","
                + "\"message\":\"<div>The specification is ready</div>\",\"attachFile\":true}"))
            .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    }

    @Test
    public void aMailWithTheDocumentReachesTheOutbox() throws Exception {
        String doc = createWithTemplate("Mailed spec");
        assertEquals("{\"result\":true}", sendMail(doc, "bob@example.com"));
        List<MailMessage> sent = MailSender.getSentMessages();
        MailMessage mail = sent.get(sent.size() - 1);
        assertEquals("[bob@example.com]", mail.getTo().toString());
        assertEquals("alice@example.com", mail.getFrom().getAddress());
        assertEquals("Please read", mail.getSubject());
        assertTrue(mail.getContent().contains("The specification is ready"));
        assertEquals("Mailed spec.txt", mail.getAttachments().get(0).getFileName());
    }

    @Test
    public void anInvalidAddressIsRefused() throws Exception {
        String doc = create("Mailed nowhere");
        int before = MailSender.getSentMessages().size();
        try {
            sendMail(doc, "bob@@example");
            fail("sent");
        } catch (NestedServletException e) {
            assertTrue(e.getCause().getMessage().contains("The mail could not be sent: it has no valid recipient address"));
        }
        assertEquals(before, MailSender.getSentMessages().size());
    }

    @Test
    public void anEmptyMessageIsRefused() throws Exception {
        String doc = create("Mailed empty");
        soap("<sendmailRequest xmlns='http://www.emc.com/d2fs/services/sendmail_service' subject='Empty'>"
                + soapContext("alice", "alice123", "m2") + "<objIds>" + doc + "</objIds><recipients>bob</recipients>"
                + "<message>&lt;div&gt; &lt;/div&gt;</message></sendmailRequest>").andExpect(serverOrReceiverFault(
                "<failure title=\"Error\" message=\"The message of the mail cannot be empty\"/>"));
    }

    @Test
    public void theMailDialogShowsTheConfiguredMailThenSendsIt() throws Exception {
        String doc = createWithTemplate("Mailed from the dialog");
        String form = dialog(ALICE, "getDialog", "SendmailDialog", doc, "[]");
        assertTrue(form, form.contains("id=\"subject\" required=\"true\" label=\"Subject\" value=\"Document Mailed from the dialog\""));
        assertEquals("<success/>", dialog(ALICE, "validDialog", "SendmailDialog", doc, attrs("address", "bob", "subject",
                "Document Mailed from the dialog", "message", "Please read it.", "attach", "true")));
        List<MailMessage> sent = MailSender.getSentMessages();
        MailMessage mail = sent.get(sent.size() - 1);
        assertEquals("[bob@example.com] Document Mailed from the dialog", mail.getTo() + " " + mail.getSubject());
        assertEquals("Mailed from the dialog.txt", mail.getAttachments().get(0).getFileName());
    }
}
