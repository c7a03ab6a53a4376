package com.emc.d2fs;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

public class LinkServiceTest extends DocumentTestBase {

    @Test
    public void aDocumentWithoutD2LinksHasNoLinkStates() throws Exception {
        String id = createWithTemplate("Unlinked report");
        assertEquals(Collections.emptyList(), postJson("/link/states", "{" + ALICE + ",\"id\":\"" + id
                + "\",\"versionLabel\":\"CURRENT\"}").get("attributes"));
    }
}
