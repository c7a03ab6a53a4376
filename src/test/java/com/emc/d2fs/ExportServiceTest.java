package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.emc.d2fs.dctm.servlets.export.ExportContent;

/** The export of a folder: a spreadsheet of its documents, the export entries of its documents. */
public class ExportServiceTest extends BrowsingTestBase {

    private static final String ALICE = context("alice", "alice123", "se1");

    @SuppressWarnings("unchecked")
    private String idOfFolder() throws Exception {
        List<String> path = (List<String>) postJson("/locate/getLocationByPath",
                "{" + ALICE + ",\"path\":\"/Projects/Alpha\"}").get("pathItems");
        return path.get(path.size() - 1);
    }

    @Test
    public void theExportUrlOfAFolderGivesASpreadsheetOfItsDocuments() throws Exception {
        String url = (String) postJson("/export/exportUrl", "{" + ALICE + ",\"id\":\"" + idOfFolder()
                + "\",\"contentType\":\"Folder\",\"columnType\":\"default\",\"exportType\":\"excel\","
                + "\"baseUrl\":\"http://localhost:8080/d2fs\"}").get("url");
        assertTrue(url, url.startsWith("http://localhost:8080/d2fs/servlet/ExportContent?"));
        MockHttpServletResponse sheet = ServletTestBase.servlet(new ExportContent(), url, null, null);
        assertEquals(200, sheet.getStatus());
        assertTrue(sheet.getHeader("Content-Disposition").endsWith(".xls"));
        String cells = new String(sheet.getContentAsByteArray(), "ISO-8859-1").replace("\u0000", "");
        assertTrue(cells.contains("Specification") && cells.contains("Budget") && !cells.contains("Meeting notes"));
    }

    @Test
    public void anExportOfAnEmptySelectionIsRefused() throws Exception {
        String refused = errorOf(ALICE, "/export/exportUrl", "\"contentType\":\"Selection\",\"columnType\":\"default\","
                + "\"exportType\":\"excel\",\"baseUrl\":\"http://localhost:8080/d2fs\"");
        assertTrue(refused, refused.contains("Nothing to export for excel"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theExportOfAFolderGivesItsDocuments() throws Exception {
        String alpha = idOfFolder();
        Map<String, Object> entries = postJson("/export/exportFolder", "{" + ALICE + ",\"id\":\"" + alpha + "\"}");
        List<Map<String, Object>> list = (List<Map<String, Object>>) entries.get("entries");
        String spec = idOf("Specification");
        String budget = idOf("Budget");
        boolean found = false;
        for (Map<String, Object> entry : list) {
            assertTrue(!budget.equals(entry.get("id")));
            if (spec.equals(entry.get("id"))) {
                found = true;
                assertEquals("Alpha\\", entry.get("exportPath"));
                assertTrue(((List<String>) entry.get("exportUrls")).get(0).contains("event_name=d2_export"));
            }
        }
        assertTrue(found);
    }
}
