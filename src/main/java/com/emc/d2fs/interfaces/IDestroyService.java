/*
 * Declares removal of one object or a list of objects, each call taking Attribute options and
 * returning a Destroyresult, plus a check of whether a dialog is needed before removing an object.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.destroyresult.Destroyresult;

import java.util.List;

public interface IDestroyService extends ID2fsService {
    Destroyresult destroy(Context context, String objectId, List<Attribute> attributes) throws Exception;
    Destroyresult destroyAll(Context context, List<String> objectIds, List<Attribute> attributes) throws Exception;
    boolean isDialogRequired(Context context, String objectId) throws Exception;
}
