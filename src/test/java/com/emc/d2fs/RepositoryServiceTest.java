package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.serverOrReceiverFault;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class RepositoryServiceTest extends AppTestBase {

    private static final Map<String, String> NS = Collections.singletonMap("r",
            "http://www.emc.com/d2fs/services/repository_service");

    @Test
    public void checkLoginAcceptsASeededUserAndRefusesAWrongPassword() throws Exception {
        assertEquals(Boolean.TRUE, postJson("/repository/checkLogin", "{" + context("alice", "alice123", "r1") + "}")
                .get("result"));
        soap("<checkLoginRequest xmlns='http://www.emc.com/d2fs/services/repository_service'>"
                + soapContext("alice", "wrong", "r2") + "</checkLoginRequest>")
            .andExpect(serverOrReceiverFault("Authentication failed for user alice on repository d2repo"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void generatedTicketIsThePasswordOfTheNextCall() throws Exception {
        List<Map<String, Object>> attributes = (List<Map<String, Object>>) postJson("/repository/generateDMTicket",
                "{" + context("bob", "bob123", "r3") + "}").get("attributes");
        assertEquals("ticket", attributes.get(0).get("name"));
        String ticket = (String) attributes.get(0).get("value");
        assertEquals(Boolean.TRUE, postJson("/repository/checkLogin", "{" + context("bob", ticket, "r4") + "}")
                .get("result"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void repositoriesAreListedAndFoundById() throws Exception {
        List<Map<String, Object>> repositories = (List<Map<String, Object>>) postJson(
                "/repository/getAllRepositories", "{}").get("repositories");
        assertEquals("d2repo", repositories.get(0).get("repositoryName"));
        soap("<getRepositoryRequest xmlns='http://www.emc.com/d2fs/services/repository_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='d2repo'/>")
            .andExpect(xpath("//*[local-name()='repository']/@docbaseDescription", NS).evaluatesTo("D2 repository"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void networkLocationsOfAClientAreThoseOfItsAddress() throws Exception {
        String answer = rest.perform(org.springframework.test.web.servlet.request.MockMvcRequestBuilders
                .get("/repository/getNetworkLocations").contentType(org.springframework.http.MediaType.APPLICATION_JSON)
                .content("{\"clientIP\":\"127.0.0.1\"}")).andReturn().getResponse().getContentAsString();
        assertTrue(answer, answer.contains("\"name\":\"Local network\""));
    }

    @Test
    public void networkLocationsAreAnsweredToAGetWithoutBody() throws Exception {
        String answer = rest.perform(org.springframework.test.web.servlet.request.MockMvcRequestBuilders
                .get("/repository/getNetworkLocations")).andReturn().getResponse().getContentAsString();
        assertTrue(answer, answer.contains("\"networkLocations\":[]"));
    }

    @Test
    public void releaseDropsTheSessionsOfAContextOnce() throws Exception {
        postJson("/repository/checkLogin", "{" + context("alice", "alice123", "r5") + "}");
        String release = "<releaseRequest xmlns='http://www.emc.com/d2fs/services/repository_service'>"
                + soapContext("alice", "alice123", "r5").replace("<context ", "<contexts ").replace("</context>", "</contexts>")
                + "</releaseRequest>";
        soap(release).andExpect(xpath("/r:releaseResponse/@result", NS).evaluatesTo("true"));
        soap(release).andExpect(xpath("/r:releaseResponse/@result", NS).evaluatesTo("false"));
    }
}
