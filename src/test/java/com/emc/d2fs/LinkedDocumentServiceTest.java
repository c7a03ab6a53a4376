package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.List;

import org.junit.Test;

public class LinkedDocumentServiceTest extends DocumentTestBase {

    @Test
    public void theDocumentsThatMayBeLinkedAreCountedAndDescribed() throws Exception {
        String id = createWithTemplate("Contract with annexes");
        soap("<getLinksCountRequest xmlns='http://www.emc.com/d2fs/services/d2_linked_document_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + id + "'>" + soapContext("alice", "alice123", "l1")
                + "</getLinksCountRequest>")
            .andExpect(xpath("//*[local-name()='getLinksCountResponse']/@count").evaluatesTo(1));
        List<?> info = (List<?>) postJson("/linkedDocument/getLinkInfo", "{" + ALICE + ",\"id\":\"" + id + "\"}")
                .get("linkInfo");
        assertEquals("[{linkType=annex, relationName=D2_COPY_OF, creationProfile=Project document with properties,"
                + " warningMessage=, linkRequired=false, linkSilent=false}]", String.valueOf(info));
    }
}
