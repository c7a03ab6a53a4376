package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CreationServiceTest extends DocumentTestBase {

    @Test
    public void aDocumentIsCreatedInAlphaWithItsPropertiesThenGetsATemplate() throws Exception {
        String id = create("Report of week 1");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> templates = (List<Map<String, Object>>) postJson("/create/getTemplates",
                "{" + ALICE + ",\"id\":\"" + id + "\"}").get("templates");
        assertEquals("Project report template", templates.get(0).get("label"));
        String set = (String) postJson("/create/setTemplate", "{" + ALICE + ",\"attributes\":" + attrs("id", id,
                "template", "Project report template", "contentId", folder("/Projects/Alpha")) + "}").get("result");
        assertTrue(set, set.contains("hascontent=\"true\""));
        List<?> where = (List<?>) postJson("/locate/getLocationById", "{" + ALICE + ",\"id\":\"" + id + "\"}")
                .get("pathItems");
        assertEquals(folder("/Projects/Alpha"), where.get(1));
    }
}
