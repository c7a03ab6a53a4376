/*
 * Stand-in for the C6 common library: a properties based resource bundle (a Properties table) merged from several
 * files: base name, then _language, _language_COUNTRY, _language_COUNTRY_variant (the more specific wins).
 * getAllBundle() also merges every copy found on the classpath (plugins ship their own copies).
 * getBundle() raises MissingResourceException when no file exists; getString() raises it for a missing key.
 */
package com.emc.common.java.bundles;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class MultiResourceBundle extends Properties {

    private static final long serialVersionUID = 1L;
    private static final Map<String, MultiResourceBundle> CACHE = new ConcurrentHashMap<String, MultiResourceBundle>();

    private final String m_baseName;
    private final Locale m_locale;

    protected MultiResourceBundle(String baseName, Locale locale) {
        m_baseName = baseName;
        m_locale = locale;
    }

    public String getBaseName() {
        return m_baseName;
    }

    public Locale getLocale() {
        return m_locale;
    }

    /** The value of the key; MissingResourceException when the key is absent. */
    public String getString(String key) {
        String value = getProperty(key);
        if (value == null) {
            throw new MissingResourceException("Can't find resource for bundle " + m_baseName + ", key " + key,
                    getClass().getName(), key);
        }
        return value;
    }

    /** The value of the key, or the default value when the key is absent. */
    public String getString(String key, String defaultValue) {
        String value = getProperty(key);
        return value == null ? defaultValue : value;
    }

    // ---------------------------------------------------------------- factories

    public static MultiResourceBundle getBundle(String baseName) {
        return getBundle(baseName, Locale.getDefault());
    }

    public static MultiResourceBundle getBundle(String baseName, Locale locale) {
        return getBundle(baseName, locale, null);
    }

    public static MultiResourceBundle getBundle(String baseName, Locale locale, ClassLoader classLoader) {
        return load(baseName, locale, false, true, classLoader);
    }

    /**
     * Merges every copy of the bundle found on the classpath. withDefault: whether the files without locale suffix
     * are merged (under the localized ones).
     */
    public static MultiResourceBundle getAllBundle(String baseName, Locale locale, boolean withDefault,
            ClassLoader classLoader) {
        return load(baseName, locale, true, withDefault, classLoader);
    }

    /** Forgets the loaded bundles (files are read again on next use). */
    public static void clearCache() {
        CACHE.clear();
    }

    private static MultiResourceBundle load(String baseName, Locale locale, boolean all, boolean withDefault,
            ClassLoader classLoader) {
        if (baseName == null) {
            throw new NullPointerException("baseName");
        }
        Locale loc = locale == null ? Locale.getDefault() : locale;
        ClassLoader loader = classLoader;
        if (loader == null) {
            loader = Thread.currentThread().getContextClassLoader();
        }
        if (loader == null) {
            loader = MultiResourceBundle.class.getClassLoader();
        }
        String cacheKey = baseName + '|' + loc + '|' + all + '|' + withDefault + '|' + System.identityHashCode(loader);
        MultiResourceBundle result = CACHE.get(cacheKey);
        if (result != null) {
            return result;
        }
        result = new MultiResourceBundle(baseName, loc);
        boolean found = false;
        for (String resourceName : candidates(baseName, loc, withDefault)) {
            for (URL url : find(loader, resourceName, all)) {
                try {
                    result.putAll(read(url));
                    found = true;
                } catch (IOException e) {
                    // unreadable file: skipped
                }
            }
        }
        if (!found) {
            throw new MissingResourceException("Can't find bundle for base name " + baseName + ", locale " + loc,
                    baseName + "_" + loc, "");
        }
        CACHE.put(cacheKey, result);
        return result;
    }

    private static List<String> candidates(String baseName, Locale locale, boolean withDefault) {
        String path = baseName.replace('.', '/');
        List<String> result = new ArrayList<String>();
        if (withDefault) {
            result.add(path + ".properties");
        }
        if (locale.getLanguage().length() > 0) {
            result.add(path + "_" + locale.getLanguage() + ".properties");
            if (locale.getCountry().length() > 0) {
                result.add(path + "_" + locale.getLanguage() + "_" + locale.getCountry() + ".properties");
                if (locale.getVariant().length() > 0) {
                    result.add(path + "_" + locale.getLanguage() + "_" + locale.getCountry() + "_"
                            + locale.getVariant() + ".properties");
                }
            }
        }
        return result;
    }

    private static List<URL> find(ClassLoader loader, String resourceName, boolean all) {
        List<URL> result = new ArrayList<URL>();
        if (all) {
            try {
                Enumeration<URL> urls = loader.getResources(resourceName);
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    if (!result.contains(url)) {
                        result.add(url);
                    }
                }
            } catch (IOException e) {
                return result;
            }
            // classpath order gives the first copy the priority: merge it last
            Collections.reverse(result);
        } else {
            URL url = loader.getResource(resourceName);
            if (url != null) {
                result.add(url);
            }
        }
        return result;
    }

    /** Reads a properties file as UTF-8 when its bytes are valid UTF-8, else as ISO-8859-1. */
    private static Properties read(URL url) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = url.openStream();
        try {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
        } finally {
            in.close();
        }
        byte[] bytes = buffer.toByteArray();
        Properties properties = new Properties();
        try {
            String text = Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
            properties.load(new StringReader(text));
        } catch (CharacterCodingException e) {
            properties.load(new ByteArrayInputStream(bytes));
        }
        return properties;
    }
}
