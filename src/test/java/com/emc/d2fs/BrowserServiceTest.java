package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.noFault;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class BrowserServiceTest extends BrowsingTestBase {

    @SuppressWarnings("unchecked")
    @Test
    public void folderTreeNodesAreTheSubFolders() throws Exception {
        Map<String, Object> node = (Map<String, Object>) call(ALICE, "/browser/getBrowserContent", "\"id\":\""
                + idOf("Projects") + "\",\"contentTypeName\":\"Folder\",\"checkChildren\":\"true\"").get("node");
        assertEquals("Projects", node.get("label"));
        assertEquals(Arrays.asList("Alpha", "Beta"), each(node.get("nodes"), "label"));
        assertEquals(Arrays.asList(true, true), each(node.get("nodes"), "children"));
    }

    @Test
    public void repositoryNodeListsTheCabinetsOverSoap() throws Exception {
        soap("<getBrowserContentRequest xmlns='http://www.emc.com/d2fs/services/browser_service' "
                + "xmlns:c='http://www.emc.com/d2fs/models/common' c:id='d2repo' contentTypeName='Repository' "
                + "checkChildren='true'>" + soapContext("alice", "alice123", "r1") + "</getBrowserContentRequest>")
            .andExpect(noFault())
            .andExpect(xpath("count(//*[local-name()='node']/*[local-name()='nodes'])").evaluatesTo(3));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void filteredTreeLocatesAFolder() throws Exception {
        Map<String, Object> node = (Map<String, Object>) call(ALICE, "/browser/getFilteredBrowserContent", "\"id\":\""
                + idOf("Projects") + "\",\"contentTypeName\":\"Folder\",\"checkChildren\":\"true\",\"locateId\":\""
                + idOf("Beta") + "\"").get("node");
        assertTrue(each(node.get("nodes"), "id").contains(idOf("Beta")));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void searchNodeHoldsTheLabelledSearchNodes() throws Exception {
        Map<String, Object> node = (Map<String, Object>) call(ALICE, "/browser/getBrowserContent",
                "\"contentTypeName\":\"NodeSearch\",\"checkChildren\":\"true\"").get("node");
        assertEquals("Searches", node.get("label"));
        assertEquals(Arrays.asList("Last search", "My saved searches", "Public searches"),
                each(node.get("nodes"), "label"));
    }

    @Test
    public void anUnknownFolderIsARepositoryError() throws Exception {
        assertTrue(errorOf(ALICE, "/browser/getBrowserContent",
                "\"id\":\"0b00000180ffffff\",\"contentTypeName\":\"Folder\",\"checkChildren\":\"true\"")
                .contains("does not exist"));
    }
}
