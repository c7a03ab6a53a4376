package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.springframework.ws.test.server.ResponseMatchers.noFault;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LinkServiceTest extends DocumentTestBase {

    /** The states of the D2 links of the CURRENT version of a document: "link id=state ...". */
    private String linkStates(String id) throws Exception {
        StringBuilder states = new StringBuilder();
        for (Object link : (List<?>) postJson("/link/states", "{" + ALICE + ",\"id\":\"" + id
                + "\",\"versionLabel\":\"CURRENT\"}").get("attributes"))
            states.append(((Map<?, ?>) link).get("name")).append('=').append(((Map<?, ?>) link).get("value")).append(' ');
        return states.toString().trim();
    }

    @Test
    public void aDocumentWithoutD2LinksHasNoLinkStates() throws Exception {
        assertEquals("", linkStates(createWithTemplate("Unlinked report")));
    }

    @Test
    public void aLinkToAMissingVersionIsMendedByPointingItToTheCurrentOne() throws Exception {
        // the seeded link of "Chapter 1 - Context" to a version 2.0 of "Chapter 2 - Progress"
        String chapter1 = "090000010000d202", link = "080000010000d211";
        assertEquals(link + "=d2_link_invalid_version", linkStates(chapter1));
        soap("<modifyLinkRequest xmlns='http://www.emc.com/d2fs/services/d2_link_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + link + "'>" + soapContext("alice", "alice123", "l1")
                + "<attributes xmlns='http://www.emc.com/d2fs/models/attribute' name='dest_doc_version' value='CURRENT'"
                + " type='2'/></modifyLinkRequest>").andExpect(noFault());
        assertEquals(link + "=d2_link_valid", linkStates(chapter1));
    }
}
