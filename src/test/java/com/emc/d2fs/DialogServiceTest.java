package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Element;

import com.emc.d2fs.dctm.servlets.dialog.ExportValues;
import com.emc.d2fs.dctm.servlets.dialog.ImportValues;

public class DialogServiceTest extends ServletTestBase {

    private String dialog(String job, String id, String attributes) throws Exception {
        return xml(postJson("/dialog/" + job, "{" + ALICE + ",\"id\":\"" + id + "\",\"dialogName\":\"PropertiesDialog\""
                + ",\"attributes\":" + attributes + "}"));
    }

    /** The form of a dialog opened on an object (or on no object: id null). */
    static String form(AppTestBase test, String dialogName, String id, String attributes) throws Exception {
        return test.dialog(ALICE, "getDialog", dialogName, id, attributes);
    }

    private String ui(String job, String attributes) throws Exception {
        return xml(postJson("/dialog/" + job, "{" + ALICE + ",\"attributes\":" + attributes + "}"));
    }

    @Test
    public void thePropertyPageOfAProjectDocumentIsShown() throws Exception {
        String shown = dialog("getDialog", createWithTemplate("Dialog shown"), "[]");
        assertTrue(shown, shown.contains("d2_property_config=\"Project document properties\""));
        assertTrue(shown, shown.contains("id=\"subject\" label=\"Subject\" required=\"true\" value=\"Weekly report\""));
    }

    @Test
    public void thePropertyPageIsSavedWhenValidated() throws Exception {
        String id = createWithTemplate("Dialog saved");
        assertEquals("<success id=\"" + id + "\"/>", dialog("validDialog", id,
                attrs("object_name", "Dialog saved", "subject", "Minutes", "title", "Week 3")));
        assertTrue(dialog("getDialog", id, "[]").contains("id=\"subject\" label=\"Subject\" required=\"true\" value=\"Minutes\""));
    }

    @Test
    public void aMandatoryFieldLeftEmptyIsRefused() throws Exception {
        String id = createWithTemplate("Dialog refused");
        assertEquals("[DM_VAL_E_VALIDATION_FAILED]error:  \"A value is required for subject\"", restError("/dialog/validDialog",
                "{" + ALICE + ",\"id\":\"" + id + "\",\"dialogName\":\"PropertiesDialog\",\"attributes\":"
                + attrs("object_name", "Dialog refused", "subject", "") + "}"));
        assertTrue(dialog("getDialog", id, "[]").contains("id=\"subject\" label=\"Subject\" required=\"true\" value=\"Weekly report\""));
    }

    @Test
    public void aCancelledPageLeavesTheDocumentUnchanged() throws Exception {
        String id = createWithTemplate("Dialog cancelled");
        assertEquals("<success/>", dialog("cancelDialog", id, attrs("object_name", "Dialog cancelled", "subject", "Other")));
        assertTrue(dialog("getDialog", id, "[]").contains("value=\"Weekly report\""));
    }

    @Test
    public void anUnknownDocumentIsAnError() throws Exception {
        assertEquals("Object 0900000180ffffff not found in repository d2repo", restError("/dialog/validDialog", "{" + ALICE
                + ",\"id\":\"0900000180ffffff\",\"dialogName\":\"PropertiesDialog\",\"attributes\":" + attrs("subject", "Minutes") + "}"));
    }

    @Test
    public void aFieldOffersTheValuesOfItsDictionary() throws Exception {
        String options = ui("getOptions", attrs("dictionary_name", "Countries", "dictionary_key", "en", "filter", "fr"));
        assertTrue(options, options.contains("<o v=\"FR\" l=\"France\"/>"));
    }

    @Test
    public void theLabelsOfADialogAreRead() throws Exception {
        String labels = ui("getLabels", attrs("primary", "dialog", "secondary",
                "SaveVersionDictionaryDialog.SaveVersionDictionaryDialog"));
        assertTrue(labels, labels.contains("<not_versioned>Not versioned</not_versioned>"));
    }

    @Test
    public void membershipOfAGroupIsTold() throws Exception {
        assertEquals(Boolean.TRUE, postJson("/dialog/isMemberOfGroup", "{" + ALICE + ",\"attributes\":"
                + attrs("groupCondition", "writers") + "}").get("result"));
        soap("<isMemberOfGroupRequest xmlns='http://www.emc.com/d2fs/services/dialog_service'>"
                + soapContext("alice", "alice123", "g1") + "<attributes xmlns='http://www.emc.com/d2fs/models/attribute' name='groupCondition' value='admingroup' type='2'/>"
                + "</isMemberOfGroupRequest>").andExpect(xpath("//@result").evaluatesTo("false"));
    }

    @Test
    public void selectedValuesAreExportedThenImportedBack() throws Exception {
        String export = (String) postJson("/dialog/getExportValuesUrl", "{" + ALICE
                + ",\"baseUrl\":\"http://localhost:8080/d2fs\",\"format\":\"csv\",\"separator\":\";\"}").get("result");
        MockHttpServletResponse file = servlet(new ExportValues(), export + "&selectedLabels=France%C2%ACAtlantis", null, null);
        assertEquals("text/csv", file.getContentType());
        assertTrue(new String(file.getContentAsByteArray(), "UTF-8"), new String(file.getContentAsByteArray(), "UTF-8").endsWith("France;\r\nAtlantis;\r\n"));
        String imports = (String) postJson("/dialog/getImportValuesUrl", "{" + ALICE
                + ",\"baseUrl\":\"http://localhost:8080/d2fs\",\"separator\":\";\"}").get("result");
        MockHttpServletResponse read = servlet(new ImportValues(), imports + "&asynchronous=true&dictionary_name=Countries"
                + "&dictionary_key=en", "values.csv", file.getContentAsByteArray());
        assertTrue(read.getContentAsString(), read.getContentAsString().endsWith("<success><o v=\"FR\" l=\"France\" s=\"true\"/>"
                + "<o v=\"\" l=\"Atlantis\" s=\"true\" c=\"Error\"/></success>"));
    }

    @Test
    public void selectedValuesAreExportedBesideTheirLabels() throws Exception {
        String export = (String) postJson("/dialog/getExportValuesUrl", "{" + ALICE
                + ",\"baseUrl\":\"http://localhost:8080/d2fs\",\"format\":\"csv\",\"separator\":\";\"}").get("result");
        String csv = servlet(new ExportValues(), export + "&selectedLabels=France%C2%ACGermany&selectedValues=FR%C2%ACDE",
                null, null).getContentAsString();
        assertTrue(csv, csv.endsWith("France;FR\r\nGermany;DE\r\n"));
    }

    @Test
    public void selectedValuesAreExportedAsASpreadsheetOrXmlThenImportedBack() throws Exception {
        for (String format : new String[] { "xls", "xml" }) {
            String export = (String) postJson("/dialog/getExportValuesUrl", "{" + ALICE
                    + ",\"baseUrl\":\"http://localhost:8080/d2fs\",\"format\":\"" + format + "\"}").get("result");
            MockHttpServletResponse file = servlet(new ExportValues(), export + "&selectedLabels=France%C2%ACAtlantis", null, null);
            if (format.equals("xls")) {
                Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(file.getContentAsByteArray())).getSheetAt(0);
                assertEquals("France", sheet.getRow(0).getCell(0).getStringCellValue());
                assertEquals("Atlantis", sheet.getRow(1).getCell(0).getStringCellValue());
            } else {
                Element data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                        new ByteArrayInputStream(file.getContentAsByteArray())).getDocumentElement();
                assertEquals("France", ((Element) data.getElementsByTagName("o").item(0)).getAttribute("l"));
                assertEquals("Atlantis", ((Element) data.getElementsByTagName("o").item(1)).getAttribute("l"));
            }
            String imports = (String) postJson("/dialog/getImportValuesUrl", "{" + ALICE
                    + ",\"baseUrl\":\"http://localhost:8080/d2fs\"}").get("result");
            String read = servlet(new ImportValues(), imports + "&asynchronous=true&dictionary_name=Countries&dictionary_key=en",
                    "values." + format, file.getContentAsByteArray()).getContentAsString();
            assertTrue(format + read, read.contains("<o v=\"FR\" l=\"France\" s=\"true\"/>")
                    && read.contains(" l=\"Atlantis\" s=\"true\" c=\"Error\"/>"));
        }
    }

    @Test
    public void theDistributionPageOfADocumentIsShown() throws Exception {
        String page = xml(postJson("/dialog/getDialog", "{" + ALICE + ",\"id\":\"" + create("Dialog distributed")
                + "\",\"dialogName\":\"DistributionDialog\",\"attributes\":" + attrs("config_name", "Project distribution") + "}"));
        assertTrue(page, page.contains("config=\"Project distribution\"") && page.contains("tip=\"Prepare\""));
    }

    @Test
    public void aTaxonomyFieldOffersTheEnabledValuesBelowTheChosenOne() throws Exception {
        String page = xml(postJson("/dialog/getDialog", "{" + ALICE + ",\"dialogName\":\"PropertiesDialog\",\"attributes\":"
                + attrs("r_object_type", "project_site_document", "property_config", "Site document properties") + "}"));
        assertTrue(page, page.contains("<o v=\"IT\" l=\"Italy\"/>"));
        assertEquals("<data><r v1=\"Rome\" l1=\"Rome\"/></data>", ui("getTaxonomy", attrs("name", "Countries and cities",
                "config", "Site document properties", "level", "1", "xpath", "data/e[@v0=\\\"IT\\\"]")).replaceAll(">\\s+<", "><"));
    }

    @Test
    public void theDictionaryAndTaxonomyDialogsShowTheirFields() throws Exception {
        String[][] shown = {
            { "ExportDictionaryDialog", "value_number", "12", "<label id=\"value_number\" label=\"Number of values\" value=\"12\"/>" },
            { "ExportTaxonomyDialog", "value_number", "7", "<label id=\"value_number\" label=\"Number of values\" value=\"7\"/>" },
            { "SaveVersionDictionaryDialog", "object_name", "Confidentiality levels", "<o v=\"-1\" l=\"1.0\"/>" },
            { "LoadVersionDictionaryDialog", "object_name", "Confidentiality levels", "id=\"dico_version\" required=\"true\" label=\"Version to load\"" },
            { "SaveVersionTaxonomyDialog", "object_name", "Countries and cities", "id=\"checkin_version\" required=\"true\" label=\"Version to save\"" },
            { "LoadVersionTaxonomyDialog", "object_name", "Countries and cities", "id=\"taxo_version\" required=\"true\" label=\"Version to load\"" } };
        for (String[] dialog : shown) {
            String page = xml(postJson("/dialog/getDialog", "{" + ALICE + ",\"dialogName\":\"" + dialog[0] + "\",\"attributes\":"
                    + attrs(dialog[1], dialog[2]) + "}"));
            assertTrue(page, page.contains(dialog[3]));
        }
    }

    @Test
    public void theFormsOfTheDialogsShowTheirValues() throws Exception {
        String id = createWithTemplate("Dialog forms");
        String vd = createWithTemplate("Dialog forms file");
        postJson("/vdconvert/convertToVD", "{" + ALICE + ",\"id\":\"" + vd + "\"}");
        String page = form(this, "VdTemplateDialog", id, attrs("inheritedId", vd));
        assertTrue(page, page.contains("<combo-std id=\"vdtemplate\"") && page.contains(" v=\"Project file\""));
        page = form(this, "SetVDChildBindingVersionDialog", id, "[]");
        assertTrue(page, page.contains("id=\"cmbVersions\"") && page.contains("<o v=\"0.1\" l=\"0.1\"/>"));
        page = form(this, "PermissionsDialog", id, "[]");
        assertTrue(page, page.contains("<cell value=\"writers\"/>\n        <cell value=\"6\" label=\"Write\"/>"));
        page = form(this, "AnnotationControlDialog", id, "[]");
        assertTrue(page, page.contains("<label id=\"control_message\" label=\"This document is under control"));
        page = form(this, "ChangeStateDialog", id, attrs("dialog_lifecycle", "Project document properties"));
        assertTrue(page, page.contains("id=\"subject\" label=\"Subject\" required=\"true\" value=\"Weekly report\""));
        postJson("/search/runQueryForm", "{" + ALICE + ",\"attributes\":" + attrs("config", "Project documents search",
                "search_name", "", "subject", "Minutes of week 9", "list", "subject") + "}");
        page = form(this, "QueryFormDialog", "node_last_search", "[]");
        assertTrue(page, page.contains("config=\"Project documents search\"") && page.contains("value=\"Minutes of week 9\""));
    }

    @Test
    public void theCheckinCreationAndDeletionDialogsAreShown() throws Exception {
        String id = create("Dialog forms");
        assertTrue(dialog(ALICE, "getDialog", "CheckinDialog", id, "[]").contains(
                "<text id=\"log_entry\" required=\"true\" label=\"Comment\""));
        assertTrue(dialog(ALICE, "getDialog", "CreateDialog", null, attrs("inheritedId", id)).contains(
                "<dctm-document id=\"inheritedId\" objectId=\"" + id + "\" value=\"Dialog forms\""));
        assertTrue(dialog(ALICE, "getDialog", "DestroyDialog", id, "[]").contains(
                "<comment id=\"confirm\" label=\"Delete Dialog forms?\"/>"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePermissionsDialogGivesTheDocumentTheAclOfTheChosenSecurityConfiguration() throws Exception {
        String id = create("Permissions changed");
        assertTrue(dialog(ALICE, "getDialog", "ChangePermissionsDialog", id, "[]").contains("<o v=\"Administrators only\" l=\"Administrators only\"/>"));
        assertEquals("Object d2_acl_config 'Nobody' not found in repository d2repo", restError("/dialog/validDialog", "{" + ALICE
                + ",\"id\":\"" + id + "\",\"dialogName\":\"ChangePermissionsDialog\",\"attributes\":" + attrs("config_name", "Nobody") + "}"));
        assertEquals("<success/>", dialog(ALICE, "validDialog", "ChangePermissionsDialog", id, attrs("config_name", "Administrators only")));
        assertEquals("system_acl", ((List<Map<String, Object>>) postJson("/property/getProperties", "{" + context("dmadmin", "dmadmin", "d9")
                + ",\"id\":\"" + id + "\",\"attributes\":[\"acl_name\"]}").get("attributes")).get(0).get("value"));
    }
}
