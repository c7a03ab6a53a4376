package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.ResponseMatchers.xpath;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class VDContentServiceTest extends VDTestBase {

    @Test
    public void aVirtualDocumentShowsTheChildAddedToIt() throws Exception {
        String vd = virtualDocument("Project file A");
        String child = create("Chapter A1");
        assertEquals(true, addChildren(vd, child).get("success"));
        List<Map<String, Object>> nodes = components(vd);
        assertEquals(1, nodes.size());
        assertEquals(child, nodes.get(0).get("id"));
        assertEquals("Chapter A1", nodes.get(0).get("label"));
        soap("<getVDContentRequest xmlns='http://www.emc.com/d2fs/services/vdcontent_service'"
                + " xmlns:c='http://www.emc.com/d2fs/models/common' c:id='" + vd + "'>"
                + soapContext("alice", "alice123", "vd1") + "</getVDContentRequest>")
            .andExpect(xpath("//*[local-name()='nodes']/@*[local-name()='id']").evaluatesTo(child));
    }

    @Test
    public void anUnknownChildOrAFolderIsRefused() throws Exception {
        String vd = virtualDocument("Project file U");
        String refused = restError("/vdcontent/addVDContent", "{" + ALICE + ",\"vdId\":\"" + vd
                + "\",\"childIdx\":0,\"childId\":\"0900000100009999\",\"attributes\":" + attrs("confirm", "true") + "}");
        assertTrue(refused, refused.contains("0900000100009999 does not exist"));
        assertEquals(null, components(vd));
        refused = restError("/vdcontent/addVDContent", "{" + ALICE + ",\"vdId\":\"" + vd + "\",\"childIdx\":0,\"childId\":\""
                + folder("/Projects/Alpha") + "\"}");
        assertTrue(refused, refused.contains("Only documents can be children of a virtual document"));
    }

    @Test
    public void aVirtualDocumentCheckedOutByAnotherUserIsNotChanged() throws Exception {
        String vd = virtualDocument("Project file C");
        postJson("/checkout/checkout", "{" + ALICE + ",\"id\":\"" + vd + "\"}");
        String bob = context("bob", "bob123", "vd3");
        String refused = restError("/vdcontent/setVDChildBindingVersions/" + vd + "/1/CURRENT",
                bob.substring(bob.indexOf('{')));
        assertTrue(refused, refused.contains("Project file C is checked out by alice"));
    }

    private static final String ALICE_CONTEXT = ALICE.substring(ALICE.indexOf('{'));

    @Test
    public void aChildIsRemovedFromTheVirtualDocument() throws Exception {
        String vd = virtualDocument("Project file R");
        String child = create("Chapter R1");
        addChildren(vd, child);
        assertEquals(true, postJson("/vdcontent/removeVDContent/" + vd + "/0", ALICE_CONTEXT).get("success"));
        assertEquals(null, components(vd));
    }

    @Test
    public void aChildIsBoundToAVersion() throws Exception {
        String vd = virtualDocument("Project file B");
        String child = create("Chapter B1");
        addChildren(vd, child);
        String refused = restError("/vdcontent/setVDChildBindingVersions/" + vd + "/1/Final", ALICE_CONTEXT);
        assertTrue(refused, refused.contains("No version of the component " + child + " carries the label Final"));
        assertEquals(true, postJson("/vdcontent/setVDChildBindingVersions/" + vd + "/1/CURRENT", ALICE_CONTEXT)
                .get("success"));
        // a version label ending the URL is read whole (not cut at its dot as a file extension)
        assertEquals(true, postJson("/vdcontent/setVDChildBindingVersions/" + vd + "/1/0.1", ALICE_CONTEXT)
                .get("success"));
        soap("<removeVDChildRequest xmlns='http://www.emc.com/d2fs/services/vdcontent_service' parentId='" + vd
                + "' childIdx='0'>" + soapContext("alice", "alice123", "vd2") + "</removeVDChildRequest>")
            .andExpect(xpath("//@success").evaluatesTo("true"));
        assertEquals(null, components(vd));
    }

    @Test
    public void aChildIsMovedFirst() throws Exception {
        String vd = virtualDocument("Project file M");
        String first = create("Chapter M1");
        String second = create("Chapter M2");
        addChildren(vd, first + "," + second);
        assertEquals(second, components(vd).get(0).get("id"));
        assertEquals(true, postJson("/vdcontent/moveVDContent/" + vd + "/" + vd + "/" + first + "/2/0", ALICE_CONTEXT)
                .get("success"));
        assertEquals(first, components(vd).get(0).get("id"));
        assertEquals(second, components(vd).get(1).get("id"));
    }

    @Test
    public void aTemplateChapterIsInherited() throws Exception {
        String vd = virtualDocument("Project file I");
        addChildren(vd, create("Chapter I1"));
        String copy = (String) postJson("/vdcontent/insertVDInherited/" + vd + "/Project file/090000010000d202/false",
                ALICE_CONTEXT).get("success");
        Map<String, Object> inherited = components(vd).get(1);
        assertEquals(copy.replace(";", ""), inherited.get("id"));
        assertEquals("Chapter 1 - Context", inherited.get("label"));
    }
}
