/*
 * Declares one call that creates a named VD snapshot of an object and returns a boolean.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

public interface IVDSnapshotService extends ID2fsService {
    boolean createVDSnapshot(Context context, String objectId, String name) throws Exception;
}
