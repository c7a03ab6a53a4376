package com.emc.d2fs;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ApplyConfigServiceTest extends DocumentTestBase {

    @Test
    public void theSecurityOfTheFolderIsAppliedAgain() throws Exception {
        String id = createWithTemplate("Secured report");
        postJson("/apply_config/set", "{" + ALICE + ",\"id\":\"" + id + "\",\"acl\":true,\"autolink\":true,\"naming\":true}");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> acl = (List<Map<String, Object>>) postJson("/property/getProperties",
                "{" + ALICE + ",\"id\":\"" + id + "\",\"attributes\":[\"acl_name\"]}").get("attributes");
        assertEquals("d2_default_acl", acl.get(0).get("value"));
    }
}
