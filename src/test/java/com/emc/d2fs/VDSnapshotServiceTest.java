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

    @Test
    public void theSnapshotDialogAsksItsTitleThenFilesTheSnapshot() throws Exception {
        String vd = virtualDocument("Snapshotted by dialog");
        assertTrue(DialogServiceTest.form(this, "VDSnapshotCreateDialog", vd, "[]").contains("<text id=\"title\" required=\"true\""));
        assertEquals("<success refresh=\"true\"/>", xml(postJson("/dialog/validDialog", "{" + ALICE + ",\"id\":\""
                + vd + "\",\"dialogName\":\"VDSnapshotCreateDialog\",\"attributes\":" + attrs("title", "Snapshot of week 5") + "}")));
        List<?> located = (List<?>) postJson("/locate/getLocationByDql", "{" + ALICE
                + ",\"dql\":\"dm_sysobject where object_name='Snapshot of week 5'\"}").get("pathItems");
        assertEquals(folder("/Projects/Alpha"), located.get(located.size() - 2));
    }
}
