package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class VDTemplateServiceTest extends VDTestBase {

    @Test
    public void aVirtualDocumentOfTheTemplateChaptersGetsCopiesOfThem() throws Exception {
        String vd = virtualDocument("Templated file");
        addChildren(vd, CHAPTERS);
        assertEquals(Arrays.asList("Project file"), postJson("/vdTemplate/get", "{" + ALICE + ",\"id\":\"" + vd + "\"}")
                .get("templates"));
        assertEquals(true, postJson("/vdTemplate/set", "{" + ALICE + ",\"id\":\"" + vd
                + "\",\"templateName\":\"Project file\"}").get("success"));
        List<Map<String, Object>> nodes = components(vd);
        assertEquals(2, nodes.size());
        for (Map<String, Object> node : nodes) {
            assertFalse(String.valueOf(node), CHAPTERS.contains((String) node.get("id")));
            assertEquals(folder("/Projects/Alpha"), ((List<?>) postJson("/locate/getLocationById", "{" + ALICE
                    + ",\"id\":\"" + node.get("id") + "\"}").get("pathItems")).get(1));
        }
    }
}
