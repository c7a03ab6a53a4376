package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.download.Download;
import com.emc.d2fs.dctm.servlets.upload.Checkin;
import com.emc.d2fs.dctm.servlets.upload.ExtractProperties;
import com.emc.d2fs.dctm.servlets.upload.SetFile;
import com.emc.d2fs.interfaces.IMethodService;
import com.emc.d2fs.json.JaxbJacksonObjectMapper;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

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
        String doc = createWithTemplate("Downloaded report");
        String url = downloadUrl(doc);
        assertTrue(url, url.startsWith("http://localhost:8080/servlet/Download?uid="));
        MockHttpServletResponse response = servlet(new Download(), url, null);
        assertEquals(200, response.getStatus());
        assertEquals("attachment;filename*=utf-8''Downloaded%20report.txt", response.getHeader("Content-Disposition"));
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
    public void aPdfRenditionOfADocumentWithoutContentIsNotRequested() throws Exception {
        String doc = create("Not rendered");
        Map<String, Object> queued = (Map<String, Object>) postJson("/render/queue", "{" + ALICE + ",\"ids\":[\"" + doc
                + "\"]}").get("pdfQueueResult");
        assertEquals(true, queued.get("isError"));
        assertTrue(String.valueOf(queued), String.valueOf(queued.get("message")).contains("- Not rendered"));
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
        soap("<testPdfRenderRequest xmlns='http://www.emc.com/d2fs/services/d2_pdfrender_service' xmlns:c="
                + "'http://www.emc.com/d2fs/models/common' c:id='" + doc + "'>" + soapContext("alice", "alice123", "c2")
                + "</testPdfRenderRequest>").andExpect(xpath("//@*[local-name()='isQueued']").evaluatesTo(true));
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

    static final String METHOD = "<executeMethodRequest xmlns='http://www.emc.com/d2fs/services/d2_method_service'>";

    String uploadUrl(String id, String format) throws Exception {
        List<?> urls = (List<?>) postJson("/download/getUploadUrls", "{" + ALICE + ",\"objectId\":\"" + id + "\"," + BASE
                + ",\"formatName\":\"" + format + "\",\"eventName\":\"d2_import\",\"pageNumber\":\"0\"}").get("uploadUrls");
        return (String) urls.get(urls.size() - 1);
    }

    @Test
    public void checkoutAsNewOverSoapThenCancelAll() throws Exception {
        String doc = createWithTemplate("Checked out as new");
        soap("<checkoutAsNewRequest xmlns='http://www.emc.com/d2fs/services/checkout_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + doc + "'>" + soapContext("alice", "alice123", "c2")
                + "</checkoutAsNewRequest>").andExpect(xpath("string(//*[local-name()='done'])='true'").evaluatesTo(true));
        String test = (String) postJson("/checkout/testcheckout", "{" + ALICE + id(doc) + "}").get("result");
        assertTrue(test, test.contains("isCheckedOut=\"true\" isCheckedOutByUser=\"true\""));
        assertEquals(false, postJson("/checkout/testcontrolledprint", "{" + ALICE + id(doc) + "}").get("result"));
        assertEquals(true, postJson("/checkout/cancelallcheckout", "{" + ALICE + ",\"ids\":[\"" + doc + "\"]}").get("done"));
        test = (String) postJson("/checkout/testcheckout", "{" + ALICE + id(doc) + "}").get("result");
        assertTrue(test, test.contains("isCheckedOut=\"false\""));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theCheckinConfigThenACheckinWithoutNewContent() throws Exception {
        String doc = createWithTemplate("Checked in by PUT");
        Map<String, Object> config = (Map<String, Object>) postJson("/checkin/getCheckinConfig", "{" + ALICE + id(doc) + "}")
                .get("checkinConfig");
        assertEquals(false, config.get("checkedOut"));
        postJson("/checkout/checkout", "{" + ALICE + id(doc) + "}");
        soap("<getCheckinConfigRequest xmlns='http://www.emc.com/d2fs/services/checkin_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + doc + "'>" + soapContext("alice", "alice123", "c2")
                + "</getCheckinConfigRequest>")
                .andExpect(xpath("//@configName").evaluatesTo("Project documents checkin"))
                .andExpect(xpath("//@lockedByUser").evaluatesTo(true));
        String answer = rest.perform(put("/checkin/checkin").contentType(MediaType.APPLICATION_JSON).content("{" + ALICE + id(doc)
                + ",\"checkinParameters\":{\"checkinVersion\":\"1\",\"logEntry\":\"Same text\",\"makeCurrent\":true}}"))
                .andReturn().getResponse().getContentAsString();
        String newId = (String) new ObjectMapper().readValue(answer, Map.class).get("result");
        assertTrue(answer, newId.startsWith("09") && !newId.equals(doc));
        assertTrue(servlet(new Download(), downloadUrl(newId), null).getContentAsString().startsWith("Project report"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNewDocumentGetsItsFileThroughTheUploadUrl() throws Exception {
        String doc = create("Uploaded");
        String url = uploadUrl(doc, "crtext");
        assertTrue(url, url.startsWith("http://localhost:8080/servlet/SetFile?uid=") && url.endsWith("&format=crtext&event_name=d2_import"));
        assertEquals(200, servlet(new SetFile(), url, "Uploaded text").getStatus());
        assertEquals("Uploaded text", servlet(new Download(), downloadUrl(doc), null).getContentAsString());
        Map<String, Object> info = (Map<String, Object>) postJson("/download/getFileInfo", "{" + ALICE + ",\"objectId\":\""
                + doc + "\",\"formatName\":\"_DEFAULT_\"}").get("fileInfo");
        assertEquals("Uploaded", info.get("name"));
        assertEquals("crtext", info.get("format"));
    }

    @Test
    public void anUploadUrlNeedsItsPageNumber() throws Exception {
        String doc = create("No page given");
        assertEquals(0, ((List<?>) postJson("/download/getUploadUrls", "{" + ALICE + ",\"objectId\":\"" + doc + "\","
                + BASE + "}").get("uploadUrls")).size());
    }

    @Test
    public void noPropertyExtractionIsServed() throws Exception {
        String doc = create("Extracted");
        assertEquals(0, ((List<?>) postJson("/download/getExtractUrls", "{" + ALICE + ",\"objectId\":\"" + doc + "\","
                + BASE + "}").get("extractUrls")).size());
        String url = uploadUrl(doc, "crtext").replace("/SetFile?", "/ExtractProperties?");
        MockHttpServletResponse answer = servlet(new ExtractProperties(), url, "title=Extracted");
        assertEquals("", answer.getContentAsString());
        assertTrue(answer.getHeaderNames().toString(), answer.getHeader(D2HttpServlet.RESPONSE_HEADER_ERROR_MESSAGE) != null);
    }

    @Test
    public void theControlledViewRulesAndTheServerInfo() throws Exception {
        String doc = createWithTemplate("Viewed");
        assertEquals(true, postJson("/download/canPrintControlledView", "{" + ALICE + id(doc) + "}").get("result"));
        soap("<isProtectedInControlledViewRequest xmlns='http://www.emc.com/d2fs/services/download_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + doc + "'>" + soapContext("alice", "alice123", "c2")
                + "</isProtectedInControlledViewRequest>").andExpect(xpath("string(//@result)='false'").evaluatesTo(true));
        Map<?, ?> info = (Map<?, ?>) postJson("/download/getDefaultDfsServerInfo", "{}").get("serverInfo");
        assertEquals("d2 http://localhost:8080/services", info.get("name") + " " + info.get("protocol") + "://"
                + info.get("host") + ":" + info.get("port") + "/" + info.get("contextRoot")); // dfs-client.xml
    }

    @Test
    public void aMethodRunsOverSoapAndAnswersAList() throws Exception {
        String doc = create("Method over SOAP");
        soap(METHOD + soapContext("alice", "alice123", "c2") + "<arguments xmlns='http://www.emc.com/d2fs/models/attribute'"
                + " name='-class_name' value='com.emc.d2.api.methods.D2CoreMethod' type='2'/><arguments xmlns="
                + "'http://www.emc.com/d2fs/models/attribute' name='-id' value='" + doc + "' type='2'/><arguments xmlns="
                + "'http://www.emc.com/d2fs/models/attribute' name='local' value='true' type='2'/></executeMethodRequest>")
                .andExpect(xpath("//@message").evaluatesTo("Nothing to apply to " + doc));
        Context context = new JaxbJacksonObjectMapper().readValue(ALICE.substring(10), Context.class);
        List<Attribute> arguments = new JaxbJacksonObjectMapper().readValue(attrs("-class_name", "com.emc.d2.api.methods.D2CoreMethod",
                "local", "true"), new org.codehaus.jackson.type.TypeReference<List<Attribute>>() { });
        List<Attribute> result = restContext.getBean(IMethodService.class).executeMethodWithListResult(context, doc, arguments);
        assertEquals("result_code=0, result_message=Nothing to apply to " + doc, result.get(0).getName() + "="
                + result.get(0).getValue() + ", " + result.get(1).getName() + "=" + result.get(1).getValue());
    }
}
