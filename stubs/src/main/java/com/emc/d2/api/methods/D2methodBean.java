/* Stand-in for the D2 core library: the result of a D2 server method: its code ("0" when it succeeded) and message. */
package com.emc.d2.api.methods;

import java.io.Serializable;

public class D2methodBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String m_code;
    private final String m_message;

    public D2methodBean(String code, String message) {
        m_code = code;
        m_message = message;
    }

    public String getCode() {
        return m_code;
    }

    public String getMessage() {
        return m_message;
    }
}
