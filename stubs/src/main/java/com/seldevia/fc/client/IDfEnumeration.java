/* Stand-in for DFC (Documentum Foundation Classes): an enumeration of entries (network locations...). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfEnumeration {
    boolean hasMoreElements() throws DfException;

    Object nextElement() throws DfException;
}
