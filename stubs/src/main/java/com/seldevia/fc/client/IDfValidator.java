/* Stand-in for DFC (Documentum Foundation Classes): the data dictionary rules of a type or object: value assistance of
   its attributes, the attributes a value assistance depends on, validation of the values. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfProperties;

public interface IDfValidator {
    IDfValueAssistance getValueAssistance(String attrName, IDfProperties dependentValues) throws DfException;

    IDfProperties getValueAssistanceDependencies(String attrName) throws DfException;

    void validateAll(IDfProperties attrValues, boolean stopAtFirstError) throws DfException;
}
