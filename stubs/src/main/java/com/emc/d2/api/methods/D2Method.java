/* Stand-in for the D2 core library: a D2 server method. D2 runs its methods on the repository's Java method server;
   there is none here, so start() runs the method class in this process and returns its result container (keys
   "code": Integer, 0 when it succeeded, and "message": String): with the caller's session, or, when launched
   asynchronously, on a thread of its own with a private session of the caller's user (the container then tells that
   the method was started). The method service runs a method through ID2Method.execute: its arguments are read from
   the argument parser by the names the method declares (getArgumentNames, plus the common -docbase_name, -user_name,
   -id, -job_id, -locale). startWithCallerInfo runs a method on an object for the caller: its arguments are the object
   (-id) and who called it (-user_name, -docbase_name). */
package com.emc.d2.api.methods;

import com.emc.common.java.utils.ArgumentParser;
import com.emc.d2.api.D2Session;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class D2Method implements ID2Method {
    public static final String CODE = "code";
    public static final String MESSAGE = "message";
    /** Arguments every method may be given by the method service. */
    private static final String[] COMMON_ARGUMENTS = {"-docbase_name", "-user_name", "-id", "-job_id", "-locale"};
    private static final Logger LOG = Logger.getLogger(D2Method.class.getName());

    /** Does the work of the method; returns its message. */
    protected abstract String execute(IDfSession session, Map<String, ?> arguments) throws DfException;

    /** The names of the arguments the method reads (besides the common ones). */
    protected String[] getArgumentNames() {
        return new String[0];
    }

    public D2methodBean execute(IDfSession session, IDfSysObject job, Locale locale, ArgumentParser argumentParser)
        throws DfException {
        Map<String, Object> arguments = new LinkedHashMap<String, Object>();
        for (String[] names : new String[][] {COMMON_ARGUMENTS, getArgumentNames()}) {
            for (String name : names) {
                String value = argumentParser == null ? null : argumentParser.getStringArgument(name, null);
                if (value != null) {
                    arguments.put(name, value);
                }
            }
        }
        return new D2methodBean("0", execute(session, arguments));
    }

    public static Map<String, Object> start(IDfSession session, Class<?> methodClass, Map<String, ?> arguments)
        throws DfException {
        D2Method method = newMethod(methodClass);
        Map<String, ?> args = arguments == null ? Collections.<String, Object>emptyMap() : arguments;
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put(MESSAGE, method.execute(session, args));
        result.put(CODE, Integer.valueOf(0));
        return result;
    }

    /** Runs the method now (launchAsync false: as start(session, methodClass, arguments)) or on a thread of its own
        with a private session of the caller's user (launchAsync true; failures are logged). */
    public static Map<String, Object> start(IDfSession session, Class<?> methodClass, boolean launchAsync,
        Map<String, ?> arguments) throws DfException {
        if (!launchAsync) {
            return start(session, methodClass, arguments);
        }
        final D2Method method = newMethod(methodClass);
        final Map<String, Object> args = new LinkedHashMap<String, Object>();
        if (arguments != null) {
            args.putAll(arguments);
        }
        final IDfSession privateSession = D2Session.getPrivateSession(session);
        final String name = methodClass.getName();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    LOG.fine(name + ": " + method.execute(privateSession, args));
                } catch (Throwable e) {
                    LOG.log(Level.WARNING, "The D2 method " + name + " failed", e);
                } finally {
                    privateSession.getSessionManager().release(privateSession);
                }
            }
        }, "D2Method " + methodClass.getSimpleName());
        thread.setDaemon(true);
        thread.start();
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put(MESSAGE, "Started " + name);
        result.put(CODE, Integer.valueOf(0));
        return result;
    }

    /** Runs the method on the object for the session's user: wait TRUE (or null) runs it now in the caller's session
        and returns its result; FALSE starts it on a thread of its own (see start(session, methodClass, true, args)). */
    public static Map<String, Object> startWithCallerInfo(IDfSession session, Class<?> methodClass, Boolean wait,
        IDfId objectId) throws DfException {
        Map<String, Object> arguments = new LinkedHashMap<String, Object>();
        arguments.put("-id", objectId);
        arguments.put("-user_name", session.getLoginUserName());
        arguments.put("-docbase_name", session.getDocbaseName());
        return start(session, methodClass, wait != null && !wait.booleanValue(), arguments);
    }

    private static D2Method newMethod(Class<?> methodClass) throws DfException {
        try {
            return (D2Method) methodClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DfException("D2_METHOD_E_CLASS", "Cannot create the D2 method " + methodClass.getName() + ": " + e,
                null, e);
        } catch (ClassCastException e) {
            throw new DfException("D2_METHOD_E_CLASS", methodClass.getName() + " is not a D2 method", null, e);
        }
    }
}
