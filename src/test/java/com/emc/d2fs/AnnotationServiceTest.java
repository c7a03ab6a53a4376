package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.springframework.http.MediaType;

import com.emc.d2fs.dctm.servlets.upload.SetFile;

/** Native annotations (D2 notes) of a document, and the Acrobat commenting of its PDF rendition. */
public class AnnotationServiceTest extends DocumentTestBase {

    String note(String doc) throws Exception {
        String answer = rest.perform(put("/annotation/getNativeAnnotation").contentType(MediaType.APPLICATION_JSON)
                .content("{" + ALICE + ",\"id\":\"" + doc + "\"}")).andReturn().getResponse().getContentAsString();
        return (String) new ObjectMapper().readValue(answer, Map.class).values().iterator().next();
    }

    @Test
    public void theNoteOfADocumentIsMadeOnceAndListedWithIt() throws Exception {
        String doc = createWithTemplate("Annotated");
        String note = note(doc);
        assertTrue(note, note.matches("[0-9a-f]{16}") && !note.equals(doc));
        assertEquals(note, note(doc));
        assertEquals(Arrays.asList(doc, note), postJson("/annotation/getContentIdAndNativeAnnotationIds",
                "{" + ALICE + ",\"id\":\"" + doc + "\"}").values().iterator().next());
    }

    @Test
    public void theNotesCheckedOutByTheUserAreListed() throws Exception {
        String doc = createWithTemplate("Annotated and checked out");
        String note = note(doc);
        String ids = "{" + ALICE + ",\"id\":\"" + doc + "\"}";
        assertEquals(0, ((List<?>) postJson("/annotation/getUserNativeAnnotationCheckoutIds", ids).get("userCheckoutAnnotationIds")).size());
        postJson("/checkout/checkout", "{" + ALICE + ",\"id\":\"" + note + "\"}");
        assertEquals(Arrays.asList(note), postJson("/annotation/getUserNativeAnnotationCheckoutIds", ids).get("userCheckoutAnnotationIds"));
    }

    @Test
    public void aDocumentWithoutNoteIsRefused() throws Exception {
        String doc = createWithTemplate("Never annotated");
        assertEquals("<failure title=\"Warning\" message=\"The document has no annotation\" warning=\"true\"/>", restError("/annotation/getContentIdAndNativeAnnotationIds",
                "{" + ALICE + ",\"id\":\"" + doc + "\"}"));
    }

    @Test
    public void aNewerContentIsComparedFromTheOlder() throws Exception {
        String doc = createWithTemplate("Compared");
        assertEquals(true, postJson("/annotation/testComparisonDirection", "{" + ALICE + ",\"fromId\":\"" + doc
                + "\",\"toId\":\"" + doc + "\"}").get("fromIdNewerThanToId"));
    }

    @Test
    public void acrobatCommentingNeedsAPdfAndAServer() throws Exception {
        String doc = createWithTemplate("Commented");
        String noPdf = restError("/acrobatcomment/getAcrobatAnnotateURL", "{" + ALICE + ",\"id\":\"" + doc + "\"}");
        assertTrue(noPdf, noPdf.contains("message=\"There is no pdf rendition of Commented\""));
        List<?> urls = (List<?>) postJson("/download/getUploadUrls", "{" + ALICE + ",\"objectId\":\"" + doc
                + "\",\"baseUrl\":\"http://localhost:8080\",\"formatName\":\"pdf\",\"eventName\":\"d2_rendition_import\",\"pageNumber\":\"0\"}").get("uploadUrls");
        assertEquals(200, new ContentTransferServiceTest().servlet(new SetFile(), urls.get(urls.size() - 1) + "&rendition=true",
                "%PDF-1.4 rendition").getStatus());
        String noServer = restError("/acrobatcomment/getAcrobatAnnotateURL", "{" + ALICE + ",\"id\":\"" + doc + "\"}");
        assertTrue(noServer, noServer.contains("No Adobe Acrobat commenting server is connected: the pdf rendition of Commented"));
    }
}
