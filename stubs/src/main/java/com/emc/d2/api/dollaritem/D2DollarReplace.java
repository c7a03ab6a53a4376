/* Stand-in for the D2 core library: replaces the $-values of a text (see D2DollarProcessor for the $-values known)
   with the values of an object, a map of named values or a data resolver; the DQL variants double the quotes of the
   values. Unknown $-values stay. */
package com.emc.d2.api.dollaritem;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;

import java.util.Map;

public final class D2DollarReplace {
    public static final String PROCESSOR_PREFIX = D2DollarProcessor.PROCESSOR_PREFIX;

    private D2DollarReplace() {
    }

    public static String getString(String text, IDfPersistentObject object) throws DfException {
        return getString(text, new D2DollarDataResolver(object == null ? null : object.getSession(), object));
    }

    public static String getString(String text, D2DollarDataResolver resolver) {
        return replace(text, resolver, false);
    }

    /** data: a repository object or query row, a map of named values, a data resolver; anything else: no data. */
    public static String getString(String text, Object data) {
        return replace(text, toResolver(data), false);
    }

    /** As getString(text, data), for a DQL text: the quotes of the values are doubled. */
    public static String getStringForDql(String text, Object data) {
        return replace(text, toResolver(data), true);
    }

    private static String replace(String text, D2DollarDataResolver resolver, boolean isDql) {
        if (text == null || text.indexOf('$') < 0) {
            return text;
        }
        return new D2DollarProcessor(text, resolver).getString(isDql);
    }

    @SuppressWarnings("unchecked")
    private static D2DollarDataResolver toResolver(Object data) {
        if (data instanceof D2DollarDataResolver) {
            return (D2DollarDataResolver) data;
        } else if (data instanceof IDfTypedObject) {
            return new D2DollarDataResolver(((IDfTypedObject) data).getSession(), (IDfTypedObject) data);
        }
        D2DollarDataResolver resolver = new D2DollarDataResolver();
        if (data instanceof Map<?, ?>) {
            resolver.putAll((Map<String, ?>) data);
        }
        return resolver;
    }
}
