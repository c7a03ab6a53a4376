/*
 * Stand-in for the C6 common library: named DQL statements. getInstance(interface) returns an implementation of the
 * interface whose methods answer their DQL statement: the @DefaultDql text (or the override of the same name in the
 * resource "<interface path>.properties"), with each $value(name) replaced by the parameter annotated
 * @DqlReplace("name"). A parameter named "_dctm_" (a repository object) provides the attributes not given by other
 * parameters (repeating attributes as a quoted list). Tokens left without value become empty.
 */
package com.emc.common.dctm.queries;

import com.emc.common.dctm.annotations.DefaultDql;
import com.emc.common.dctm.annotations.DqlReplace;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DqlManager implements InvocationHandler {

    public static final String DCTM_OBJECT = "_dctm_";
    private static final Pattern VALUE = Pattern.compile("\\$value\\(([^()]*)\\)");
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<Class<?>, Object>();

    private final Class<?> m_interface;
    /** Statement by name: the annotated methods and fields of the interface, then the overrides. */
    private final Map<String, String> m_statements = new HashMap<String, String>();
    /** Statements of the properties resource, by method name. */
    private final Map<String, String> m_overrides = new HashMap<String, String>();

    private DqlManager(Class<?> iface) {
        m_interface = iface;
        for (Field field : iface.getFields()) {
            DefaultDql dql = field.getAnnotation(DefaultDql.class);
            if (dql != null) {
                m_statements.put(field.getName(), dql.value());
            }
        }
        for (Method method : iface.getMethods()) {
            DefaultDql dql = method.getAnnotation(DefaultDql.class);
            if (dql != null && !m_statements.containsKey(method.getName())) {
                m_statements.put(method.getName(), dql.value());
            }
        }
        String resource = iface.getName().replace('.', '/') + ".properties";
        ClassLoader loader = iface.getClassLoader() != null ? iface.getClassLoader() : DqlManager.class.getClassLoader();
        InputStream in = loader.getResourceAsStream(resource);
        if (in != null) {
            Properties overrides = new Properties();
            try {
                try {
                    overrides.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                overrides.clear();
            }
            for (String name : overrides.stringPropertyNames()) {
                m_overrides.put(name, overrides.getProperty(name));
                m_statements.put(name, overrides.getProperty(name));
            }
        }
    }

    /** The statement generator for the interface (one shared instance per interface). */
    public static Object getInstance(Class<?> iface) {
        Object result = INSTANCES.get(iface);
        if (result == null) {
            result = Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface}, new DqlManager(iface));
            INSTANCES.put(iface, result);
        }
        return result;
    }

    public Map<String, String> getStatements() {
        return Collections.unmodifiableMap(m_statements);
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            if (method.getName().equals("equals")) {
                return proxy == args[0];
            } else if (method.getName().equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            return "DqlManager(" + m_interface.getName() + ")";
        }
        DefaultDql annotation = method.getAnnotation(DefaultDql.class);
        String dql = m_overrides.get(method.getName());
        if (dql == null && annotation != null) {
            dql = annotation.value();
        }
        if (dql == null) {
            throw new UnsupportedOperationException("No DQL statement for " + method);
        }
        Map<String, String> values = new HashMap<String, String>();
        IDfTypedObject object = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; args != null && i < args.length; i++) {
            String name = null;
            for (Annotation a : annotations[i]) {
                if (a instanceof DqlReplace) {
                    name = ((DqlReplace) a).value();
                }
            }
            if (DCTM_OBJECT.equals(name) && args[i] instanceof IDfTypedObject) {
                object = (IDfTypedObject) args[i];
            } else if (name != null) {
                values.put(name, format(args[i]));
            }
        }
        return replace(dql, values, object);
    }

    private static String format(Object value) {
        if (value == null) {
            return "";
        } else if (value instanceof IDfId) {
            return ((IDfId) value).getId();
        }
        return value.toString();
    }

    private static String replace(String dql, Map<String, String> values, IDfTypedObject object) throws DfException {
        Matcher m = VALUE.matcher(dql);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(1).trim();
            String value = values.get(name);
            if (value == null && object != null && object.hasAttr(name)) {
                value = attributeValue(object, name);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Single value as is (quotes doubled); repeating values as a quoted list. */
    private static String attributeValue(IDfTypedObject object, String name) throws DfException {
        if (!object.isAttrRepeating(name)) {
            return object.getString(name).replace("'", "''");
        }
        DqlRepeatingValuesList list = new DqlRepeatingValuesList(true);
        for (int i = 0; i < object.getValueCount(name); i++) {
            list.add(object.getRepeatingString(name, i));
        }
        return list.isEmpty() ? "''" : list.toString();
    }
}
