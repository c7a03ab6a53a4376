package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class VDSnapshotServiceTest extends VDTestBase {

    @Test
    public void aSnapshotOfAVirtualDocumentIsFiledBesideIt() throws Exception {
        String vd = virtualDocument("Snapshotted file");
        addChildren(vd, create("Snapshotted chapter"));
        assertEquals(true, postJson("/vdsnapshot/vdSnapshot", "{" + ALICE + ",\"id\":\"" + vd
                + "\",\"title\":\"Snapshot of week 3\"}").get("success"));
        List<?> located = (List<?>) postJson("/locate/getLocationByDql", "{" + ALICE
                + ",\"dql\":\"dm_sysobject where object_name='Snapshot of week 3'\"}").get("pathItems");
        assertEquals(folder("/Projects/Alpha"), located.get(located.size() - 2));
    }
}
