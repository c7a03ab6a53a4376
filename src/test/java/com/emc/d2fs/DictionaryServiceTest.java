package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.multipart.MultipartResolver;

import com.emc.d2fs.dctm.servlets.dictionary.ExportDictionary;
import com.emc.d2fs.dctm.servlets.dictionary.ImportDictionary;

public class DictionaryServiceTest extends ServletTestBase {

    private static final String ADMIN = context("dmadmin", "dmadmin", "d1");

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> operate(String dictionary, String operations) throws Exception {
        return (List<Map<String, Object>>) postJson("/dictionary/operation", "{" + ADMIN + ",\"dictionaryName\":\""
                + dictionary + "\",\"operations\":[" + operations + "]}").get("results");
    }

    @SuppressWarnings("unchecked")
    private String status(String dictionary, String key) throws Exception {
        return (String) ((Map<String, Object>) operate(dictionary, "{\"key\":\"" + key + "\",\"operationType\":\"GET\"}")
                .get(0).get("operation")).get("status");
    }

    private String url(String operation, String dictionary, String more) throws Exception {
        return (String) postJson("/dictionary/" + operation, "{" + ADMIN + ",\"baseUrl\":\"http://localhost:8080/d2fs\","
                + "\"dictionaryName\":\"" + dictionary + "\"" + more + "}").get("result");
    }

    private HSSFWorkbook export(String dictionary) throws Exception {
        MockHttpServletResponse answer = servlet(new ExportDictionary(), url("getExportUrl", dictionary,
                ",\"format\":\"xls\""), null, null);
        assertEquals("application/vnd.ms-excel", answer.getContentType());
        return new HSSFWorkbook(new ByteArrayInputStream(answer.getContentAsByteArray()));
    }

    private static Row row(Sheet sheet, String key) {
        for (Row row : sheet)
            if (key.equals(row.getCell(0).getStringCellValue()))
                return row;
        return null;
    }

    private static int column(Sheet sheet, String name) {
        for (int i = 0; i < sheet.getRow(0).getLastCellNum(); i++)
            if (name.equals(sheet.getRow(0).getCell(i).getStringCellValue()))
                return i;
        return -1;
    }

    @Test
    public void valuesAreReadAddedModifiedAndRemoved() throws Exception {
        assertEquals("ENABLED", status("Countries", "FR"));
        assertEquals("DISABLED", status("Countries", "YU"));
        assertEquals(Boolean.TRUE, operate("Countries", "{\"key\":\"ES\",\"operationType\":\"ADD\",\"status\":\"ENABLED\","
                + "\"values\":" + attrs("en", "Spain") + "}").get(0).get("success"));
        assertEquals(Boolean.TRUE, operate("Countries", "{\"key\":\"ES\",\"operationType\":\"MODIFY\",\"status\":\"DISABLED\","
                + "\"values\":" + attrs("en", "Kingdom of Spain") + "}").get(0).get("success"));
        assertEquals("DISABLED", status("Countries", "ES"));
        Sheet sheet = export("Countries").getSheetAt(0);
        assertEquals("Kingdom of Spain", row(sheet, "ES").getCell(column(sheet, "en")).getStringCellValue());
        operate("Countries", "{\"key\":\"ES\",\"operationType\":\"REMOVE\"}");
        assertEquals(Boolean.FALSE, operate("Countries", "{\"key\":\"ES\",\"operationType\":\"EXIST\"}").get(0)
                .get("success"));
    }

    @Test
    public void aValueAddedWithoutStatusIsEnabled() throws Exception {
        assertEquals(Boolean.TRUE, operate("Countries", "{\"key\":\"PT\",\"operationType\":\"ADD\",\"values\":"
                + attrs("en", "Portugal") + "}").get(0).get("success"));
        assertEquals("ENABLED", status("Countries", "PT"));
        operate("Countries", "{\"key\":\"PT\",\"operationType\":\"REMOVE\"}");
    }

    @Test
    public void aMissingKeyIsReadAsAbsent() throws Exception {
        assertEquals(Boolean.FALSE, operate("Countries", "{\"key\":\"XX\",\"operationType\":\"GET\"}").get(0)
                .get("success"));
    }

    @Test
    public void aDictionaryExportedToASpreadsheetIsImportedBackChanged() throws Exception {
        HSSFWorkbook book = export("Countries");
        Sheet sheet = book.getSheetAt(0);
        row(sheet, "YU").getCell(column(sheet, "en")).setCellValue("Former Yugoslavia");
        Row added = sheet.createRow(sheet.getLastRowNum() + 1);
        added.createCell(0).setCellValue("NL");
        added.createCell(1).setCellValue("true");
        added.createCell(column(sheet, "en")).setCellValue("Netherlands");
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        book.write(file);
        MockHttpServletResponse answer = servlet(new ImportDictionary(), url("getImportUrl", "Countries",
                ",\"overwrite\":true"), "countries.xls", file.toByteArray());
        assertTrue(answer.getContentAsString(), answer.getContentAsString().contains("<success"));
        sheet = export("Countries").getSheetAt(0);
        assertEquals("Former Yugoslavia", row(sheet, "YU").getCell(column(sheet, "en")).getStringCellValue());
        assertEquals("Netherlands", row(sheet, "NL").getCell(column(sheet, "en")).getStringCellValue());
        assertEquals("ENABLED", status("Countries", "NL"));
    }

    @Test
    public void aSavedVersionIsImportedBack() throws Exception {
        String cities = "{" + ADMIN + ",\"attributes\":" + attrs("object_name", "Cities", "quick", "true");
        assertEquals("<success/>", postJson("/dictionary/saveVersionDictionary", cities + "}").get("result"));
        operate("Cities", "{\"key\":\"Paris\",\"operationType\":\"MODIFY\",\"status\":\"DISABLED\"}");
        assertEquals("DISABLED", status("Cities", "Paris"));
        List<?> archive = (List<?>) postJson("/locate/getLocationByDql", "{" + ADMIN
                + ",\"dql\":\"d2_dictionary_archive where object_name='Cities'\"}").get("pathItems");
        assertEquals("<success/>", postJson("/dictionary/importVersionDictionary", "{" + ADMIN + ",\"attributes\":"
                + attrs("object_name", "Cities", "dico_version", (String) archive.get(archive.size() - 1)) + "}").get("result"));
        assertEquals("ENABLED", status("Cities", "Paris"));
        List<?> dictionary = (List<?>) postJson("/locate/getLocationByDql", "{" + ADMIN
                + ",\"dql\":\"d2_dictionary where object_name='Cities'\"}").get("pathItems");
        soap("<getDictionaryNumberValueRequest xmlns='http://www.emc.com/d2fs/services/d2_dictionary_service' objectId='"
                + dictionary.get(dictionary.size() - 1) + "'>" + soapContext("dmadmin", "dmadmin", "d2")
                + "</getDictionaryNumberValueRequest>").andExpect(xpath("//@result").evaluatesTo(
                "<dialog><value_number>5</value_number><object_name>Cities</object_name></dialog>"));
    }

    @Test
    public void aDictionaryIsExportedOverSoapInline() throws Exception {
        soap("<dictionaryExportRequest xmlns='http://www.emc.com/d2fs/services/d2_dictionary_service' dictionaryName="
                + "'Countries' format='CSV' separator=';'>" + soapContext("dmadmin", "dmadmin", "d3")
                + "</dictionaryExportRequest>").andExpect(xpath("starts-with(//*[local-name()='data'], '"
                + DatatypeConverter.printBase64Binary("object_name;is_enabled;".getBytes("UTF-8")).substring(0, 28)
                + "')").evaluatesTo(true));
    }

    @Test
    public void aMalformedSpreadsheetIsRefused() throws Exception {
        MockHttpServletResponse answer = servlet(new ImportDictionary(), url("getImportUrl", "Cities",
                ",\"overwrite\":true"), "cities.xls", new byte[] { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, 1, 2 });
        assertEquals(500, answer.getStatus());
        assertTrue(answer.getHeader("error_message"), answer.getHeader("error_message").contains("OLE2"));
        answer = servlet(new ImportDictionary(), url("getImportUrl", "Cities", ",\"overwrite\":true"), "cities.xls",
                "garbage".getBytes("UTF-8"));
        assertTrue(answer.getHeader("error_message"), answer.getHeader("error_message").contains("not a table"));
        answer = servlet(new ImportDictionary(), url("getImportUrl", "Cities", ",\"overwrite\":true"), null, null);
        assertEquals("No file was sent to import", answer.getHeader("error_message"));
        assertEquals("ENABLED", status("Cities", "Paris"));
    }

    @Test
    public void aMalformedFileSavesNoVersion() throws Exception {
        String dql = "{" + ADMIN + ",\"dql\":\"d2_dictionary_archive where object_name='Countries'\"}";
        Object before = postJson("/locate/getLocationByDql", dql).get("pathItems");
        servlet(new ImportDictionary(), url("getImportUrl", "Countries", ",\"overwrite\":true"), "countries.xls",
                "garbage".getBytes("UTF-8"));
        assertEquals(before, postJson("/locate/getLocationByDql", dql).get("pathItems"));
    }

    @Test
    public void anArchiveOfAManuallyOrderedDictionaryCanBeReordered() throws Exception {
        assertEquals("<success/>", postJson("/dictionary/saveVersionDictionary", "{" + ADMIN + ",\"attributes\":"
                + attrs("object_name", "Document kinds", "quick", "true") + "}").get("result"));
        List<?> archive = (List<?>) postJson("/locate/getLocationByDql", "{" + ADMIN
                + ",\"dql\":\"d2_dictionary_archive where object_name='Document kinds'\"}").get("pathItems");
        String form = dialog(ADMIN, "getDialog", "AdminDictionaryDialog", (String) archive.get(archive.size() - 1), "[]");
        assertTrue(form, form.contains("id=\"gridLocales\"") && !form.contains("can_order"));
    }

    @Test
    public void aFileIsImportedOverRest() throws Exception {
        MockHttpServletRequest form = new MockHttpServletRequest("POST", "/dictionary/import");
        form.setContentType("multipart/form-data; boundary=XyZ");
        assertTrue(restContext.getBean(MultipartResolver.class).isMultipart(form)); // a browser's form is read
        rest.perform(fileUpload("/dictionary/import").file(new MockMultipartFile("file", "countries.csv", "text/csv",
                "object_name;is_enabled;en\nLU;true;Luxembourg\n".getBytes("UTF-8"))).param("request", "{" + ADMIN
                + ",\"dictionaryName\":\"Countries\",\"format\":\"CSV\",\"separator\":\";\"}"));
        assertEquals("ENABLED", status("Countries", "LU"));
    }

    @Test
    public void anUnknownDictionaryIsAnError() throws Exception {
        assertEquals("Object d2_dictionary 'Planets' not found in repository d2repo", restError("/dictionary/operation",
                "{" + ADMIN + ",\"dictionaryName\":\"Planets\",\"operations\":[{\"key\":\"Mars\",\"operationType\":\"GET\"}]}"));
        MockHttpServletResponse answer = servlet(new ExportDictionary(), url("getExportUrl", "Planets",
                ",\"format\":\"xls\""), null, null);
        assertTrue(answer.getContentAsString(), answer.getContentAsString().contains("<failure title=\"C6ObjectNotFoundByNameException\""));
    }

    @Test
    public void aDocbaseUpdateIsRequested() throws Exception {
        List<?> dictionary = (List<?>) postJson("/locate/getLocationByDql", "{" + ADMIN
                + ",\"dql\":\"d2_dictionary where object_name='Countries'\"}").get("pathItems");
        assertEquals("<success/>", postJson("/dictionary/requestDocbaseUpdate", "{" + ADMIN + ",\"id\":\""
                + dictionary.get(dictionary.size() - 1) + "\",\"attributes\":" + attrs("event", "d2_dictionary_update",
                "run_now", "true")
                + "}").get("result"));
    }

    @Test
    public void theValuesDialogSavesAValueAndRefusesAKeyGivenTwice() throws Exception {
        String countries = (String) ((List<?>) postJson("/locate/getLocationByDql", "{" + ADMIN
                + ",\"dql\":\"d2_dictionary where object_name='Countries'\"}").get("pathItems")).get(0);
        String dialog = "{" + ADMIN + ",\"id\":\"" + countries + "\",\"dialogName\":\"AdminDictionaryDialog\",\"attributes\":";
        assertTrue(xml(postJson("/dialog/getDialog", dialog + "[]}")).contains("<col id=\"en\" type=\"text\" label=\"English\"/>"));
        assertEquals("<failure title=\"Dictionary not saved\" message=\"A key is given to more than one value.\"/>",
                xml(postJson("/dialog/validDialog", dialog + attrs("gridLocales",
                "enabled\u00ackey\u00acen\u00a6true\u00acPL\u00acPoland\u00a6true\u00acPL\u00acPologne") + "}")));
        assertEquals("<success id=\"" + countries + "\"/>", xml(postJson("/dialog/validDialog", dialog
                + attrs("gridLocales", "enabled\u00ackey\u00acen\u00a6true\u00acPT\u00acPortugal",
                "gridAlias", "enabled\u00ackey\u00aciso3\u00a6true\u00acPT\u00acPRT") + "}")));
        Sheet sheet = export("Countries").getSheetAt(0);
        assertEquals("Portugal", row(sheet, "PT").getCell(column(sheet, "en")).getStringCellValue());
        assertEquals("PRT", row(sheet, "PT").getCell(column(sheet, "iso3")).getStringCellValue());
        assertEquals(null, row(sheet, "PL"));
    }
}
