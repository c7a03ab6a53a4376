/* Stand-in for DFC (Documentum Foundation Classes): checks in checked-out sysobjects (see IDfCheckinNode). */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;

public interface IDfCheckinOperation extends IDfOperation {
    IDfOperationNode add(Object object) throws DfException;
}
