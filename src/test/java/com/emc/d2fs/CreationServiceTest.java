package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CreationServiceTest extends AppTestBase {

    static final String ALICE = context("alice", "alice123", "c1");

    static String attrs(String... nameValues) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < nameValues.length; i += 2)
            json.append(i == 0 ? "" : ",").append("{\"name\":\"").append(nameValues[i]).append("\",\"value\":\"")
                .append(nameValues[i + 1]).append("\",\"type\":2}");
        return json.append("]").toString();
    }

    String alpha() throws Exception {
        return (String) ((List<?>) postJson("/locate/getLocationByPath", "{" + ALICE + ",\"path\":\"/Projects/Alpha\"}")
                .get("pathItems")).get(1);
    }

    /** Creates a document in /Projects/Alpha from the creation profile and gives it a template; answers its id. */
    String create(String name) throws Exception {
        String alpha = alpha();
        String result = (String) postJson("/create/createProperties", "{" + ALICE + ",\"attributes\":" + attrs(
                "r_object_type", "dm_document", "contentId", alpha, "object_name", name, "subject", "Weekly report",
                "create_config", "Project document with properties", "default_value", "Project defaults",
                "start_version", "0.1") + "}").get("result");
        String id = result.replaceAll("(?s).* id=\"([0-9a-f]{16})\".*", "$1");
        assertTrue(result, id.startsWith("09"));
        return id;
    }

    @Test
    public void aDocumentIsCreatedInAlphaWithItsPropertiesThenGetsATemplate() throws Exception {
        String id = create("Report of week 1");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> templates = (List<Map<String, Object>>) postJson("/create/getTemplates",
                "{" + ALICE + ",\"id\":\"" + id + "\"}").get("templates");
        assertEquals("Project report template", templates.get(0).get("label"));
        String set = (String) postJson("/create/setTemplate", "{" + ALICE + ",\"attributes\":" + attrs("id", id,
                "template", "Project report template", "contentId", alpha()) + "}").get("result");
        assertTrue(set, set.contains("hascontent=\"true\""));
    }
}
