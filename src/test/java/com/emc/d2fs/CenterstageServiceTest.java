package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Comments on a document. */
public class CenterstageServiceTest extends BrowsingTestBase {

    private static final String ALICE = context("alice", "alice123", "se1");

    @Test
    @SuppressWarnings("unchecked")
    public void aCommentAddedToADocumentIsReadBack() throws Exception {
        String spec = idOf("Specification");
        Map<String, Object> added = postJson("/centerstage/addCenterstageComment", "{" + ALICE + ",\"id\":\"" + spec
                + "\",\"comment\":{\"content_value\":\"Looks good\",\"title\":\"Review\"}}");
        assertTrue(String.valueOf(added), added.get("objectId") != null);
        Map<String, Object> read = postJson("/centerstage/getCenterstageComments",
                "{" + ALICE + ",\"id\":\"" + spec + "\"}");
        soap("<getCenterstageCommentsRequest xmlns='http://www.emc.com/d2fs/services/centerstage_service' "
                + "xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + spec + "'>"
                + soapContext("alice", "alice123", "se2") + "</getCenterstageCommentsRequest>")
            .andExpect(org.springframework.ws.test.server.ResponseMatchers.noFault())
            .andExpect(org.springframework.ws.test.server.ResponseMatchers
                    .xpath("//*[@content_value='Looks good']/@owner_name").evaluatesTo("alice"));
        List<Map<String, Object>> comments = (List<Map<String, Object>>) ((Map<String, Object>) read
                .get("getComments_result")).get("comments");
        assertEquals(1, comments.size());
        assertEquals("Looks good", comments.get(0).get("content_value"));
        assertEquals("alice", comments.get(0).get("owner_name"));
    }

    @Test
    public void aCommentWrittenInItsDialogIsAddedButNotAScript() throws Exception {
        String budget = idOf("Budget");
        assertTrue(dialog(ALICE, "getDialog", "CommentDialog", budget, "[]").contains("<text id=\"editor\" required=\"true\""));
        String added = dialog(ALICE, "validDialog", "CommentDialog", budget, DocumentTestBase.attrs("editor", "Within budget"));
        String refused = dialog(ALICE, "validDialog", "CommentDialog", budget,
                DocumentTestBase.attrs("editor", "<a href='javascript:alert(1)'>x</a>"));
        assertTrue(refused, refused.contains("message=\"The comment contains content that is not allowed\""));
        String read = postJson("/centerstage/getCenterstageComments", "{" + ALICE + ",\"id\":\"" + budget + "\"}").toString();
        assertTrue(read, read.contains("comment_id=" + added.replaceAll(".* id=\"(\\w+)\".*", "$1") + ",")
                && read.contains("content_value=Within budget") && !read.contains("javascript"));
    }
}
