/* Stand-in for the D2 core library, internal: base of the failures and warnings D2 raises by message key (see
   D2ExceptionUtil): the message is "<key>" of the bundle com.emc.d2.api.exceptions.MessageException (MessageFormat
   arguments), the title "<key>_title", else the title of the exception class; the key itself when the bundle lacks
   it. */
package com.emc.d2.api.exceptions;

import com.emc.common.dctm.exceptions.C6Exception;
import com.emc.common.java.bundles.MultiResourceBundle;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;

public abstract class D2ServiceMessageException extends C6Exception {
    private static final long serialVersionUID = 1L;
    private final String m_key;
    private String m_messageTitle;

    protected D2ServiceMessageException(Locale locale, String key, Object[] arguments) {
        super(key);
        m_key = key;
        String message = null;
        try {
            MultiResourceBundle bundle = MultiResourceBundle.getBundle(D2ServiceMessageException.class.getPackage()
                .getName() + ".MessageException", locale == null ? Locale.getDefault() : locale);
            message = bundle.getString(key, null);
            m_messageTitle = bundle.getString(key + "_title", bundle.getString(getClass().getSimpleName() + "_title",
                null));
        } catch (MissingResourceException e) {
            // no bundle: the key stands for the message
        }
        if (message != null && arguments != null && arguments.length > 0) {
            message = MessageFormat.format(message.replace("'", "''"), arguments);
        }
        setMessage(message == null ? key : message);
    }

    /** The message key. */
    public String getKey() {
        return m_key;
    }

    @Override
    public String getTitle() {
        return m_messageTitle != null ? m_messageTitle : super.getTitle();
    }
}
