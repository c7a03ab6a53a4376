/*
 * Stand-in for the C6 common library: base of the library's exceptions (unchecked: the callers catch them around
 * calls that do not declare them, and test DfExceptions against them through an Object cast). The localized message and
 * title come from the bundle "<package of the exception>.MessageException", keys "<SimpleName>" and
 * "<SimpleName>_title" (MessageFormat arguments); without bundle or key the class name is used.
 */
package com.emc.common.dctm.exceptions;

import com.emc.common.java.bundles.MultiResourceBundle;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;

public class C6Exception extends RuntimeException implements IC6Exception {

    private static final long serialVersionUID = 1L;

    private String m_title;
    private String m_message;

    public C6Exception() {
        super();
    }

    public C6Exception(String message) {
        super(message);
        m_message = message;
    }

    /** Resolves the message and the title of this exception for the locale. */
    protected void initException(Locale locale, Object[] arguments) {
        String key = getClass().getSimpleName();
        String packageName = getClass().getPackage() == null ? "" : getClass().getPackage().getName() + ".";
        String message = null;
        String title = null;
        try {
            MultiResourceBundle bundle = MultiResourceBundle.getBundle(packageName + "MessageException",
                    locale == null ? Locale.getDefault() : locale);
            message = bundle.getProperty(key);
            title = bundle.getProperty(key + "_title");
        } catch (MissingResourceException e) {
            // no bundle: defaults below
        }
        if (message == null) {
            message = key;
        } else if (arguments != null && arguments.length > 0) {
            message = MessageFormat.format(message.replace("'", "''"), arguments);
        }
        m_message = message;
        m_title = title == null ? key : title;
    }

    protected void setMessage(String message) {
        m_message = message;
    }

    @Override
    public String getMessage() {
        return m_message != null ? m_message : super.getMessage();
    }

    @Override
    public String getLocalizedMessage() {
        return getMessage();
    }

    public String getTitle() {
        return m_title != null ? m_title : getClass().getSimpleName();
    }
}
