/* Stand-in for the D2 core library: a category of saved searches (a d2c_query_category folder), private or public. */
package com.emc.d2.api.config.search;

import com.seldevia.fc.common.DfException;

public interface ID2cQueryCategory {
    String D2C_QUERY_CATEGORY = "d2c_query_category";
    String IS_PUBLIC = "is_public";

    boolean isPublic() throws DfException;
}
