/*
 * Declares subscription calls under a Context, each overloaded. subscribe works with or without an
 * eventId, and unsubscribeAll works for everything or for one objectId.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

public interface ISubsciptionsService extends ID2fsService {
    boolean subscribe(Context context, String objectId) throws Exception;

    boolean subscribe(Context context, String eventId, String objectId) throws Exception;

    boolean unsubscribeAll(Context context) throws Exception;

    boolean unsubscribeAll(Context context, String objectId) throws Exception;
}
