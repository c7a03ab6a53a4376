package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ArchiveServiceTest extends DocumentTestBase {

    private static final String ADMIN = context("dmadmin", "dmadmin", "ar1");

    private static final String KINDS = "{" + ADMIN + ",\"type\":\"dictionary\",\"name\":\"Document kinds\"";

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> archives() throws Exception {
        return (List<Map<String, Object>>) postJson("/archive/listArchives", KINDS + "}").get("archiveInfo");
    }

    @Test
    public void aDictionaryIsArchivedAndItsVersionsListed() throws Exception {
        int before = archives().size();
        String id = (String) postJson("/archive/createVersion", KINDS
                + ",\"logEntry\":\"Archived by the test\",\"checkinVersion\":\"MINOR_VERSION\"}").get("id");
        assertEquals(true, postJson("/archive/testExists", KINDS + "}").get("exists"));
        List<Map<String, Object>> archives = archives();
        assertEquals(before + 1, archives.size());
        Map<String, Object> current = null;
        for (Map<String, Object> archive : archives)
            if (id.equals(archive.get("id")))
                current = archive;
        assertEquals("Archived by the test", current.get("logEntry"));
        assertTrue(String.valueOf(current), ((List<?>) current.get("versions")).contains("CURRENT"));
        soap("<testExistsRequest xmlns='http://www.emc.com/d2fs/services/d2_archive_service' type='taxonomy'"
                + " name='No such taxonomy'>" + soapContext("dmadmin", "dmadmin", "ar2") + "</testExistsRequest>")
            .andExpect(xpath("//@exists").evaluatesTo("false"));
    }

    @Test
    public void archivingAnUnknownDictionaryIsRefused() throws Exception {
        String refused = restError("/archive/createVersion", "{" + ADMIN
                + ",\"type\":\"dictionary\",\"name\":\"No such dictionary\",\"logEntry\":\"x\"}");
        assertTrue(refused, refused.endsWith(
                "<failure title=\"Version not created\" message=\"No dictionary or taxonomy of that name to archive\"/>"));
    }
}
