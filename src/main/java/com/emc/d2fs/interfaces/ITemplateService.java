/*
 * Declares template selection per object type under a Context: a setter that returns a boolean, a
 * list of Template, and a check on whether an object may have no content.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.template.Template;

import java.util.List;

public interface ITemplateService extends ID2fsService {

    boolean setTemplate(Context context, String type, String template) throws D2fsException;

    List<Template> getTemplates(Context context, String type) throws Exception;

    boolean isNoContentAuthorized(Context context, String objectId) throws D2fsException;
}
