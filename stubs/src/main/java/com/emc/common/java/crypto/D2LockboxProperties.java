/*
 * Stand-in for the C6 common library: the lockbox holding secrets (passwords). Here the lockbox is the folder set by
 * setPath(): every *.properties file in it is read, values being D2Crypto cipher texts (plain values are accepted).
 * getProperty() answers the clear value, or null when the key is absent or no lockbox folder is configured.
 */
package com.emc.common.java.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class D2LockboxProperties {

    private static final Logger LOG = LoggerFactory.getLogger(D2LockboxProperties.class);
    private static File s_path;
    private static D2LockboxProperties s_instance;

    private final Properties m_properties = new Properties();

    private D2LockboxProperties(File path) {
        File[] files = path == null ? null : path.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".properties")) {
                try {
                    InputStream in = new FileInputStream(file);
                    try {
                        m_properties.load(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    LOG.warn("Cannot read lockbox file {}: {}", file, e.getMessage());
                }
            }
        }
    }

    /** Sets the lockbox folder (null: no lockbox); the next getInstance() reads it. */
    public static synchronized void setPath(File path) {
        s_path = path;
        s_instance = null;
    }

    public static synchronized D2LockboxProperties getInstance() {
        if (s_instance == null) {
            s_instance = new D2LockboxProperties(s_path);
        }
        return s_instance;
    }

    public String getProperty(String key) {
        String value = m_properties.getProperty(key);
        return value == null ? null : D2Crypto.decrypt(value.trim(), null);
    }
}
