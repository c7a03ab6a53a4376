package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.ws.test.server.ResponseMatchers.serverOrReceiverFault;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.web.util.NestedServletException;

public class DctmLifeCycleServiceTest extends DocumentTestBase {

    /** PUTs an operation of the Documentum lifecycle (REST); answers the error's message, or null. */
    private String operate(String id, String operation, String attributes) throws Exception {
        try {
            rest.perform(put("/dctmlifecycle/handleOperation").contentType(MediaType.APPLICATION_JSON).content("{" + ALICE
                    + ",\"id\":\"" + id + "\",\"operation\":\"" + operation + "\",\"attributes\":" + attributes + "}"));
            return null;
        } catch (NestedServletException e) {
            return e.getCause().getMessage();
        }
    }

    private String property(String id, String name) throws Exception {
        return (String) ((Map<?, ?>) ((List<?>) postJson("/property/getProperties", "{" + ALICE + ",\"id\":\"" + id
                + "\",\"attributes\":[\"" + name + "\"]}").get("attributes")).get(0)).get("value");
    }

    private String policy() throws Exception {
        List<?> items = (List<?>) postJson("/locate/getLocationByDql", "{" + ALICE
                + ",\"dql\":\"dm_policy where object_name='Document lifecycle'\"}").get("pathItems");
        return (String) items.get(items.size() - 1);
    }

    @Test
    public void aDocumentIsAttachedPromotedDemotedSuspendedAndResumed() throws Exception {
        String id = create("Policy report");
        String policy = policy();
        assertEquals(null, operate(id, "attach", attrs("policyId", policy)));
        assertEquals(policy, property(id, "r_policy_id"));
        assertEquals("0", property(id, "r_current_state"));
        operate(id, "promote", "[]");
        assertEquals("1", property(id, "r_current_state"));
        operate(id, "demote", "[]");
        assertEquals("0", property(id, "r_current_state"));
        operate(id, "suspend", "[]");
        assertEquals("3", property(id, "r_current_state"));
        operate(id, "resume", "[]");
        assertEquals("0", property(id, "r_current_state"));
    }

    @Test
    public void anApprovedDocumentMayNotBeDemoted() throws Exception {
        String id = create("Approved policy report");
        operate(id, "attach", attrs("policyId", policy()));
        operate(id, "promote", "[]");
        operate(id, "promote", "[]");
        String refused = operate(id, "demote", "[]");
        assertTrue(refused, refused.contains("DM_POLICY_E_NO_DEMOTE"));
        assertEquals("2", property(id, "r_current_state"));
    }

    @Test
    public void anUnknownDocumentIsRefused() throws Exception {
        soap("<handleOperationRequest xmlns='http://www.emc.com/d2fs/services/dctmlifecycle_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='0900000100009999' operation='promote'>"
                + soapContext("alice", "alice123", "dl1") + "</handleOperationRequest>")
            .andExpect(serverOrReceiverFault("The document does not exist"));
    }
}
