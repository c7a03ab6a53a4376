/* Stand-in for the D2 core library: raises the D2 failures and warnings named by a message key (messages of the bundle
   com.emc.d2.api.exceptions.MessageException, see D2ServiceMessageException). */
package com.emc.d2.api.utils;

import com.emc.d2.api.exceptions.D2FailureServiceException;
import com.emc.d2.api.exceptions.D2WarningServiceException;

import java.util.Locale;

public final class D2ExceptionUtil {
    private D2ExceptionUtil() {
    }

    public static void throwD2FailureServiceException(Locale locale, String key, Object[] arguments) {
        throw new D2FailureServiceException(locale, key, arguments);
    }

    public static void throwD2WarningServiceException(Locale locale, String key, Object[] arguments) {
        throw new D2WarningServiceException(locale, key, arguments);
    }
}
