package com.emc.d2fs;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class VDConvertServiceTest extends VDTestBase {

    private Object isVirtual(String id) throws Exception {
        return ((Map<?, ?>) ((List<?>) postJson("/property/getProperties", "{" + ALICE + ",\"id\":\"" + id
                + "\",\"attributes\":[\"r_is_virtual_doc\"]}").get("attributes")).get(0)).get("value");
    }

    @Test
    public void aDocumentBecomesVirtualThenSimpleAgain() throws Exception {
        String id = virtualDocument("Converted file");
        assertEquals("1", isVirtual(id));
        assertEquals(true, postJson("/vdconvert/convertToSimpleDoc", "{" + ALICE + ",\"id\":\"" + id + "\"}").get("success"));
        assertEquals("0", isVirtual(id));
    }

    @Test
    public void aDocumentItsUserHasCheckedOutBecomesVirtual() throws Exception {
        String id = createWithTemplate("Checked-out file");
        postJson("/checkout/checkout", "{" + ALICE + ",\"id\":\"" + id + "\"}");
        assertEquals(true, postJson("/vdconvert/convertToVD", "{" + ALICE + ",\"id\":\"" + id + "\"}").get("success"));
        assertEquals("1", isVirtual(id));
    }
}
