/* Stand-in for the C6 common library: attribute value mapping (the displayed value of an attribute value of a type). */
package com.emc.common.dctm.queries;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public interface IDfMapping {

    /** The mapped (displayed) value of the attribute value for the type, or the value itself when not mapped. */
    String getMappingValue(IDfSession session, String typeName, String attrName, String value) throws DfException;
}
