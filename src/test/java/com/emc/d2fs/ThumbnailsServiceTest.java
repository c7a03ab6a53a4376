package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.springframework.ws.test.server.ResponseMatchers.noFault;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.emc.d2fs.dctm.servlets.upload.SetFile;

public class ThumbnailsServiceTest extends BrowsingTestBase {

    @Test
    public void aDocumentWithoutThumbnailRenditionHasNoThumbnailUrl() throws Exception {
        String spec = "\"id\":\"" + idOf("Specification") + "\"";
        assertEquals("", call(ALICE, "/thumbnails/getThumbnailUrl", spec).get("url"));
        assertEquals(Collections.singletonList(""), call(ALICE, "/thumbnails/getThumbnailUrls", spec).get("url"));
    }

    /** The URL the user uploads a jpeg_th rendition of the document to. */
    private String thumbnailUploadUrl(String login, String doc) throws Exception {
        return (String) ((List<?>) postJson("/download/getUploadUrls", "{" + login + ",\"objectId\":\"" + doc + "\","
                + "\"baseUrl\":\"http://localhost:8080\",\"formatName\":\"jpeg_th\","
                + "\"eventName\":\"d2_rendition_import\",\"pageNumber\":\"0\"}").get("uploadUrls")).get(0);
    }

    @Test
    public void anUploadedThumbnailRenditionIsTheThumbnail() throws Exception {
        String notes = idOf("Meeting notes");
        String bob = context("bob", "bob123", "t2");
        assertEquals(200, new ContentTransferServiceTest().servlet(new SetFile(),
                thumbnailUploadUrl(bob, notes) + "&rendition=true&pageModifier=large_jpeg_th", "thumbnail").getStatus());
        String url = (String) call(bob, "/thumbnails/getThumbnailUrl", "\"id\":\"" + notes + "\"").get("url");
        assertEquals("thumbnail", new String(Files.readAllBytes(Paths.get(new URI(url))), "UTF-8"));
    }

    @Test
    public void aRenditionWithAnotherPageModifierLeavesTheThumbnail() throws Exception {
        String report = idOf("Meeting notes");
        String bob = context("bob", "bob123", "t3");
        String upload = thumbnailUploadUrl(bob, report);
        new ContentTransferServiceTest().servlet(new SetFile(), upload + "&rendition=true&pageModifier=large_jpeg_th", "large");
        new ContentTransferServiceTest().servlet(new SetFile(), upload + "&rendition=true&pageModifier=small_jpeg_th", "small");
        String url = (String) call(bob, "/thumbnails/getThumbnailUrl", "\"id\":\"" + report + "\"").get("url");
        assertEquals("large", new String(Files.readAllBytes(Paths.get(new URI(url))), "UTF-8"));
    }

    @Test
    public void aPlainDocumentIsNotProtectedOverSoap() throws Exception {
        soap("<isProtectedInControlledViewRequest xmlns='http://www.emc.com/d2fs/services/thumbnails_service' "
                + "xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + idOf("Budget") + "'>"
                + soapContext("alice", "alice123", "t1") + "</isProtectedInControlledViewRequest>")
            .andExpect(noFault());
    }
}
