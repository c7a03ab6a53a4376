/* Stand-in for the C6 common library: a c6_method_return object, the parameters handed to a server method through the
   repository (the caller stores them and passes the object's id to the method, e.g. as "-method_return_id"). */
package com.emc.common.dctm.methods;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;

public interface IC6MethodReturn extends IDfPersistentObject {
    String C6_METHOD_RETURN = "c6_method_return";
    /** Repeating string attributes holding the parameters, name i with value i. */
    String PARAMETER_NAME = "parameter_name";
    String PARAMETER_VALUE = "parameter_value";

    /** Sets the parameter (its value replaced when it is already there); kept when the object is saved. */
    void addParameter(String name, String value) throws DfException;
}
