/* Stand-in for the D2 core library: a category of saved searches (a d2c_query_category folder), private or public,
   readable by the groups named in its repeating reader_groups (none: by all when public). */
package com.emc.d2.api.config.search;

import com.seldevia.fc.common.DfException;

import java.util.List;

public interface ID2cQueryCategory {
    String D2C_QUERY_CATEGORY = "d2c_query_category";
    String IS_PUBLIC = "is_public";
    String READER_GROUPS = "reader_groups";

    boolean isPublic() throws DfException;

    void setPublic(boolean isPublic) throws DfException;

    void setObjectName(String name) throws DfException;

    void setTitle(String title) throws DfException;

    void setOwnerName(String owner) throws DfException;

    void link(String folderSpec) throws DfException;

    void save() throws DfException;

    /** The groups that may read the category (replaces them; applied to its permissions by initACL). */
    void setReaderGroupsNames(List<String> groupNames) throws DfException;

    List<String> getReaderGroupsNames() throws DfException;

    /** Sets the permissions of the saved category from its kind: private, readable by none but its owner; public,
        readable by its reader groups, or by all without reader groups (saved). */
    void initACL() throws DfException;
}
