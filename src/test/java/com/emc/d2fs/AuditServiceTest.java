package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.Map;

import org.junit.Test;

public class AuditServiceTest extends DocumentTestBase {

    private Object audited(String operation, String id, String name) throws Exception {
        return postJson("/audit/" + operation, "{" + ALICE + ",\"id\":\"" + id + "\",\"name\":\"" + name + "\"}")
                .get("result");
    }

    @Test
    public void theProjectAuditNamesItsEventsAndProperties() throws Exception {
        String id = createWithTemplate("Audited report");
        assertEquals(true, audited("event", id, "d2_mass_update"));
        assertEquals(false, audited("event", id, "d2_workflow_launch"));
        assertEquals(true, audited("property", id, "subject"));
        soap("<isPropertyAuditedRequest xmlns='http://www.emc.com/d2fs/services/d2_audit_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + id + "' name='authors'>"
                + soapContext("alice", "alice123", "au1") + "</isPropertyAuditedRequest>")
            .andExpect(xpath("//@result").evaluatesTo("false"));
    }

    @Test
    public void anAuditedEventIsRecordedWithItsMessages() throws Exception {
        String id = createWithTemplate("Audit trail report");
        assertEquals(true, postJson("/audit/messages", "{" + ALICE + ",\"id\":\"" + id
                + "\",\"name\":\"d2_mass_update\",\"messages\":[\"subject\",\"Audited subject\"]}").get("result"));
        Map<String, Object> audits = postJson("/details/getDetailContent", "{" + context("dmadmin", "dmadmin", "au2")
                + ",\"id\":\"" + id + "\",\"detailName\":\"Audits\"}");
        assertTrue(String.valueOf(audits), String.valueOf(audits).contains("name=event_name, value=d2_mass_update"));
    }
}
