package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.List;

import org.junit.Test;

public class MoveServiceTest extends DocumentTestBase {

    private List<?> where(String id) throws Exception {
        return (List<?>) postJson("/locate/getLocationById", "{" + ALICE + ",\"id\":\"" + id + "\"}").get("pathItems");
    }

    private String ctx() {
        return ALICE.substring("\"context\":".length());
    }

    @Test
    public void aDocumentIsMovedFromAlphaToBeta() throws Exception {
        String id = createWithTemplate("Moving report");
        String alpha = folder("/Projects/Alpha"), beta = folder("/Projects/Beta");
        assertEquals(Boolean.TRUE, postJson("/move/" + beta + "/" + alpha + "/" + id, ctx()).get("success"));
        assertEquals(beta, where(id).get(1));
    }

    @Test
    public void aDocumentIsCopiedToBeta() throws Exception {
        String id = createWithTemplate("Copied report");
        String beta = folder("/Projects/Beta");
        assertEquals(Boolean.TRUE, postJson("/copy/" + beta + "/" + id, ctx()).get("success"));
        List<?> copies = (List<?>) postJson("/locate/getLocationByDql", "{" + ALICE
                + ",\"dql\":\"dm_document where object_name='Copied report' and folder('/Projects/Beta')\"}")
                .get("pathItems");
        assertEquals(beta, copies.get(1));
        assertEquals(folder("/Projects/Alpha"), where(id).get(1));
    }

    @Test
    public void aDocumentIsLinkedIntoBetaAsWell() throws Exception {
        String id = createWithTemplate("Linked report");
        soap("<linkRequest xmlns='http://www.emc.com/d2fs/services/move_service' targetId='" + folder("/Projects/Beta")
                + "' childIds='" + id + "'>" + soapContext("alice", "alice123", "m1") + "</linkRequest>")
            .andExpect(xpath("//*[local-name()='linkResponse']/@success").evaluatesTo("true"));
        List<?> inBeta = (List<?>) postJson("/locate/getLocationByDql", "{" + ALICE
                + ",\"dql\":\"dm_document where object_name='Linked report' and folder('/Projects/Beta')\"}")
                .get("pathItems");
        assertTrue(String.valueOf(inBeta), inBeta.contains(id));
        assertTrue(restError("/link/" + folder("/Projects/Beta") + "/" + id, ctx()).contains("Linked report is already in that folder"));
    }
}
