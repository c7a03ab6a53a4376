/*
 * Condition that is true when the first selected object has at least one alias. Dictionary
 * archives are checked through the alias nodes of their parsed XML, and any other object is
 * treated as a dictionary and checked through its alias count.
 */
package com.emc.d2fs.dctm.ui.conditions.dictionary;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * check if the dectionary or dictionary archive has an alias or not
 * 
 *         d2_dictionary
 */
public final class HasAlias implements ICondition {

    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
        IDfPersistentObject pObj = context.getFirstObject();
        // A null object fails instanceof and so falls through to the dictionary branch, where the
        // null check returns false.
        if (pObj instanceof ID2DictionaryArchive) {
            ID2DictionaryArchive archive = (ID2DictionaryArchive)pObj;
            if ((archive != null) && (archive.getXmlParser().getAliasNodes().size() > 0)) {
                return true;
            }
            return false;
        }
        // Any object that is not an archive must be a dictionary, or this cast throws
        // ClassCastException.
        ID2Dictionary dictionary = (ID2Dictionary)pObj;
        if ((dictionary != null) && (dictionary.getAliasCount() > 0)) {
            return true;
        }
        return false;
    }
}
