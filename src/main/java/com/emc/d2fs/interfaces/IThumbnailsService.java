/*
 * Declares thumbnail URL lookups for one objectId, returning either one URL or a list of them,
 * plus a boolean check that also takes Attribute options.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface IThumbnailsService extends ID2fsService {
    String getThumbnailUrl(Context context, String objectId) throws Exception;

    List<String> getThumbnailsUrls(Context context, String objectId) throws Exception;

    boolean isProtectedInControlledView(Context context, String objectId, List<Attribute> options) throws Exception;
}
