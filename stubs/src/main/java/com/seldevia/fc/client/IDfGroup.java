/* Stand-in for DFC (Documentum Foundation Classes): a repository group (dm_group). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfGroup extends IDfPersistentObject {
    String getGroupAdmin() throws DfException;
}
