/* Stand-in for DFS (Documentum Foundation Services) data model: the content options a download profile carries (only passed along here). */
package com.emc.documentum.fs.datamodel.core.profiles;

import java.io.Serializable;

public class ContentProfile implements Serializable {
    private static final long serialVersionUID = 1L;
}
