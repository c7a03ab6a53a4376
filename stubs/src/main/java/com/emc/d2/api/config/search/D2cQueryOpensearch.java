/* Stand-in for the D2 core library: the searches asked through OpenSearch (a search term): saved as the user's last
   search, the term as its full-text words (all of them), in all the sysobjects. */
package com.emc.d2.api.config.search;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class D2cQueryOpensearch {
    private D2cQueryOpensearch() {
    }

    /** Saves the search of the term as the search sName ("lastSearch": the user's last search); its id. */
    public static IDfId saveD2QuerySearch(IDfSession session, String sName, String query, boolean allVersions,
            boolean withDescendants) throws DfException {
        List<String> none = new ArrayList<String>();
        return D2cQuery.saveD2QuerySearch(session, sName, null, none, none, none, none, none, none,
                Collections.singletonList("dm_sysobject"), allVersions, "", "", "", "all_words",
                query == null ? "" : query, "", none, withDescendants, false, true, false, false, false,
                new ArrayList<String>(), new ArrayList<String>());
    }
}
