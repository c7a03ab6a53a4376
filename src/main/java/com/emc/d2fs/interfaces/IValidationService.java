/*
 * Declares validation checks under a Context that throw only D2fsException. There is a uniqueness
 * check on one attribute of an object type, and constraint checks that return Attribute lists for
 * an object's attributes or for an object type.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface IValidationService extends ID2fsService {
    boolean checkUniqueness(Context context, String objectType, String attribute) throws D2fsException;

    List<Attribute> checkAttributesConstraints(Context context, String objectId, List<Attribute> attributes) throws D2fsException;

    List<Attribute> checkObjectConstraints(Context context, String objectType) throws D2fsException;
}
