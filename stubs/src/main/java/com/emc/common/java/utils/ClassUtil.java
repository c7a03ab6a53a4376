/* Stand-in for the C6 common library: class name helpers, caller lookup and classpath search for plugin classes. */
package com.emc.common.java.utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

public final class ClassUtil {

    private static final Object LOCK = new Object();
    /** Fully qualified names of the top level classes found on the classpath, built once on first use. */
    private static Set<String> s_classNames;

    private ClassUtil() {
    }

    // ---------------------------------------------------------------- names

    public static String getBaseClassName(String className) {
        if (className == null) {
            return null;
        }
        return className.substring(className.lastIndexOf('.') + 1);
    }

    public static String getBaseClassName(Class<?> classObject) {
        return classObject == null ? null : getBaseClassName(classObject.getName());
    }

    public static String getBaseClassName(Object object) {
        return object == null ? null : getBaseClassName(object.getClass());
    }

    // ---------------------------------------------------------------- caller

    /**
     * The frame of the method that called the method which uses ClassUtil: frames of ClassUtil and of the class
     * that invokes ClassUtil are skipped (so inherited and overloaded helpers report their real caller).
     */
    private static StackTraceElement getCallingFrame() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        int i = 0;
        while (i < stack.length && stack[i].getClassName().equals(ClassUtil.class.getName())) {
            i++;
        }
        if (i >= stack.length) {
            return null;
        }
        String user = stack[i].getClassName();
        while (i < stack.length && stack[i].getClassName().equals(user)) {
            i++;
        }
        return i < stack.length ? stack[i] : stack[stack.length - 1];
    }

    public static String getCallingBaseClassName() {
        StackTraceElement frame = getCallingFrame();
        return frame == null ? null : getBaseClassName(frame.getClassName());
    }

    public static String getCallingPackageName() {
        StackTraceElement frame = getCallingFrame();
        if (frame == null) {
            return null;
        }
        String className = frame.getClassName();
        int pos = className.lastIndexOf('.');
        return pos == -1 ? "" : className.substring(0, pos);
    }

    public static String getCallingMethodName() {
        StackTraceElement frame = getCallingFrame();
        return frame == null ? null : frame.getMethodName();
    }

    // ---------------------------------------------------------------- loading

    private static ClassLoader getClassLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : ClassUtil.class.getClassLoader();
    }

    /** Loads a class by name with the application class loader (falling back on the library's own loader). */
    public static Class<?> getMigrateClass(String className) throws ClassNotFoundException {
        if (className == null) {
            throw new ClassNotFoundException("null");
        }
        String name = className.trim();
        try {
            return Class.forName(name, true, getClassLoader());
        } catch (ClassNotFoundException e) {
            return Class.forName(name, true, ClassUtil.class.getClassLoader());
        }
    }

    // ---------------------------------------------------------------- classpath search

    /**
     * Names of the classes whose simple name matches the given name ('*' is a wildcard) and that are assignable to
     * the given interface (the interface itself included when its name matches).
     */
    public static Set<String> searchClassesByNameAndInterface(String name, Class<?> interfaceClass) {
        Set<String> result = new LinkedHashSet<String>();
        if (name == null) {
            return result;
        }
        Pattern pattern = Pattern.compile(toRegex(name));
        ClassLoader loader = getClassLoader();
        for (String className : getClassNames()) {
            if (pattern.matcher(getBaseClassName(className)).matches()) {
                Class<?> candidate = load(className, loader);
                if (candidate != null && (interfaceClass == null || interfaceClass.isAssignableFrom(candidate))) {
                    result.add(className);
                }
            }
        }
        return result;
    }

    /** Classes of a package (and of its sub packages when recursive). */
    @SuppressWarnings("rawtypes")
    public static List<Class> getClassesForPackage(String packageName, boolean recursive) {
        List<Class> result = new ArrayList<Class>();
        String prefix = packageName.endsWith(".") ? packageName : packageName + ".";
        ClassLoader loader = getClassLoader();
        for (String className : getClassNames()) {
            if (className.startsWith(prefix) && (recursive || className.indexOf('.', prefix.length()) == -1)) {
                Class<?> c = load(className, loader);
                if (c != null) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    /** Human readable list of the class path entries of a class loader (and of its parents when recursive). */
    public static String getDebugClasspath(ClassLoader classLoader, boolean recursive) {
        StringBuilder sb = new StringBuilder();
        ClassLoader loader = classLoader;
        while (loader != null) {
            sb.append(loader.getClass().getName()).append(System.getProperty("line.separator"));
            for (File entry : getEntries(loader)) {
                sb.append("  ").append(entry.getPath()).append(System.getProperty("line.separator"));
            }
            if (!recursive) {
                break;
            }
            loader = loader.getParent();
        }
        if (classLoader == null || recursive) {
            sb.append("java.class.path").append(System.getProperty("line.separator"));
            for (String path : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                if (path.length() > 0) {
                    sb.append("  ").append(path).append(System.getProperty("line.separator"));
                }
            }
        }
        return sb.toString();
    }

    private static String toRegex(String name) {
        StringBuilder sb = new StringBuilder();
        String[] parts = name.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(".*");
            }
            sb.append(Pattern.quote(parts[i]));
        }
        return sb.toString();
    }

    private static Class<?> load(String className, ClassLoader loader) {
        try {
            return Class.forName(className, false, loader);
        } catch (Throwable e) {
            return null;
        }
    }

    private static List<File> getEntries(ClassLoader loader) {
        List<File> result = new ArrayList<File>();
        if (loader instanceof URLClassLoader) {
            for (URL url : ((URLClassLoader) loader).getURLs()) {
                if ("file".equals(url.getProtocol())) {
                    result.add(ResourceUtil.getFile(url));
                }
            }
        }
        return result;
    }

    private static Set<String> getClassNames() {
        synchronized (LOCK) {
            if (s_classNames == null) {
                Set<File> entries = new LinkedHashSet<File>();
                for (ClassLoader loader = getClassLoader(); loader != null; loader = loader.getParent()) {
                    entries.addAll(getEntries(loader));
                }
                for (String path : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                    if (path.length() > 0) {
                        entries.add(new File(path));
                    }
                }
                // directories holding this library's classes (e.g. WEB-INF/classes) when not listed above
                addCodeSource(entries, ClassUtil.class);
                Set<String> names = new TreeSet<String>();
                for (File entry : entries) {
                    scan(entry, names);
                }
                s_classNames = names;
            }
            return s_classNames;
        }
    }

    private static void addCodeSource(Set<File> entries, Class<?> c) {
        try {
            URL location = c.getProtectionDomain().getCodeSource().getLocation();
            if (location != null && "file".equals(location.getProtocol())) {
                File file = ResourceUtil.getFile(location);
                entries.add(file);
                // a WEB-INF/classes folder: its sibling lib folder holds the plugin jars
                File lib = new File(file.getParentFile(), "lib");
                File[] jars = file.isDirectory() && lib.isDirectory() ? lib.listFiles() : null;
                if (jars != null) {
                    for (File jar : jars) {
                        if (jar.getName().endsWith(".jar")) {
                            entries.add(jar);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            // no code source available
        }
    }

    private static void scan(File entry, Set<String> names) {
        if (entry.isDirectory()) {
            scanDirectory(entry, "", names);
        } else if (entry.isFile() && (entry.getName().endsWith(".jar") || entry.getName().endsWith(".zip"))) {
            JarFile jar = null;
            try {
                jar = new JarFile(entry);
                Enumeration<JarEntry> jarEntries = jar.entries();
                while (jarEntries.hasMoreElements()) {
                    addClassName(jarEntries.nextElement().getName(), names);
                }
            } catch (IOException e) {
                // unreadable archive: skipped
            } finally {
                if (jar != null) {
                    try {
                        jar.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
        }
    }

    private static void scanDirectory(File directory, String path, Set<String> names) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanDirectory(file, path + file.getName() + "/", names);
            } else {
                addClassName(path + file.getName(), names);
            }
        }
    }

    private static void addClassName(String path, Set<String> names) {
        if (path.endsWith(".class") && path.indexOf('$') == -1 && !path.startsWith("META-INF/")
                && !path.endsWith("module-info.class") && !path.endsWith("package-info.class")) {
            names.add(path.substring(0, path.length() - 6).replace('/', '.'));
        }
    }
}
