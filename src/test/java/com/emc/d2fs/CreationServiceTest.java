package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CreationServiceTest extends DocumentTestBase {

    @Test
    public void aDocumentIsCreatedInAlphaWithItsPropertiesThenGetsATemplate() throws Exception {
        String id = create("Report of week 1");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> templates = (List<Map<String, Object>>) postJson("/create/getTemplates",
                "{" + ALICE + ",\"id\":\"" + id + "\"}").get("templates");
        assertEquals("Project report template", templates.get(0).get("label"));
        String set = (String) postJson("/create/setTemplate", "{" + ALICE + ",\"attributes\":" + attrs("id", id,
                "template", "Project report template", "contentId", folder("/Projects/Alpha")) + "}").get("result");
        assertTrue(set, set.contains("hascontent=\"true\""));
        List<?> where = (List<?>) postJson("/locate/getLocationById", "{" + ALICE + ",\"id\":\"" + id + "\"}")
                .get("pathItems");
        assertEquals(folder("/Projects/Alpha"), where.get(1));
    }

    @Test
    public void aProjectDocumentMayStayWithoutContent() throws Exception {
        assertEquals(Boolean.TRUE, postJson("/create/isNoContentAuthorized",
                "{" + ALICE + ",\"id\":\"" + create("Without content") + "\"}").get("noContent"));
    }

    @Test
    public void aWriterHasACreationProfileInAlpha() throws Exception {
        assertEquals(Boolean.FALSE, postJson("/create/isNoCreationProfile", "{" + ALICE + ",\"attributes\":"
                + attrs("contentId", folder("/Projects/Alpha")) + "}").get("noCreationProfile"));
    }

    @Test
    public void aCabinetIsAFolderAndADocumentIsNot() throws Exception {
        assertEquals(Boolean.TRUE, postJson("/create/isAFolderOrACabinet", "{" + ALICE + ",\"type\":\"dm_cabinet\"}")
                .get("aFolderOrACabinet"));
        soap("<isAFolderOrACabinetRequest xmlns='http://www.emc.com/d2fs/services/creation_service' type='dm_document'>"
                + soapContext("alice", "alice123", "c3") + "</isAFolderOrACabinetRequest>")
            .andExpect(xpath("//*[local-name()='isAFolderOrACabinetResponse']/@aFolderOrACabinet").evaluatesTo("false"));
    }

    @Test
    public void theCreationDialogTakesTheSizeOfItsPropertyPage() throws Exception {
        Map<String, Object> size = postJson("/create/maxUiSize",
                "{" + ALICE + ",\"configName\":\"Project document with properties\"}");
        assertEquals(600, size.get("width"));
        assertEquals(400, size.get("height"));
    }

    @Test
    public void theAttachedFileOfAMailIsRemoved() throws Exception {
        String id = create("Minutes by mail");
        postJson("/create/setTemplate", "{" + ALICE + ",\"attributes\":" + attrs("id", id, "template", "Mail template",
                "contentId", folder("/Projects/Alpha")) + "}");
        String mail = "{" + ALICE + ",\"id\":\"" + id + "\"}";
        assertEquals(Boolean.TRUE, postJson("/create/hasAttachments", mail).get("attachments"));
        assertEquals(Boolean.TRUE, postJson("/create/removeAttachments", mail).get("result"));
        assertEquals(Boolean.FALSE, postJson("/create/hasAttachments", mail).get("attachments"));
    }
}
