package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.noFault;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class ContentServiceTest extends BrowsingTestBase {

    private static final String FOLDER = "\"contentTypeName\":\"Folder\",\"viewMode\":\"list\"";

    @Test
    public void folderContentListsItsDocuments() throws Exception {
        Map<String, Object> answer = call(ALICE, "/content/getContent", "\"id\":\"" + idOf("Alpha") + "\"," + FOLDER);
        // other tests may create documents in Alpha: the seeded ones are listed, and no document of Beta
        assertTrue(names(answer).containsAll(Arrays.asList("Budget", "Specification")));
        assertFalse(names(answer).contains("Meeting notes"));
    }

    @Test
    public void multiContentBrowsesTheFolderOfEachContext() throws Exception {
        String betaAsBob = context("bob", "bob123", "b2").substring("\"context\":".length());
        Map<String, Object> answer = postJson("/content/getMultiContent", "{\"contexts\":[" + betaAsBob
                + "],\"contentTypeName\":\"NodeFavorites\",\"viewMode\":\"list\"}");
        assertEquals(1, ((java.util.List<?>) answer.get("docItems")).size());
    }

    @Test
    public void filteredContentKeepsTheMatchingDocuments() throws Exception {
        Map<String, Object> answer = call(ALICE, "/content/getFilteredContent", "\"id\":\"" + idOf("Alpha") + "\","
                + FOLDER + ",\"filter\":\"Spec\",\"filterPropName\":\"object_name\"");
        assertEquals(Collections.singletonList("Specification"), names(answer));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void filteredAdminGroupsFromTheRootListTheMatchingGroups() throws Exception {
        Map<String, Object> docItems = (Map<String, Object>) call(context("dmadmin", "dmadmin", "c9"),
                "/content/getFilteredContent", "\"id\":\"0000000000000000\",\"contentTypeName\":\"NodeAdminGroups\","
                + "\"viewMode\":\"list\",\"filter\":\"wri\",\"filterPropName\":\"object_name\"").get("docItems");
        java.util.List<Object> groups = new java.util.ArrayList<Object>();
        for (Object item : (java.util.List<Object>) docItems.get("items"))
            groups.add(each(((Map<String, Object>) item).get("attributes"), "value").get(0));
        assertEquals(Collections.singletonList("writers"), groups);
    }

    @Test
    public void dqlContentListsTheQueryResults() throws Exception {
        Map<String, Object> answer = call(ALICE, "/content/getDQLContent", "\"id\":\"q\",\"dql\":\"select r_object_id,"
                + " object_name from dm_document where folder('/Projects/Beta')\"");
        assertEquals(Collections.singletonList("Meeting notes"), names(answer));
    }

    @Test
    public void doclistFilterOptionsNameTheFilterableProperties() throws Exception {
        assertTrue(each(call(ALICE, "/content/getDoclistFilterOptions", "").get("options"), "value")
                .containsAll(Arrays.asList("object_name", "title")));
    }

    @Test
    public void facetContentAnswersOverSoap() throws Exception {
        soap("<getFacetContentRequest xmlns='http://www.emc.com/d2fs/services/content_service' "
                + "xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + idOf("Beta") + "' contentTypeName='Folder' "
                + "viewMode='list' facetName='owner_name' facetValue='bob'>" + soapContext("alice", "alice123", "b3")
                + "</getFacetContentRequest>")
            .andExpect(noFault())
            .andExpect(xpath("count(//*[local-name()='items'])").evaluatesTo(1));
    }

    @Test
    public void adminDictionariesNodeListsTheDictionaries() throws Exception {
        assertTrue(names(call(context("dmadmin", "dmadmin", "c9"), "/content/getContent",
                "\"contentTypeName\":\"NodeAdminDictionaries\""))
                .containsAll(Arrays.asList("Countries", "Document kinds")));
    }

    @Test
    public void anUnknownFolderIsARepositoryError() throws Exception {
        assertTrue(errorOf(ALICE, "/content/getContent", "\"id\":\"0b00000180ffffff\"," + FOLDER)
                .contains("0b00000180ffffff does not exist"));
    }
}
