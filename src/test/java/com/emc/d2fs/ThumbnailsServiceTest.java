package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.springframework.ws.test.server.ResponseMatchers.noFault;

import java.util.Collections;

import org.junit.Test;

public class ThumbnailsServiceTest extends BrowsingTestBase {

    @Test
    public void aDocumentWithoutThumbnailRenditionHasNoThumbnailUrl() throws Exception {
        String spec = "\"id\":\"" + idOf("Specification") + "\"";
        assertEquals("", call(ALICE, "/thumbnails/getThumbnailUrl", spec).get("url"));
        assertEquals(Collections.singletonList(""), call(ALICE, "/thumbnails/getThumbnailUrls", spec).get("url"));
    }

    @Test
    public void aPlainDocumentIsNotProtectedOverSoap() throws Exception {
        soap("<isProtectedInControlledViewRequest xmlns='http://www.emc.com/d2fs/services/thumbnails_service' "
                + "xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + idOf("Budget") + "'>"
                + soapContext("alice", "alice123", "t1") + "</isProtectedInControlledViewRequest>")
            .andExpect(noFault());
    }
}
