/* Stand-in for DFC (Documentum Foundation Classes): the DFC settings (dfc.properties on the classpath, overridden by
   system properties); here the global registry connection, which defaults to the stand-in's first docbase. */
package com.seldevia.fc.common;

import com.seldevia.fc.client.DfRepository;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public final class DfPreferences {
    private static DfPreferences s_instance;

    private final Properties m_properties = new Properties();

    private DfPreferences() {
        InputStream in = Thread.currentThread().getContextClassLoader() != null
            ? Thread.currentThread().getContextClassLoader().getResourceAsStream("dfc.properties")
            : DfPreferences.class.getClassLoader().getResourceAsStream("dfc.properties");
        if (in != null) {
            try {
                m_properties.load(in);
                in.close();
            } catch (IOException e) {
                m_properties.clear();
            }
        }
    }

    public static synchronized DfPreferences getInstance() {
        if (s_instance == null) {
            s_instance = new DfPreferences();
        }
        return s_instance;
    }

    private String get(String key, String defaultValue) {
        String value = System.getProperty(key, m_properties.getProperty(key));
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /** The effective settings, one "key=value" line each (the global registry password is masked). */
    public String dump() {
        Map<String, String> values = new TreeMap<String, String>();
        for (String key : m_properties.stringPropertyNames()) {
            values.put(key, m_properties.getProperty(key));
        }
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("dfc.")) {
                values.put(key, System.getProperty(key));
            }
        }
        values.put("dfc.globalregistry.repository", getGlobalRegistryRepository());
        values.put("dfc.globalregistry.username", getGlobalRegistryUsername());
        values.put("dfc.globalregistry.password", "********");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        return sb.toString();
    }

    public String getGlobalRegistryRepository() {
        return get("dfc.globalregistry.repository", DfRepository.getDefaultDocbaseName());
    }

    public String getGlobalRegistryUsername() {
        return get("dfc.globalregistry.username", "dm_bof_registry");
    }

    public String getGlobalRegistryPassword() {
        return get("dfc.globalregistry.password", "dm_bof_registry");
    }

    public String getGlobalRegistryDomain() {
        return get("dfc.globalregistry.domain", null);
    }
}
