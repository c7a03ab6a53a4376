/* Stand-in for the C6 common library: the type-based object class of the c6_method_return type (class= on the type in
   the repository data file): the parameters are the repeating attributes parameter_name / parameter_value. */
package com.emc.common.dctm.methods;

import com.seldevia.fc.client.DfPersistentObject;
import com.seldevia.fc.common.DfException;

public class DfC6MethodReturn extends DfPersistentObject implements IC6MethodReturn {

    public void addParameter(String name, String value) throws DfException {
        if (name == null || name.length() == 0) {
            throw new DfException("The parameter of a method return needs a name");
        }
        int index = findString(PARAMETER_NAME, name);
        if (index >= 0) {
            setRepeatingString(PARAMETER_VALUE, index, value);
        } else {
            appendString(PARAMETER_NAME, name);
            appendString(PARAMETER_VALUE, value);
        }
    }
}
