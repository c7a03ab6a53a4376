package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import javax.xml.bind.DatatypeConverter;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.emc.d2fs.dctm.servlets.dialog.ExportValues;
import com.emc.d2fs.dctm.servlets.dialog.ImportValues;

public class DialogServiceTest extends ServletTestBase {

    /** The dialog an answer carries: its XML, sent as is or gzipped in base64. */
    @SuppressWarnings("unchecked")
    private static String xml(Map<String, Object> answer) throws Exception {
        Map<String, Object> dialog = (Map<String, Object>) answer.get("dialog");
        if (dialog.get("xmlData") == null)
            return String.valueOf(dialog.get("xmlContent"));
        try (Scanner s = new Scanner(new GZIPInputStream(new ByteArrayInputStream(
                DatatypeConverter.parseBase64Binary((String) dialog.get("xmlData")))), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    private String dialog(String job, String id, String attributes) throws Exception {
        return xml(postJson("/dialog/" + job, "{" + ALICE + ",\"id\":\"" + id + "\",\"dialogName\":\"PropertiesDialog\""
                + ",\"attributes\":" + attributes + "}"));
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
}
