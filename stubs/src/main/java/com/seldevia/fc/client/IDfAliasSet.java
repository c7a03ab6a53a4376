/* Stand-in for DFC (Documentum Foundation Classes): an alias set (dm_alias_set): named aliases with values and
   descriptions. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfAliasSet extends IDfPersistentObject {
    int getAliasCount() throws DfException;

    String getAliasName(int index) throws DfException;

    String getAliasDescription(int index) throws DfException;
}
