package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MassUpdateServiceTest extends DocumentTestBase {

    private static final String CONFIG = "\"configName\":\"Project mass update\"";

    /** A template chapter, which no mass update configuration holds. */
    private static final String CHAPTER = "090000010000d202";

    private String subject(String id) throws Exception {
        return (String) ((Map<?, ?>) ((List<?>) postJson("/property/getProperties", "{" + ALICE + ",\"id\":\"" + id
                + "\",\"attributes\":[\"subject\"]}").get("attributes")).get(0)).get("value");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> informations(String ids) throws Exception {
        return (Map<String, Object>) postJson("/massupdate/informations", "{" + ALICE + ",\"id\":\"" + ids + "\","
                + CONFIG + ",\"deepFolder\":false,\"virtualDescendant\":false}").get("massupdateinformations");
    }

    @Test
    public void theProjectMassUpdateIsAppliedToTwoDocuments() throws Exception {
        String a = createWithTemplate("Mass A");
        String b = createWithTemplate("Mass B");
        assertEquals(Arrays.asList("Project mass update"),
                postJson("/massupdate/list", "{" + ALICE + ",\"id\":\"" + a + "\"}").get("configurations"));
        Map<String, Object> informations = informations(a + "\u00ac" + b);
        assertEquals(2, informations.get("updatedCount"));
        assertEquals("", informations.get("warningMessage"));
        postJson("/massupdate/apply", "{" + ALICE + ",\"name\":\"Project mass update\",\"objectIds\":[\"" + a + "\",\""
                + b + "\"],\"attributes\":" + attrs("subject", "Mass updated") + "}");
        assertEquals("Mass updated", subject(a));
        assertEquals("Mass updated", subject(b));
    }

    @Test
    public void aVirtualDocumentFlagWithoutValueIsLeftAsItIs() throws Exception {
        String a = createWithTemplate("Mass F");
        postJson("/massupdate/apply", "{" + ALICE + ",\"name\":\"Project mass update\",\"objectIds\":[\"" + a
                + "\"],\"attributes\":[{\"name\":\"r_is_virtual_doc\"},{\"name\":\"subject\",\"value\":\"Flag kept\"}]}");
        assertEquals("Flag kept", subject(a));
    }

    @Test
    public void aDocumentOutsideTheProjectsIsNotUpdated() throws Exception {
        String a = createWithTemplate("Mass C");
        List<?> template = (List<?>) postJson("/locate/getLocationByName", "{" + ALICE
                + ",\"objectName\":\"Project report template\"}").get("pathItems");
        Map<String, Object> informations = informations(a + "\u00ac" + template.get(template.size() - 1) + "\u00ac"
                + CHAPTER);
        assertEquals(2, informations.get("nonUpdatedCount"));
        assertTrue(String.valueOf(informations), String.valueOf(informations.get("warningMessage"))
                .contains("title=\"Project report template\">&#39;Project report template&#39;</span>, <span"));
    }

    @Test
    public void theModeDialogIsForFoldersAndVirtualDocuments() throws Exception {
        String a = createWithTemplate("Mass D");
        assertEquals(false, postJson("/massupdate/modeDialog", "{" + ALICE + ",\"id\":\"" + a + "\"," + CONFIG + "}")
                .get("result"));
        soap("<canDisplayModeDialogRequest xmlns='http://www.emc.com/d2fs/services/d2_massupdate_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + folder("/Projects/Alpha")
                + "' configName='Project mass update'>" + soapContext("alice", "alice123", "mu1")
                + "</canDisplayModeDialogRequest>")
            .andExpect(xpath("//@result").evaluatesTo("true"));
    }

    @Test
    public void theMassUpdateDialogShowsTheSharedValuesThenAppliesThem() throws Exception {
        String a = createWithTemplate("Mass E");
        String config = attrs("config_name", "Project mass update");
        assertTrue(DialogServiceTest.form(this, "MassUpdateDialog", a, config).contains("<text id=\"subject\" label=\"Subject\" value=\"Weekly report\""));
        String done = xml(postJson("/dialog/validDialog", "{" + ALICE + ",\"id\":\"" + a + "\u00ac"
                + CHAPTER + "\",\"dialogName\":\"MassUpdateDialog\",\"attributes\":" + attrs("config_name",
                "Project mass update", "list", "subject", "subject", "Mass by dialog") + "}"));
        assertFalse(done, done.contains("warning"));
        assertEquals("Mass by dialog", subject(a));
        assertEquals("", subject(CHAPTER));
    }
}
