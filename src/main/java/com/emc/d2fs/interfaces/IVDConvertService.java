/*
 * Declares two opposite conversions of one objectId, to VD and back to a simple document, each
 * reporting a boolean.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

public interface IVDConvertService extends ID2fsService {
    boolean convertToVD(Context context, String objectId) throws Exception;

    boolean convertToSimpleDoc(Context context, String objectId) throws Exception;
}
