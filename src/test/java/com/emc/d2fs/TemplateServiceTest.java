package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.List;

import org.junit.Test;

public class TemplateServiceTest extends DocumentTestBase {

    @Test
    public void theTemplatesOfAProjectDocumentAreListedAndOneIsSet() throws Exception {
        String id = create("Templated letter");
        String ask = "{" + ALICE + ",\"id\":\"" + id + "\"";
        assertEquals(3, ((List<?>) postJson("/template/get", ask + "}").get("templates")).size());
        soap("<isNoContentAuthorizedRequest xmlns='http://www.emc.com/d2fs/services/d2_template_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + id + "'>" + soapContext("alice", "alice123", "t1")
                + "</isNoContentAuthorizedRequest>")
            .andExpect(xpath("//*[local-name()='isNoContentAuthorizedResponse']/@noContentAuthorized").evaluatesTo("true"));
        assertEquals(Boolean.TRUE, postJson("/template/set", ask + ",\"templateName\":\"Letter template\"}").get("success"));
    }

    @Test
    public void listingTheTemplatesOfNoDocumentIsRefused() throws Exception {
        assertEquals("<failure title=\"Configuration not found\" message=\"No configuration applies: no document is given\""
                + " warning=\"true\"/>", restError("/template/get", "{" + ALICE + "}"));
    }
}
