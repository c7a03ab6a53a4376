package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.ws.test.server.ResponseMatchers.noFault;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;

import com.emc.d2fs.dctm.servlets.export.ExportContent;

/** The export of a folder (spreadsheet, folder entries) and of a list of found documents (spreadsheet). */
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

    @Test
    public void theListOfFoundDocumentsExportedOverSoapIsASpreadsheetOfTheirColumns() throws Exception {
        rest.perform(put("/search/getQuickSearchContent").contentType(MediaType.APPLICATION_JSON)
                .content("{" + ALICE + ",\"search\":\"budget\"}"));
        final String[] url = new String[1];
        soap("<getExportUrlRequest xmlns='http://www.emc.com/d2fs/services/export_service'"
                + " contentType='node_last_search' columnType='default' exportType='excel'"
                + " baseUrl='http://localhost:8080/d2fs'>"
                + soapContext("alice", "alice123", "se1") + "</getExportUrlRequest>")
            .andExpect(noFault()).andExpect((request, response) -> {
                StringWriter xml = new StringWriter();
                try {
                    TransformerFactory.newInstance().newTransformer().transform(response.getPayloadSource(),
                            new StreamResult(xml));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                url[0] = xml.toString().replaceAll("(?s).* url=\"([^\"]*)\".*", "$1").replace("&amp;", "&");
            });
        MockHttpServletResponse answer = ServletTestBase.servlet(new ExportContent(), url[0], null, null);
        assertEquals(200, answer.getStatus());
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(answer.getContentAsByteArray())).getSheetAt(0);
        List<List<String>> rows = new ArrayList<List<String>>();
        for (Row row : sheet) {
            List<String> cells = new ArrayList<String>();
            for (Cell cell : row)
                cells.add(cell.toString());
            rows.add(cells);
        }
        assertEquals(2, rows.size());
        int name = rows.get(0).indexOf("object_name");
        int title = rows.get(0).indexOf("title");
        assertTrue(String.valueOf(rows.get(0)), name >= 0 && title >= 0 && rows.get(0).contains("owner_name"));
        assertEquals("Budget", rows.get(1).get(name));
        assertEquals("Alpha budget", rows.get(1).get(title));
    }
}
