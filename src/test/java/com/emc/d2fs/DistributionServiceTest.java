package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.ws.test.server.ResponseMatchers.noFault;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.springframework.http.MediaType;

/** Distributions of a document to recipients who accept or reject it. */
public class DistributionServiceTest extends DocumentTestBase {

    private static final String BOB = context("bob", "bob123", "d2");

    private Object call(String operation, String login, String parameters) throws Exception {
        Map<String, Object> answer = postJson("/distribution/" + operation, "{" + login + "," + parameters + "}");
        return answer.isEmpty() ? null : answer.values().iterator().next();
    }

    /** The distributed documents bob sees, with their state. */
    private String bobsDistributions() throws Exception {
        return String.valueOf(call("handleGetDistributionContent", BOB, "\"attributes\":[]"));
    }

    private String launch(String doc, String config) throws Exception {
        return "\"id\":\"" + doc + "\",\"attributes\":"
                + attrs("config_name", config, "list", "recipients", "recipients", "writers");
    }

    @Test
    public void bobAcceptsTheDocumentDistributedToTheWriters() throws Exception {
        String doc = create("Distributed spec");
        assertEquals(true, call("handleLaunchDistribution", ALICE, launch(doc, "Project distribution")));
        assertTrue(bobsDistributions().contains("value=Distributed spec, type=2, format=null, isRepeating=null, "
                + "isSearchable=null, time=null}, {name=distribution_state, value=Waiting for your answer"));
        assertEquals(true, call("handleDistributionAction", BOB, "\"id\":\"" + doc + "\",\"attributes\":"
                + attrs("config_name", "Project distribution", "action", "accept")));
        String answered = bobsDistributions();
        assertTrue(answered, answered.contains("value=Distributed spec, type=2, format=null, isRepeating=null, "
                + "isSearchable=null, time=null}, {name=distribution_state, value=Accepted"));
        assertEquals(true, call("handleStopDistribution", ALICE, "\"id\":\"" + doc + "\",\"attributes\":"
                + attrs("config_name", "Project distribution")));
        assertTrue(!bobsDistributions().contains("Distributed spec"));
    }

    @Test
    public void aDistributionItsConfigurationDoesNotOfferIsRefused() throws Exception {
        String doc = create("Distributed nowhere");
        assertTrue(restError("/distribution/handleLaunchDistribution", "{" + ALICE + ","
                + launch(doc, "Unknown distribution") + "}").contains("You do not have the rights needed for this action"));
    }

    @Test
    public void anAcceptanceAsksForNoSignOff() throws Exception {
        soap("<getSignoffParametersRequest xmlns='http://www.emc.com/d2fs/services/distribution_service'"
                + " configName='Project distribution' action='accept'>" + soapContext("bob", "bob123", "d3")
                + "</getSignoffParametersRequest>").andExpect(noFault());
    }

    @Test
    public void theReportOfADistributionIsNamedAfterItsDocument() throws Exception {
        String doc = create("Plan: v1/v2");
        call("handleLaunchDistribution", ALICE, launch(doc, "Project distribution"));
        // the tracker of the distribution: the parent of the document's relation
        String relation = (String) ((List<?>) postJson("/relation/parentRelations", "{" + ALICE + ",\"id\":\"" + doc
                + "\"}").get("parentRelations")).get(0);
        String tracker = (String) postJson("/relation/parent", "{" + ALICE + ",\"id\":\"" + relation + "\"}").get("id");
        String answer = rest.perform(put("/distribution/getReportFileName").contentType(MediaType.APPLICATION_JSON)
                .content("{" + ALICE + ",\"trackerId\":\"" + tracker + "\"}")).andReturn().getResponse().getContentAsString();
        assertEquals("Plan_ v1_v2 - Project distribution", new ObjectMapper().readValue(answer, Map.class).get("fileName"));
    }
}
