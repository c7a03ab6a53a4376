package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;

import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import com.emc.d2fs.dctm.servlets.download.Download;
import com.emc.d2fs.dctm.servlets.upload.Checkin;

/** Checkout, download, upload and checkin of a document of /Projects/Alpha, through the services and servlets. */
public class ContentTransferServiceTest extends DocumentTestBase {

    static final String BOB = context("bob", "bob123", "b1");
    static final String BASE = "\"baseUrl\":\"http://localhost:8080\"";

    static String id(String id) {
        return ",\"id\":\"" + id + "\"";
    }

    /** Calls a servlet of the app on one of the URLs the download service builds; body: a file to upload, or null. */
    MockHttpServletResponse servlet(HttpServlet servlet, String url, String upload) throws Exception {
        servlet.init(new MockServletConfig(new MockServletContext()));
        String query = url.substring(url.indexOf('?') + 1);
        MockHttpServletRequest request = new MockHttpServletRequest("POST", url.replaceAll("^http://[^/]*|\\?.*$", ""));
        request.setQueryString(query);
        for (String pair : query.split("&"))
            request.addParameter(pair.substring(0, pair.indexOf('=')),
                    URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        if (upload != null) {
            request.setContentType("multipart/form-data; boundary=XyZ");
            request.setContent(("--XyZ\r\nContent-Disposition: form-data; name=\"uploadFile\"; filename=\"new.txt\"\r\n"
                    + "Content-Type: text/plain\r\n\r\n" + upload + "\r\n--XyZ--\r\n").getBytes("UTF-8"));
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }

    String downloadUrl(String id) throws Exception {
        Map<String, Object> answer = postJson("/download/getDownloadUrls", "{" + ALICE + id(id) + "," + BASE
                + ",\"attributes\":" + attrs("event_name", "VIEW") + "}");
        List<?> urls = (List<?>) answer.get("downloadUrls");
        return (String) urls.get(urls.size() - 1);
    }

    @Test
    public void aliceChecksOutThenBobIsRefused() throws Exception {
        String doc = createWithTemplate("Checked out by alice");
        assertEquals(true, postJson("/checkout/checkout", "{" + ALICE + id(doc) + "}").get("done"));
        String refused = restError("/checkout/checkout", "{" + BOB + id(doc) + "}");
        assertTrue(refused, refused.contains("locked by user alice"));
        String test = (String) postJson("/checkout/testcheckout", "{" + BOB + id(doc) + "}").get("result");
        assertTrue(test, test.contains("isCheckedOut=\"true\" isCheckedOutByUser=\"false\""));
    }

    @Test
    public void theDownloadUrlGivesTheContent() throws Exception {
        String doc = createWithTemplate("Downloaded");
        String url = downloadUrl(doc);
        assertTrue(url, url.startsWith("http://localhost:8080/servlet/Download?uid="));
        MockHttpServletResponse response = servlet(new Download(), url, null);
        assertEquals(200, response.getStatus());
        assertTrue(response.getContentAsString().startsWith("Project report"));
    }

    @Test
    public void aNewContentIsCheckedInAsANewVersionThenReadBack() throws Exception {
        String doc = createWithTemplate("Checked in");
        postJson("/checkout/checkout", "{" + ALICE + id(doc) + "}");
        List<?> urls = (List<?>) postJson("/download/getCheckinUrls", "{" + ALICE + ",\"objectId\":\"" + doc + "\","
                + BASE + ",\"eventName\":\"d2_checkin\",\"pageNumber\":\"0\"}").get("checkinUrls");
        String url = (String) urls.get(urls.size() - 1);
        assertTrue(url, url.startsWith("http://localhost:8080/servlet/Checkin?uid="));
        String answer = servlet(new Checkin(), url + "&checkin_version=1&log_entry=Second+draft&make_current=true",
                "Second draft of the report").getContentAsString();

        String newId = answer.replaceAll("(?s).*<new id=\"([0-9a-f]{16})\".*", "$1");
        assertTrue(answer, newId.startsWith("09") && !newId.equals(doc));
        assertEquals("Second draft of the report", servlet(new Download(), downloadUrl(newId), null).getContentAsString());

    }

    @Test
    public void checkinOfADocumentNotCheckedOutIsRefused() throws Exception {
        String doc = createWithTemplate("Never checked out");
        List<?> urls = (List<?>) postJson("/download/getCheckinUrls", "{" + ALICE + ",\"objectId\":\"" + doc + "\","
                + BASE + ",\"eventName\":\"d2_checkin\",\"pageNumber\":\"0\"}").get("checkinUrls");
        String answer = servlet(new Checkin(), urls.get(urls.size() - 1) + "&checkin_version=1", "Too early")
                .getContentAsString();
        assertTrue(answer, answer.contains("<failure title=\"D2fsException\" message=\"The document Never checked out is not checked out.\""));
    }

    @Test
    public void aCancelledCheckoutFreesTheDocument() throws Exception {
        String doc = createWithTemplate("Cancelled");
        postJson("/checkout/checkout", "{" + ALICE + id(doc) + "}");
        int count = ((Number) postJson("/checkout/countcheckout", "{" + ALICE + "}").get("count")).intValue();
        assertEquals(true, postJson("/checkout/cancelcheckout", "{" + ALICE + id(doc) + "}").get("done"));
        assertEquals(count - 1, ((Number) postJson("/checkout/countcheckout", "{" + ALICE + "}").get("count")).intValue());
        soap("<testCheckoutRequest xmlns='http://www.emc.com/d2fs/services/checkout_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + doc + "'>" + soapContext("bob", "bob123", "b2")
                + "</testCheckoutRequest>").andExpect(xpath("contains(//*[local-name()='result'], 'isCheckedOut=\"false\"')").evaluatesTo(true));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPdfRenditionIsQueuedOnce() throws Exception {
        String doc = createWithTemplate("Rendered");
        Map<String, Object> test = (Map<String, Object>) postJson("/render/test", "{" + ALICE + id(doc) + "}")
                .get("pdfRenderResult");
        assertEquals(false, test.get("isQueued"));
        String ids = ",\"ids\":[\"" + doc + "\"]}";
        String queued = (String) ((Map<String, Object>) postJson("/render/queue", "{" + ALICE + ids)
                .get("pdfQueueResult")).get("message");
        assertEquals("PDF rendition requested for:<br/>- Rendered<br/>", queued);
        Map<String, Object> again = (Map<String, Object>) postJson("/render/queue", "{" + ALICE + ids).get("pdfQueueResult");
        assertEquals(true, again.get("isWarning"));
        test = (Map<String, Object>) postJson("/render/test", "{" + ALICE + id(doc) + "}").get("pdfRenderResult");
        assertEquals(true, test.get("isQueued"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMethodRunsOnADocument() throws Exception {
        String doc = create("Method target");
        Map<String, Object> result = (Map<String, Object>) postJson("/method", "{" + ALICE + ",\"arguments\":" + attrs(
                "-class_name", "com.emc.d2.api.methods.D2CoreMethod", "-id", doc, "local", "true") + "}")
                .get("methodResult");
        assertEquals(0, result.get("code"));
        assertEquals("Nothing to apply to " + doc, result.get("message"));
    }
}
