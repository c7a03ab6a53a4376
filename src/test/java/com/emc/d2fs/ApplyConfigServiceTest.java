package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ApplyConfigServiceTest extends DocumentTestBase {

    @Test
    public void theSecurityOfTheFolderIsAppliedAgain() throws Exception {
        String id = createWithTemplate("Secured report");
        soap("<applyConfigRequest xmlns='http://www.emc.com/d2fs/services/d2_apply_config_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + id + "' acl='true' autolink='true' naming='true'>"
                + soapContext("alice", "alice123", "a1") + "</applyConfigRequest>")
            .andExpect(xpath("count(/*[local-name()='applyConfigResponse'])").evaluatesTo(1));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> acl = (List<Map<String, Object>>) postJson("/property/getProperties",
                "{" + ALICE + ",\"id\":\"" + id + "\",\"attributes\":[\"acl_name\"]}").get("attributes");
        assertEquals("d2_default_acl", acl.get(0).get("value"));
    }
}
