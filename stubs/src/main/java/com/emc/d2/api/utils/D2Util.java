/* Stand-in for the D2 core library: helpers: the formats known by file extension, $-value replacement. */
package com.emc.d2.api.utils;

import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class D2Util {
    private D2Util() {
    }

    /** File extension (lower case) -> name of the repository format (dm_format.dos_extension; the first format by name
        wins when several share an extension). */
    public static Map<String, String> getFormats(IDfSession session) throws DfException {
        Map<String, String> result = new HashMap<String, String>();
        IDfQuery query = new DfQuery();
        query.setDQL("select name, dos_extension from dm_format order by name");
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (col.next()) {
                String extension = col.getString("dos_extension");
                if (extension != null && extension.trim().length() > 0) {
                    String key = extension.trim().toLowerCase(Locale.ENGLISH);
                    if (!result.containsKey(key)) {
                        result.put(key, col.getString("name"));
                    }
                }
            }
        } finally {
            col.close();
        }
        return result;
    }

    /** Replaces the $-values of the text with the values of the object (quotes doubled when isDql). */
    public static String replaceDollarValue(String text, IDfSysObject object, boolean isDql) {
        return isDql ? D2DollarReplace.getStringForDql(text, object) : D2DollarReplace.getString(text, (Object) object);
    }
}
