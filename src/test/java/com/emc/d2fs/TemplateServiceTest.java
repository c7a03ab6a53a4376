package com.emc.d2fs;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class TemplateServiceTest extends DocumentTestBase {

    @Test
    public void theTemplatesOfAProjectDocumentAreListedAndOneIsSet() throws Exception {
        String id = create("Templated letter");
        String ask = "{" + ALICE + ",\"id\":\"" + id + "\"";
        assertEquals(2, ((List<?>) postJson("/template/get", ask + "}").get("templates")).size());
        assertEquals(Boolean.TRUE, postJson("/template/noContentAuthorized", ask + "}").get("noContentAuthorized"));
        assertEquals(Boolean.TRUE, postJson("/template/set", ask + ",\"templateName\":\"Letter template\"}").get("success"));
    }
}
