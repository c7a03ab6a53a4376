package com.emc.d2fs;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class LinkedDocumentServiceTest extends DocumentTestBase {

    @Test
    public void theDocumentsThatMayBeLinkedAreCountedAndDescribed() throws Exception {
        String id = createWithTemplate("Contract with annexes");
        assertEquals(1, postJson("/linkedDocument/getLinksCount", "{" + ALICE + ",\"id\":\"" + id + "\"}").get("count"));
        List<?> info = (List<?>) postJson("/linkedDocument/getLinkInfo", "{" + ALICE + ",\"id\":\"" + id + "\"}")
                .get("linkInfo");
        assertEquals("[{linkType=annex, relationName=D2_COPY_OF, creationProfile=Project document with properties,"
                + " warningMessage=, linkRequired=false, linkSilent=false}]", String.valueOf(info));
    }
}
