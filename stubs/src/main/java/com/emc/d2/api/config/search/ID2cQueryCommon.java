/* Stand-in for the D2 core library: what the D2 searches (saved, public and last searches) have in common: the
   searched types, the columns shown, the sort order and whether the search is public. */
package com.emc.d2.api.config.search;

import com.emc.d2.api.preferences.DqlOrder;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.List;
import java.util.Map;

public interface ID2cQueryCommon extends IDfSysObject {
    /** The columns of the results (a new list; empty: the user's default columns). */
    List<String> getColNames() throws DfException;

    /** The searched types (dm_sysobject when the search names none). */
    List<String> getSearchedTypes() throws DfException;

    /** The sort order (its attribute is null when the search has none). */
    DqlOrder getDqlOrder() throws DfException;

    boolean isPublic() throws DfException;

    /** Whether this is the last search of its owner (named "lastSearch"). */
    boolean isLastSearch() throws DfException;

    /** The values the search was made with (query forms: the form's values, several values as a List; other
        searches: their values saved by name), a new map. */
    Map<String, Object> getQueryParameters() throws DfException;
}
