package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Comments on a document and the export of a folder. */
public class SearchExportCommentsTest extends AppTestBase {

    private static final String ALICE = context("alice", "alice123", "se1");

    @SuppressWarnings("unchecked")
    private String idOf(String name) throws Exception {
        List<String> path = (List<String>) postJson("/locate/getLocationByName",
                "{" + ALICE + ",\"objectName\":\"" + name + "\"}").get("pathItems");
        return path.get(path.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private String idOfFolder() throws Exception {
        List<String> path = (List<String>) postJson("/locate/getLocationByPath",
                "{" + ALICE + ",\"path\":\"/Projects/Alpha\"}").get("pathItems");
        return path.get(path.size() - 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCommentAddedToADocumentIsReadBack() throws Exception {
        String spec = idOf("Specification");
        Map<String, Object> added = postJson("/centerstage/addCenterstageComment", "{" + ALICE + ",\"id\":\"" + spec
                + "\",\"comment\":{\"content_value\":\"Looks good\",\"title\":\"Review\"}}");
        assertTrue(String.valueOf(added), added.get("objectId") != null);
        Map<String, Object> read = postJson("/centerstage/getCenterstageComments",
                "{" + ALICE + ",\"id\":\"" + spec + "\"}");
        List<Map<String, Object>> comments = (List<Map<String, Object>>) ((Map<String, Object>) read
                .get("getComments_result")).get("comments");
        assertEquals(1, comments.size());
        assertEquals("Looks good", comments.get(0).get("content_value"));
        assertEquals("alice", comments.get(0).get("owner_name"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theExportOfAFolderGivesItsDocuments() throws Exception {
        String alpha = idOfFolder();
        Map<String, Object> entries = postJson("/export/exportFolder", "{" + ALICE + ",\"id\":\"" + alpha + "\"}");
        List<Map<String, Object>> list = (List<Map<String, Object>>) entries.get("entries");
        assertEquals(1, list.size());
        assertEquals(idOf("Specification"), list.get(0).get("id"));
        assertEquals("Alpha\\", list.get(0).get("exportPath"));
        assertTrue(((List<String>) list.get(0).get("exportUrls")).get(0).contains("event_name=d2_export"));
    }
}
