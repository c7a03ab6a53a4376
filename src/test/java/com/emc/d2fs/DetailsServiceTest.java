package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.noFault;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DetailsServiceTest extends BrowsingTestBase {

    @SuppressWarnings("unchecked")
    @Test
    public void versionsOfADocumentListItsVersionLabels() throws Exception {
        Map<String, Object> answer = call(ALICE, "/details/getDetailContent",
                "\"id\":\"" + idOf("Specification") + "\",\"detailName\":\"Versions\"");
        assertEquals(Collections.singletonList("Specification"), names(answer));
        Map<String, Object> docItems = (Map<String, Object>) answer.get("docItems");
        assertEquals(Collections.singletonList("1.0"), each(docItems.get("items"), "version"));
    }

    @Test
    public void locationsOfADocumentAreItsFoldersOverSoap() throws Exception {
        soap("<getDetailContentRequest xmlns='http://www.emc.com/d2fs/services/details_service' "
                + "xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + idOf("Budget") + "' detailName='Locations'>"
                + soapContext("alice", "alice123", "d1") + "</getDetailContentRequest>")
            .andExpect(noFault())
            .andExpect(xpath("//*[local-name()='attributes'][@name='r_folder_path']/@value").evaluatesTo("/Projects/Alpha"));
    }

    @Test
    public void relationsOfADocumentWithoutRelationsAreEmpty() throws Exception {
        assertTrue(names(call(ALICE, "/details/getDetailContent",
                "\"id\":\"" + idOf("Budget") + "\",\"detailName\":\"Relations\"")).isEmpty());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void performersOfATaskAreLabelledByTheirInputType() throws Exception {
        String bob = context("bob", "bob123", "d2");
        call(ALICE, "/workflow/launchWorkflow", "\"attributes\":[{\"name\":\"id\",\"value\":\"" + idOf("Specification")
                + "\"},{\"name\":\"config\",\"value\":\"Review\"},{\"name\":\"Reviewer\",\"value\":\"bob\"}]");
        Map<String, Object> inbox = (Map<String, Object>) call(bob, "/content/getContent",
                "\"id\":\"node_inbox_tasks\",\"contentTypeName\":\"node_inbox_tasks\"").get("docItems");
        String task = null;
        for (Map<String, Object> item : (List<Map<String, Object>>) inbox.get("items"))
            if (item.get("attributes").toString().contains("Review Specification"))
                task = (String) item.get("id");
        Map<String, Object> performers = (Map<String, Object>) call(bob, "/details/getDetailContent",
                "\"id\":\"" + task + "\",\"detailName\":\"WorkflowPerformers\"").get("docItems");
        assertEquals(Arrays.asList("Reviewer", "Single performer", "bob"),
                each(((List<Map<String, Object>>) performers.get("items")).get(0).get("attributes"), "value"));
    }

    @Test
    public void anUnknownDocumentIsARepositoryError() throws Exception {
        assertTrue(errorOf(ALICE, "/details/getDetailContent", "\"id\":\"0900000180ffffff\",\"detailName\":\"Versions\"")
                .contains("does not exist"));
    }
}
