package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.springframework.http.MediaType;

public class DestroyServiceTest extends DocumentTestBase {

    @SuppressWarnings("unchecked")
    private Map<String, Object> destroy(String context, String id) throws Exception {
        String answer = rest.perform(delete("/destroy/handleDestroy").contentType(MediaType.APPLICATION_JSON)
                .content("{" + context + ",\"id\":\"" + id + "\"}")).andExpect(status().isOk()).andReturn()
                .getResponse().getContentAsString();
        return (Map<String, Object>) new ObjectMapper().readValue(answer, Map.class).get("destroyresult");
    }

    @Test
    public void theOwnerDestroysHerDocument() throws Exception {
        String id = createWithTemplate("Draft to throw away");
        assertEquals(Boolean.TRUE, destroy(ALICE, id).get("isDestroyed"));
        assertNull(postJson("/locate/getLocationByDql",
                "{" + ALICE + ",\"dql\":\"dm_document where r_object_id='" + id + "'\"}").get("pathItems"));
    }

    @Test
    public void aWriterMayNotDestroyTheDocumentOfAnother() throws Exception {
        String id = createWithTemplate("Kept by alice");
        soap("<destroyRequest xmlns='http://www.emc.com/d2fs/services/destroy_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + id + "'>"
                + soapContext("bob", "bob123", "d2") + "</destroyRequest>")
            .andExpect(xpath("//*[local-name()='destroyresult']/@isDestroyed").evaluatesTo("false"));
        Map<String, Object> refused = destroy(context("bob", "bob123", "d3"), id);
        assertEquals("You do not have the permit needed on Kept by alice", refused.get("error"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void twoDocumentsAreDestroyedAtOnce() throws Exception {
        String first = createWithTemplate("First to go"), second = createWithTemplate("Second to go");
        String answer = rest.perform(delete("/destroy/handleDestroyAll").contentType(MediaType.APPLICATION_JSON)
                .content("{" + ALICE + ",\"ids\":[\"" + first + "\",\"" + second + "\"]}")).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
        Map<String, Object> result = (Map<String, Object>) new ObjectMapper().readValue(answer, Map.class).get("destroyresult");
        assertEquals(Boolean.TRUE, result.get("isDestroyed"));
        assertNull(postJson("/locate/getLocationByDql", "{" + ALICE
                + ",\"dql\":\"dm_document where object_name in ('First to go','Second to go')\"}").get("pathItems"));
    }

    @Test
    public void destroyingADocumentAsksForADialog() throws Exception {
        String answer = rest.perform(put("/destroy/handleIsDialogRequired").contentType(MediaType.APPLICATION_JSON)
                .content("{" + ALICE + ",\"id\":\"" + create("Asked first") + "\"}")).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
        assertEquals(Boolean.TRUE, new ObjectMapper().readValue(answer, Map.class).get("result"));
    }
}
