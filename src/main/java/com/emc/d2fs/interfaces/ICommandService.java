/*
 * Declares a single check of whether a named command may run in a Context, given extra Attribute
 * parameters.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface ICommandService {
    public boolean isCommandAllowed(Context context, String commandName, List<Attribute> extraParameters) throws Exception;
}
