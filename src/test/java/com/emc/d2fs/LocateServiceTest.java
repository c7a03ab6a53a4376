package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.serverOrReceiverFault;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LocateServiceTest extends AppTestBase {

    private static final String ALICE = context("alice", "alice123", "l1");

    @SuppressWarnings("unchecked")
    private List<String> locate(String operation, String parameters) throws Exception {
        return (List<String>) postJson("/locate/" + operation, "{" + ALICE + "," + parameters + "}").get("pathItems");
    }

    @Test
    public void byPathGivesTheCabinetThenTheFolders() throws Exception {
        List<String> alpha = locate("getLocationByPath", "\"path\":\"/Projects/Alpha\"");
        assertEquals(2, alpha.size());
        assertTrue(alpha.get(0).startsWith("0c") && alpha.get(1).startsWith("0b"));
        assertEquals(alpha, locate("getLocationByType", "\"type\":\"path\",\"value\":\"/Projects/Alpha\""));
    }

    @Test
    public void unknownPathIsTheAppsOwnError() throws Exception {
        soap("<getLocationByPathRequest xmlns='http://www.emc.com/d2fs/services/locate_service' path='/Projects/Nope'>"
                + soapContext("alice", "alice123", "l2") + "</getLocationByPathRequest>")
            .andExpect(serverOrReceiverFault(
                    "<failure title=\"Path not found\" message=\"The path /Projects/Nope does not exist\"/>"));
    }

    @Test
    public void aDocumentIsLocatedByNameByQualificationAndById() throws Exception {
        List<String> alpha = locate("getLocationByPath", "\"path\":\"/Projects/Alpha\"");
        List<String> byName = locate("getLocationByName", "\"objectName\":\"Specification\"");
        assertEquals(alpha, byName.subList(0, 2));
        assertTrue(byName.get(2).startsWith("09"));
        assertEquals(byName, locate("getLocationByDql",
                "\"dql\":\"dm_document where object_name='Specification'\""));
        assertEquals(byName, locate("getLocationById", "\"id\":\"" + byName.get(2) + "\""));
    }

    @Test
    public void breadCrumbNamesTheRepositoryAndTheFolders() throws Exception {
        String fromThisMachine = ALICE.replace("\"uid\"", "\"clientIp\":\"127.0.0.1\",\"uid\"");
        String crumb = (String) postJson("/locate/getLocationForBreadCrumb", "{" + fromThisMachine
                + ",\"id\":\"/Projects/Beta\",\"attributes\":[{\"name\":\"locationType\",\"value\":\"path\",\"type\":2}]}")
                .get("pathInfos");
        List<String> parts = Arrays.asList(crumb.split("\u00a6"));
        assertTrue(parts.get(0), parts.get(0).startsWith("d2repo/0c"));
        assertTrue(parts.get(1), parts.get(1).startsWith("d2repo (alice - Local network)\u00acProjects\u00acBeta"));
    }
}
