/* Stand-in for the C6 common library: classpath resource lookup (missing resources raise MissingResourceException). */
package com.emc.common.java.utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;

public final class ResourceUtil {

    private ResourceUtil() {
    }

    static ClassLoader getClassLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : ResourceUtil.class.getClassLoader();
    }

    private static String normalizeName(String name) {
        String result = name.replace('\\', '/');
        while (result.startsWith("/")) {
            result = result.substring(1);
        }
        return result;
    }

    public static URL getResource(String name) {
        if (name == null) {
            throw new MissingResourceException("No resource name", ResourceUtil.class.getName(), "");
        }
        String resourceName = normalizeName(name);
        URL result = getClassLoader().getResource(resourceName);
        if (result == null) {
            result = ResourceUtil.class.getClassLoader().getResource(resourceName);
        }
        if (result == null) {
            throw new MissingResourceException("Resource not found: " + name, ResourceUtil.class.getName(), name);
        }
        return result;
    }

    /** Every copy of the resource on the classpath (plugins may ship their own), in classpath order. */
    public static List<URL> getResources(String name) {
        List<URL> result = new ArrayList<URL>();
        if (name != null) {
            try {
                Enumeration<URL> urls = getClassLoader().getResources(normalizeName(name));
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    if (!result.contains(url)) {
                        result.add(url);
                    }
                }
            } catch (IOException e) {
                throw new MissingResourceException(e.getMessage(), ResourceUtil.class.getName(), name);
            }
        }
        if (result.isEmpty()) {
            throw new MissingResourceException("Resource not found: " + name, ResourceUtil.class.getName(), name);
        }
        return result;
    }

    /** Maps container specific jar protocols (wsjar, zip, vfszip) to the standard jar: form. */
    public static URL normalizeURL(URL url) {
        if (url == null) {
            return null;
        }
        String protocol = url.getProtocol();
        if ("wsjar".equals(protocol) || "zip".equals(protocol) || "vfszip".equals(protocol)) {
            String file = url.getFile();
            if (!file.startsWith("file:")) {
                file = "file:" + file;
            }
            if (file.indexOf("!/") == -1) {
                int pos = file.indexOf(".jar/");
                if (pos != -1) {
                    file = file.substring(0, pos + 4) + "!" + file.substring(pos + 4);
                }
            }
            try {
                return new URL("jar:" + file);
            } catch (MalformedURLException e) {
                return url;
            }
        }
        return url;
    }

    public static File getFile(URL url) {
        if (url == null) {
            return null;
        }
        try {
            return new File(url.toURI());
        } catch (URISyntaxException e) {
            return decodedFile(url);
        } catch (IllegalArgumentException e) {
            return decodedFile(url);
        }
    }

    private static File decodedFile(URL url) {
        try {
            return new File(URLDecoder.decode(url.getPath(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new File(url.getPath());
        }
    }
}
