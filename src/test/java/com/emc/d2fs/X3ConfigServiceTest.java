package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class X3ConfigServiceTest extends AppTestBase {

    private static final String ALICE = context("alice", "alice123", "x1");

    private Map<String, Object> x3(String operation, String parameters) throws Exception {
        return postJson("/x3config/" + operation, "{" + ALICE + (parameters.isEmpty() ? "" : "," + parameters) + "}");
    }

    @Test
    public void spacesAreListedReadAndTheirLayoutFetched() throws Exception {
        String spaces = x3("getAvailableSpaces", "").toString();
        assertTrue(spaces, spaces.contains("Default space"));
        String space = x3("getSpace", "\"config\":\"Default space\"").toString();
        assertTrue(space, space.contains("Default space"));
        String xml = x3("fetchSpaceXmlContent", "\"spaceName\":\"Default space\"").toString();
        assertTrue(xml, xml.contains("Doclist widget"));
    }

    @Test
    public void skinsAreListedReadAndOneIsOffline() throws Exception {
        String skins = x3("getAvailableSkins", "").toString();
        assertTrue(skins, skins.contains("Default skin"));
        String skin = x3("getSkin", "\"skinName\":\"Default skin\"").toString();
        assertTrue(skin, skin.contains("Default skin"));
        String offline = x3("getDefaultOfflineSkin", "").toString();
        assertTrue(offline, offline.contains("skinName=Default skin"));
    }

    @Test
    public void widgetsAreListedWithTheirQueryForm() throws Exception {
        String widgets = x3("getAvailableWidgets", "").toString();
        assertTrue(widgets, widgets.contains("Doclist widget") && widgets.contains("Search form widget"));
        assertEquals("080000018000023e".length(),
                ((String) x3("getQueryFormIdFromWidget", "\"widgetName\":\"Search form widget\"").get("queryFormId")).length());
        // $GADGET_SERVER: the processor found by name (D2DollarProcessorGADGET_SERVER) reads the X3 options
        String url = (String) x3("getWidgetUrl", "\"url\":\"$GADGET_SERVER/w?user=$USER\"").get("resolvedUrl");
        assertEquals("http://localhost:8080/D2-Widget/w?user=alice", url);
    }

    @Test
    public void aWidgetIsFoundInTheSpacesView() throws Exception {
        soap("<getIsWidgetInViewRequest xmlns='http://www.emc.com/d2fs/services/x3config_service' space='Default space'"
                + " widget='Doclist widget' index='0'>" + soapContext("alice", "alice123", "x2") + "</getIsWidgetInViewRequest>")
            .andExpect(org.springframework.ws.test.server.ResponseMatchers.xpath("//*[local-name()='getIsWidgetInViewResponse']/@result").evaluatesTo(true));
    }

    @Test
    public void portalLayoutIsSetThenRead() throws Exception {
        x3("setPortalRowHeight", "\"portalRowHeight\":\"120\"");
        x3("setPortalMenuPosition", "\"portalMenuPosition\":\"left\"");
        x3("setPortalMenuWidth", "\"portalMenuWidth\":200");
        assertEquals("120", x3("getPortalRowHeight", "").get("portalRowHeight"));
        assertEquals("left", x3("getPortalMenuPosition", "").get("portalMenuPosition"));
        assertEquals(200, x3("getPortalMenuWidth", "").get("portalMenuWidth"));
    }

    @Test
    public void downloadLocationsAndLastSpacesAreKeptForTheUser() throws Exception {
        put("setDownloadLocations", "\"machineName\":\"pc1\",\"locationView\":\"C:/view\",\"locationCheckout\":\"C:/co\"");
        Map<String, Object> locations = x3("getDownloadLocations", "\"machineName\":\"pc1\"");
        assertEquals("C:/view", locations.get("locationView"));
        assertEquals("C:/co", locations.get("locationCheckout"));
        put("saveUserLastSpaces", "\"spaceXmlContent\":[\"<root config='Default space'/>\"]");
        assertEquals(1, ((List<?>) x3("getUserLastSpaces", "").get("spaceXmlContent")).size());
    }

    private void put(String operation, String parameters) throws Exception {
        rest.perform(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put("/x3config/" + operation)
                .contentType(org.springframework.http.MediaType.APPLICATION_JSON).content("{" + ALICE + "," + parameters + "}"))
            .andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.status().isOk());
    }
}
