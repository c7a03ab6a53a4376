package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PropertyServiceTest extends DocumentTestBase {

    @SuppressWarnings("unchecked")
    private Map<String, String> properties(String id) throws Exception {
        Map<String, String> values = new java.util.HashMap<String, String>();
        for (Map<String, Object> a : (List<Map<String, Object>>) postJson("/property/getProperties",
                "{" + ALICE + ",\"id\":\"" + id + "\",\"attributes\":[\"object_name\",\"subject\",\"keywords\"]}")
                .get("attributes"))
            values.put((String) a.get("name"), (String) a.get("value"));
        return values;
    }

    @Test
    public void propertiesAreReadThenSaved() throws Exception {
        String id = createWithTemplate("Minutes of week 2");
        assertEquals("Weekly report", properties(id).get("subject"));
        String saved = (String) postJson("/property/saveProperties", "{" + ALICE + ",\"id\":\"" + id
                + "\",\"attributes\":" + attrs("subject", "Minutes", "title", "Week 2") + "}").get("xmlContent");
        assertTrue(saved, saved.contains(id));
        soap("<getPropertiesRequest xmlns='http://www.emc.com/d2fs/services/property_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + id + "'>" + soapContext("alice", "alice123", "r1")
                + "<attributes>subject</attributes></getPropertiesRequest>")
            .andExpect(xpath("//*[local-name()='attributes'][@name='subject']/@value").evaluatesTo("Minutes"));
    }

    @Test
    public void theDumpListsTheAttributes() throws Exception {
        String id = createWithTemplate("Dumped");
        @SuppressWarnings("unchecked")
        Map<String, Object> dump = (Map<String, Object>) postJson("/property/dump",
                "{" + ALICE + ",\"id\":\"" + id + "\"}").get("dump");
        assertTrue(String.valueOf(dump), String.valueOf(dump.get("dump")).contains("Dumped"));
    }

    @Test
    public void savingTheNameOfAnotherDocumentOfTheFolderIsRefused() throws Exception {
        String id = createWithTemplate("Unique one");
        assertEquals("Specification", restError("/property/saveProperties", "{" + ALICE + ",\"id\":\"" + id
                + "\",\"attributes\":" + attrs("object_name", "Specification") + "}"));
        assertEquals("Unique one", properties(id).get("object_name"));
    }

    private static final String ADMIN = context("dmadmin", "dmadmin", "p2");

    @Test
    public void theGroupDialogCreatesAGroupThenShowsItsMembersAndRefusesATakenName() throws Exception {
        String made = dialog(ADMIN, "validDialog", "DmGroupDialog", null, attrs("mode", "create", "group_name", "Proofreaders",
                "description", "Proofreaders of documents", "users_names", "alice\u00acbob"));
        String id = made.replaceAll("<success id=\"(12[0-9a-f]{14})\"/>", "$1");
        String shown = dialog(ADMIN, "getDialog", "DmGroupDialog", id, "[]");
        assertTrue(shown, shown.contains("<label id=\"group_name\" label=\"Name\" value=\"proofreaders\"")
                && shown.contains("<o v=\"bob\" l=\"bob\" s=\"true\" p=\"1\"/>"));
        assertTrue(dialog(ADMIN, "validDialog", "DmGroupDialog", null, attrs("mode", "create", "group_name", "Writers"))
                .contains("message=\"The group writers already exists\""));
    }

    @Test
    public void theUserDialogCreatesAUserInItsGroupsThenShowsItAndRefusesATakenName() throws Exception {
        String made = dialog(ADMIN, "validDialog", "DmUserDialog", null, attrs("mode", "create", "user_name", "carol",
                "user_address", "carol@example.com", "group_membership", "writers"));
        String id = made.replaceAll("<success id=\"(11[0-9a-f]{14})\"/>", "$1");
        String shown = dialog(ADMIN, "getDialog", "DmUserDialog", id, "[]");
        assertTrue(shown, shown.contains("<text id=\"user_address\" label=\"Email address\" value=\"carol@example.com\"")
                && shown.matches("(?s).*id=\"group_membership\"[^>]*>\\s*<o v=\"writers\" l=\"writers\" s=\"true\"/>.*"));
        assertTrue(dialog(ADMIN, "validDialog", "DmUserDialog", null, attrs("mode", "create", "user_name", "bob"))
                .contains("message=\"The user bob already exists\""));
    }
}
