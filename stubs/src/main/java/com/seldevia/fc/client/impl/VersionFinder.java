/* Stand-in for DFC (Documentum Foundation Classes): tells the version of DFC (the level this stand-in follows). */
package com.seldevia.fc.client.impl;

public final class VersionFinder {
    private static final String DFC_VERSION = "7.2.0000.0155";

    private VersionFinder() {
    }

    public static String getDFCVersion() {
        return DFC_VERSION;
    }
}
