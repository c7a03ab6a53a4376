/* Stand-in for DFC (Documentum Foundation Classes), internal: a dm_alias_set object. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfAliasSet extends DfPersistentObject implements IDfAliasSet {
    public int getAliasCount() throws DfException {
        return getValueCount("alias_name");
    }

    public String getAliasName(int index) throws DfException {
        return getRepeatingString("alias_name", index);
    }

    /** The description of an alias (empty when none was given). */
    public String getAliasDescription(int index) throws DfException {
        return index < getValueCount("alias_description") ? getRepeatingString("alias_description", index) : "";
    }
}
