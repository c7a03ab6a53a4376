package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.web.util.NestedServletException;

import com.emc.d2fs.exceptions.D2fsException;

/** Quick, query form and saved searches. */
public class SearchServiceTest extends AppTestBase {

    private static final String ALICE = context("alice", "alice123", "se1");

    /** Runs a quick search (the REST call is a PUT) and reads the names its last search lists. */
    @SuppressWarnings("unchecked")
    private List<String> quickSearch(String term) throws Exception {
        String answer = rest.perform(org.springframework.test.web.servlet.request.MockMvcRequestBuilders
                .put("/search/getQuickSearchContent").contentType(MediaType.APPLICATION_JSON)
                .content("{" + ALICE + ",\"search\":\"" + term + "\"}"))
                .andReturn().getResponse().getContentAsString();
        assertEquals(Boolean.TRUE, new ObjectMapper().readValue(answer, Map.class).get("result"));
        return lastSearchNames();
    }

    /** The object names listed by the user's last search. */
    private List<String> lastSearchNames() throws Exception {
        return names(content("NodeLastSearch", null));
    }

    private Map<String, Object> content(String type, String id) throws Exception {
        return postJson("/content/getContent", "{" + ALICE + ",\"contentTypeName\":\"" + type + "\","
                + (id == null ? "" : "\"id\":\"" + id + "\",") + "\"viewMode\":\"list\"}");
    }

    /** Runs the query form "Project documents search" with the given conditions, saved under a name. */
    private Map<String, Object> queryForm(String name, String conditions) throws Exception {
        StringBuilder attributes = new StringBuilder("{\"name\":\"config\",\"value\":\"Project documents search\"}"
                + ",{\"name\":\"search_name\",\"value\":\"" + name + "\"}");
        StringBuilder list = new StringBuilder();
        for (String condition : conditions.split(",")) {
            String[] pair = condition.split("=");
            attributes.append(",{\"name\":\"" + pair[0] + "\",\"value\":\"" + pair[1] + "\"}");
            list.append(list.length() == 0 ? "" : "\u00ac").append(pair[0]);
        }
        return postJson("/search/runQueryForm", "{" + ALICE + ",\"attributes\":[" + attributes
                + ",{\"name\":\"list\",\"value\":\"" + list + "\"}]}");
    }

    @Test
    public void aQueryFormWithTwoConditionsNarrowsTheResult() throws Exception {
        assertEquals(Boolean.TRUE, queryForm("", "owner_name=alice").get("result"));
        assertTrue(lastSearchNames().containsAll(Arrays.asList("Specification", "Budget")));
        queryForm("", "owner_name=alice,title=Alpha budget");
        assertEquals(Arrays.asList("Budget"), lastSearchNames());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSavedSearchIsFoundAgainAndRuns() throws Exception {
        String a = ",{\"name\":\"";
        String v = "\",\"value\":\"";
        Map<String, Object> saved = postJson("/search/saveSearch", "{" + ALICE + ",\"attributes\":[{\"name\":\"action"
                + v + "save\"}" + a + "search_name" + v + "Alice budget\"}" + a + "searched_types" + v
                + "dm_document\"}" + a + "attr" + v + "owner_name\u00actitle\"}" + a + "operator" + v
                + "equals\u00acequals\"}" + a + "logical" + v + "and\u00acand\"}" + a + "attr_value" + v
                + "alice\u00acAlpha budget\"}]}");
        assertEquals(Arrays.asList("Alice budget"), names(content("NodeSavedSearches", null)));
        String id = (String) ((List<Map<String, Object>>) ((Map<String, Object>) saved.get("node")).get("attributes"))
                .get(0).get("value");
        assertEquals(Arrays.asList("Budget"), names(content("D2cQuery", id)));
    }

    @Test
    public void aQueryFormWithAWrongValueTypeIsRefused() throws Exception {
        queryForm("", "r_creation_date=not a date");
        try {
            lastSearchNames();
            fail("a date condition that is no date ran");
        } catch (NestedServletException e) {
            assertTrue(e.getCause() instanceof D2fsException);
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("not a date"));
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(Map<String, Object> found) {
        List<String> names = new ArrayList<String>();
        for (Map<String, Object> item : (List<Map<String, Object>>) ((Map<String, Object>) found.get("docItems"))
                .get("items"))
            for (Map<String, Object> attribute : (List<Map<String, Object>>) item.get("attributes"))
                if ("object_name".equals(attribute.get("name")))
                    names.add((String) attribute.get("value"));
        return names;
    }

    @Test
    public void aQuickSearchFindsTheDocumentsHoldingTheWord() throws Exception {
        assertEquals(Arrays.asList("Budget"), quickSearch("budget"));
        soap("<getQuickSearchContentRequest xmlns='http://www.emc.com/d2fs/services/search_service' search='kick-off'>"
                + soapContext("alice", "alice123", "se1") + "</getQuickSearchContentRequest>")
            .andExpect(org.springframework.ws.test.server.ResponseMatchers.noFault());
        assertEquals(Arrays.asList("Meeting notes"), lastSearchNames());
    }
}
