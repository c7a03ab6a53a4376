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
}
