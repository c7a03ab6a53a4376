/* Stand-in for the D2 core library: the document set switch of a configuration type, telling which configurations of
   that type apply to an object (by document set) and a user (by context: user or group). */
package com.emc.d2.api.config.documentset;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;

import java.util.Collection;
import java.util.List;

public interface ID2DocumentSetSwitch {
    String D2_DOCUMENTSET_SWITCH = "d2_documentset_switch";
    String D2_DOCUMENTSET = "d2_documentset";
    /** Repeating, parallel: for each row, the document set (empty: any object), the context (empty: anybody) and the configuration. */
    String DOCUMENTSET_NAME = "documentset_name";
    String CONTEXT_NAME = "context_name";
    String CONFIG_NAME = "config_name";
    /** Of a d2_documentset: the DQL qualification its objects match, e.g. "dm_document where a_status = 'Draft'". */
    String DQL_QUALIFICATION = "dql_qualification";

    /**
     * The configuration names of the rows matching the object (null: rows of any document set) and the user
     * (member of the context group, or the context itself); userGroups may give the user's groups (null: read them).
     */
    List<String> findValidConfigNames(IDfPersistentObject object, String userName, Collection<String> userGroups)
            throws DfException;

    /** Whether no row of the switch names a configuration. */
    boolean isEmpty();

    /**
     * The document set of the first row naming a configuration that matches the object and the user (null: the
     * session's), "" when that row takes any object; null when no row matches. The rows are not restricted by
     * application here: applicationName does not change the result.
     */
    String findValidDocumentSetName(IDfPersistentObject object, String userName, String applicationName)
            throws DfException;

    /** The configurations of the default rows (any object, anybody), in the switch's order (a new list). */
    List<String> getDefaultConfigNames();
}
