package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class RelationServiceTest extends DocumentTestBase {

    private Object relation(String operation, String id, String key) throws Exception {
        return postJson("/relation/" + operation, "{" + ALICE + ",\"id\":\"" + id + "\"}").get(key);
    }

    private String createRelation(String parent, String child) throws Exception {
        return "{" + ALICE + ",\"relationName\":\"D2_COPY_OF\",\"linkType\":\"relation\",\"parentId\":\"" + parent
                + "\",\"childId\":\"" + child + "\",\"description\":\"copy\"}";
    }

    @Test
    public void aRelationIsCreatedReadBackAndDestroyed() throws Exception {
        String parent = create("Related parent");
        String child = create("Related child");
        String id = (String) postJson("/relation/create", createRelation(parent, child)).get("id");
        assertTrue(id, id.startsWith("37"));
        assertEquals(child, relation("child", id, "id"));
        assertEquals(parent, relation("parent", id, "id"));
        assertEquals(Arrays.asList(child), relation("children", id, "childrenId"));
        assertEquals(Arrays.asList(id), relation("childrenRelations", parent, "childrenRelations"));
        soap("<parentsRelationRequest xmlns='http://www.emc.com/d2fs/services/d2_relation_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + child + "'>"
                + soapContext("alice", "alice123", "rl1") + "</parentsRelationRequest>")
            .andExpect(xpath("//*[local-name()='parentRelations']").evaluatesTo(id));
        assertEquals(true, postJson("/relation/destroy", "{" + ALICE + ",\"id\":\"" + id + "\"}").get("success"));
        assertEquals(Collections.emptyList(), relation("childrenRelations", parent, "childrenRelations"));
    }

    @Test
    public void aRelationToAnUnknownObjectIsRefused() throws Exception {
        String parent = create("Parent of nothing");
        String refused = restError("/relation/create", createRelation(parent, "0900000100009999"));
        assertTrue(refused, refused.startsWith("<failure title=\"Relation not created\"")
                && refused.contains("0900000100009999 does not exist"));
        assertEquals(Collections.emptyList(), relation("childrenRelations", parent, "childrenRelations"));
    }

    @Test
    public void theRelationDialogRelatesTheDocumentToAnother() throws Exception {
        String doc = create("Related in the dialog");
        String other = create("Seen in the dialog");
        assertTrue(dialog(ALICE, "getDialog", "RelationCreateDialog", doc, "[]").contains("<o v=\"D2_SEE_ALSO\" l=\"See also\"/>"));
        String made = dialog(ALICE, "validDialog", "RelationCreateDialog", doc, attrs("relation_type", "D2_SEE_ALSO",
                "relation_target", other, "description", "Background"));
        String id = made.replaceAll(".* id=\"(\\w+)\".*", "$1");
        assertEquals("<success id=\"" + id + "\" locate=\"true\"/>", made);
        assertEquals(Arrays.asList(id), relation("childrenRelations", doc, "childrenRelations"));
        assertEquals(other, relation("child", id, "id"));
    }
}
