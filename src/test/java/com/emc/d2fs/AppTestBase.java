package com.emc.d2fs;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.ws.test.server.RequestCreators.withPayload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import javax.xml.transform.stream.StreamSource;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.ws.WebServiceMessage;
import org.springframework.ws.test.server.MockWebServiceClient;
import org.springframework.ws.test.server.ResponseMatcher;
import org.springframework.ws.test.server.ResponseActions;

/**
 * Starts the web app's Spring contexts from its own XML (src/main/webapp/WEB-INF): the shared services,
 * the REST dispatcher (MockMvc) and the SOAP dispatcher (MockWebServiceClient).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({
    @ContextConfiguration(name = "root", locations = "file:src/main/webapp/WEB-INF/applicationContext.xml"),
    @ContextConfiguration(name = "rest", locations = "file:src/main/webapp/WEB-INF/rest-servlet.xml") })
public abstract class AppTestBase {

    private static FileSystemXmlApplicationContext wsContext;

    @Autowired
    protected WebApplicationContext restContext;

    protected MockMvc rest;

    protected MockWebServiceClient soap;

    @Before
    public void setUpClients() {
        rest = MockMvcBuilders.webAppContextSetup(restContext).build();
        synchronized (AppTestBase.class) {
            if (wsContext == null || wsContext.getParent() != restContext.getParent())
                wsContext = new FileSystemXmlApplicationContext(
                        new String[] { "src/main/webapp/WEB-INF/ws-servlet.xml" }, restContext.getParent());
        }
        soap = MockWebServiceClient.createClient(wsContext);
    }

    /** The JSON context of a seeded user of the repository stand-in. */
    protected static String context(String login, String password, String uid) {
        return "\"context\":{\"repository\":{\"id\":\"d2repo\",\"repositoryName\":\"d2repo\"},\"login\":\""
                + login + "\",\"password\":\"" + password + "\",\"uid\":\"" + uid + "\"}";
    }

    /** The XML context of a seeded user, for the SOAP requests. */
    protected static String soapContext(String login, String password, String uid) {
        return "<context xmlns='http://www.emc.com/d2fs/models/context' login='" + login + "' password='" + password
                + "' uid='" + uid + "'><repository xmlns='http://www.emc.com/d2fs/models/repository'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='d2repo' repositoryName='d2repo'/></context>";
    }

    /** POSTs a JSON body to a REST URL and reads the JSON answer. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> postJson(String url, String body) throws Exception {
        String answer = rest.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return new ObjectMapper().readValue(answer, Map.class);
    }

    /** Calls the dialog service (getDialog, validDialog) for a dialog (on the object id, if any); answers its XML. */
    @SuppressWarnings("unchecked")
    protected String dialog(String context, String job, String dialogName, String id, String attributes) throws Exception {
        Map<String, Object> dialog = (Map<String, Object>) postJson("/dialog/" + job, "{" + context + (id == null ? ""
                : ",\"id\":\"" + id + "\"") + ",\"dialogName\":\"" + dialogName + "\",\"attributes\":" + attributes + "}").get("dialog");
        if (dialog.get("xmlData") == null)
            return String.valueOf(dialog.get("xmlContent"));
        try (java.util.Scanner s = new java.util.Scanner(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(
                javax.xml.bind.DatatypeConverter.parseBase64Binary((String) dialog.get("xmlData")))), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** Sends a SOAP payload to the endpoints; the answer must write out whole, as a servlet container sends it. */
    protected ResponseActions soap(String payload) {
        return soap.sendRequest(withPayload(new StreamSource(new StringReader(payload)))).andExpect(new ResponseMatcher() {
            public void match(WebServiceMessage request, WebServiceMessage response) throws IOException {
                response.writeTo(new ByteArrayOutputStream());
            }
        });
    }
}
