package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class PreferenceServiceTest extends BrowsingTestBase {

    private static final String BOB = context("bob", "bob123", "p1");

    @Test
    public void columnsOfAListAreChangedThenReadBack() throws Exception {
        call(BOB, "/preference/setColumnPreferenceSetting", "\"columnPreference\":{\"colType\":\"doclist\",\"columns\":["
                + "{\"name\":\"object_name\",\"width\":300,\"direction\":\"Desc\"},{\"name\":\"r_modifier\",\"width\":120}]}");
        Map<String, Object> columns = call(BOB, "/preference/getColumnPreferences", "\"colType\":\"doclist\"");
        assertEquals(Arrays.asList("object_name", "r_modifier"), each(columns.get("columns"), "name"));
        assertEquals(Arrays.asList(300, 120), each(columns.get("columns"), "width"));
        assertEquals(Arrays.asList("object_name|300", "r_modifier|120"),
                each(call(BOB, "/preference/getColumnSelectSetting", "\"colType\":\"doclist\"").get("options"), "key"));
    }

    @Test
    public void selectedColumnsAreSaved() throws Exception {
        String dmadmin = context("dmadmin", "dmadmin", "p2");
        call(dmadmin, "/preference/setColumnSelectSetting", "\"colType\":\"search\",\"options\":["
                + "{\"key\":\"title|200\",\"value\":\"title\"},{\"key\":\"object_name|250\",\"value\":\"object_name\"}]");
        assertEquals(Arrays.asList("title", "object_name"),
                each(call(dmadmin, "/preference/getColumnPreferences", "\"colType\":\"search\"").get("columns"), "name"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void preferencesHoldTheDefaultColumnsOfEachList() throws Exception {
        Map<String, Object> preference = (Map<String, Object>) call(ALICE, "/preference/getPreference", "")
                .get("preference");
        assertTrue(each(preference.get("columnPreferences"), "colType").containsAll(Arrays.asList("default", "search")));
        Object source = call(ALICE, "/preference/getColumnSrcSetting", "\"colType\":\"doclist\",\"typeName\":\"dm_document\"")
                .get("options");
        assertTrue(each(source, "value").containsAll(Arrays.asList("subject", "keywords")));
        assertFalse(each(source, "key").contains("i_vstamp|170"));
        assertTrue(each(call(ALICE, "/preference/getColumnTypeSetting", "").get("options"), "value").contains("d2_documentset"));
        assertNull(call(ALICE, "/preference/getLanguage", "").get("result"));
    }

    private void setFilter(String name) {
        soap("<setFilterActiveRequest xmlns='http://www.emc.com/d2fs/services/preference_service' filterName='" + name
                + "'>" + soapContext("bob", "bob123", "p3") + "</setFilterActiveRequest>")
            .andExpect(xpath("//*[local-name()='setFilterActiveResponse']/@result").evaluatesTo("true"));
    }

    @Test
    public void theFilterAllOfTheMatrixIsChosenForAFolder() throws Exception {
        String beta = "\"id\":\"" + idOf("Beta") + "\"";
        Map<String, Object> filters = call(BOB, "/preference/getFilters", beta);
        assertEquals(Arrays.asList("Current", "All"), each(filters.get("options"), "key"));
        assertEquals(Arrays.asList("Current version", "All versions"), each(filters.get("options"), "value"));
        assertEquals(Arrays.asList(true, false), each(filters.get("options"), "selected"));
        setFilter("All");
        try {
            assertEquals(Arrays.asList(false, true), each(call(BOB, "/preference/getFilters", beta).get("options"), "selected"));
            // no joined service makes a second version: the all-versions listing holds the one version of the document
            assertEquals(Arrays.asList("Meeting notes"), names(call(BOB, "/content/getContent",
                    beta + ",\"contentTypeName\":\"Folder\",\"viewMode\":\"list\"")));
        } finally {
            setFilter("Current");
        }
    }

    @Test
    public void thePreferencesDialogSavesTheUsersChoices() throws Exception {
        String page = DialogServiceTest.form(this, "PreferencesDialog", null, "[]");
        assertTrue(page, page.contains("<text id=\"pagination_number\" label=\"Items per page\" value=\"50\"/>"));
        String bob = BOB.replace("\"uid\":\"p1\"", "\"uid\":\"p9\"");
        assertTrue(xml(postJson("/dialog/validDialog", "{" + bob + ",\"dialogName\":\"PreferencesDialog\","
                + "\"attributes\":" + DocumentTestBase.attrs("vd_show_number", "true", "portal_row_height", "300") + "}"))
                .startsWith("<success id=\"08"));
        page = xml(postJson("/dialog/getDialog", "{" + bob + ",\"dialogName\":\"PreferencesDialog\",\"attributes\":[]}"));
        assertTrue(page, page.contains("id=\"vd_show_number\" label=\"Number the components of virtual documents\" value=\"true\""));
        assertTrue(page, page.contains("<text id=\"portal_row_height\" label=\"Portal row height\" value=\"300\"/>"));
    }
}
