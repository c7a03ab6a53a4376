/* Stand-in for the D2 core library: a uniqueness check (D2 uniqueness configuration) failed: another object already
   has the values; the message is the name of that duplicate. */
package com.emc.d2.api.exceptions;

import com.emc.common.dctm.exceptions.C6Exception;

public class D2UniquenessCheckFailureException extends C6Exception {
    private static final long serialVersionUID = 1L;

    /** duplicateName: the object_name of the object that already has the values. */
    public D2UniquenessCheckFailureException(String duplicateName) {
        super(duplicateName);
    }
}
