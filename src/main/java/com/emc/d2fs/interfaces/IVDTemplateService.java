/*
 * Declares the VD template calls for one objectId, which throw only D2fsException: setting a
 * template with a parentId, and listing templates as strings.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface IVDTemplateService extends ID2fsService {
    boolean setTemplate(Context context, String objectId, String parentId) throws D2fsException;

    List<String> getTemplates(Context context, String objectId) throws D2fsException;
}
