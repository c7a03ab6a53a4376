/* Stand-in for the D2 core library: a D2 server method. D2 runs its methods on the repository's Java method server;
   there is none here, so start() runs the method class in this process, with the caller's session, and returns its
   result container (keys "code": Integer, 0 when it succeeded, and "message": String). */
package com.emc.d2.api.methods;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class D2Method {
    public static final String CODE = "code";
    public static final String MESSAGE = "message";

    /** Does the work of the method; returns its message. */
    protected abstract String execute(IDfSession session, Map<String, ?> arguments) throws DfException;

    public static Map<String, Object> start(IDfSession session, Class<?> methodClass, Map<String, ?> arguments)
        throws DfException {
        D2Method method;
        try {
            method = (D2Method) methodClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DfException("D2_METHOD_E_CLASS", "Cannot create the D2 method " + methodClass.getName() + ": " + e,
                null, e);
        } catch (ClassCastException e) {
            throw new DfException("D2_METHOD_E_CLASS", methodClass.getName() + " is not a D2 method", null, e);
        }
        Map<String, ?> args = arguments == null ? Collections.<String, Object>emptyMap() : arguments;
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put(MESSAGE, method.execute(session, args));
        result.put(CODE, Integer.valueOf(0));
        return result;
    }
}
