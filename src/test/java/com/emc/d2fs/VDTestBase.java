package com.emc.d2fs;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

/** Virtual documents made for the tests: a project document converted, its components added. */
public abstract class VDTestBase extends DocumentTestBase {

    /** The template chapters seeded in /Templates. */
    static final String CHAPTERS = "090000010000d202,090000010000d203";

    String virtualDocument(String name) throws Exception {
        String id = createWithTemplate(name);
        assertEquals(true, postJson("/vdconvert/convertToVD", "{" + ALICE + ",\"id\":\"" + id + "\"}").get("success"));
        return id;
    }

    Map<String, Object> addChildren(String vd, String children) throws Exception {
        return postJson("/vdcontent/addVDContent", "{" + ALICE + ",\"vdId\":\"" + vd + "\",\"childIdx\":0,\"childId\":\""
                + children + "\",\"attributes\":" + attrs("confirm", "true") + "}");
    }

    /** The nodes of the first level of the virtual document. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> components(String vd) throws Exception {
        Map<String, Object> node = (Map<String, Object>) postJson("/vdcontent/getVDContent",
                "{" + ALICE + ",\"id\":\"" + vd + "\"}").get("node");
        return (List<Map<String, Object>>) node.get("nodes");
    }
}
