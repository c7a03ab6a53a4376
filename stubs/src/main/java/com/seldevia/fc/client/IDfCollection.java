/* Stand-in for DFC (Documentum Foundation Classes): the rows of a query result, read with next(); the current row's
   columns are read through the IDfTypedObject getters. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfCollection extends IDfTypedObject {
    boolean next() throws DfException;

    void close() throws DfException;

    IDfTypedObject getTypedObject() throws DfException;
}
