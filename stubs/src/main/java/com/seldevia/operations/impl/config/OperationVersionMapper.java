/* Stand-in for DFC (Documentum Foundation Classes): the version of the operation definitions an application uses (the
   folder "<root><version>/" holding its app.xml and config files): the version given to the application in the class
   path resource com/seldevia/operations/versions.properties (appName=version) when there is one, else the DFC version
   (major.minor). */
package com.seldevia.operations.impl.config;

import com.seldevia.fc.client.impl.VersionFinder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class OperationVersionMapper {
    private static final String VERSIONS = "com/seldevia/operations/versions.properties";
    private static Properties s_versions;

    private OperationVersionMapper() {
    }

    private static synchronized Properties versions() {
        if (s_versions == null) {
            s_versions = new Properties();
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            InputStream in = (cl != null ? cl : OperationVersionMapper.class.getClassLoader()).getResourceAsStream(VERSIONS);
            if (in != null) {
                try {
                    s_versions.load(in);
                } catch (IOException e) {
                    s_versions.clear();
                } finally {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                        // closed anyway
                    }
                }
            }
        }
        return s_versions;
    }

    public static String getVersionNumber(String appName) {
        String version = appName == null ? null : versions().getProperty(appName);
        if (version != null && !version.trim().isEmpty()) {
            return version.trim();
        }
        String[] parts = VersionFinder.getDFCVersion().split("\\.");
        return parts.length > 1 ? parts[0] + "." + parts[1] : parts[0];
    }
}
