/*
 * Declares property access for one object, found by objectId under a Context: a Dump of it, a save
 * of Attribute values that returns a String, and a read that takes attribute names as strings.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.dump.Dump;

import java.util.List;

public interface IPropertyService extends ID2fsService {
    Dump dump(Context context, String objectId) throws Exception;

    String saveProperties(Context context, String objectId, List<Attribute> attributes) throws Exception;

    List<Attribute> getProperties(Context context, String objectId, List<String> attributes) throws Exception;
}
