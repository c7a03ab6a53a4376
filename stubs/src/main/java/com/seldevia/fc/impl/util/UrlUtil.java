/* Stand-in for DFC (Documentum Foundation Classes): helpers for the URLs of class path resources as application servers
   hand them out (JBoss VFS URLs, file URLs pointing into a jar, WebSphere wsjar URLs), used to open the jar holding
   the DFC operation definitions. */
package com.seldevia.fc.impl.util;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlUtil {
    private UrlUtil() {
    }

    /** A JBoss virtual file system URL (vfs:, vfszip:, vfsfile:, vfsjar:). */
    public static boolean containsVFSProtocol(URL url) {
        return url != null && url.getProtocol().toLowerCase().startsWith("vfs");
    }

    /** A file: URL naming an entry inside a jar ("file:/x.jar!/entry"): it needs the "jar:" prefix to be opened. */
    public static boolean shouldPrefixJARForJBoss(URL url) {
        return url != null && "file".equalsIgnoreCase(url.getProtocol()) && url.toExternalForm().contains(".jar!");
    }

    /** The file system path of the archive that a URL points into (up to and including ".jar"). */
    public static String extractFilePath(URL url) {
        String path = url.getPath();
        if (path.startsWith("file:")) {
            path = path.substring("file:".length());
        }
        int bang = path.indexOf('!');
        if (bang >= 0) {
            path = path.substring(0, bang);
        }
        int jar = path.lastIndexOf(".jar");
        return jar >= 0 ? path.substring(0, jar + 4) : path;
    }

    /** The URL to open: a WebSphere "wsjar:" URL becomes the equivalent "jar:" URL; others are kept (null stays null). */
    public static URL resolveURL(URL url) {
        if (url != null && "wsjar".equalsIgnoreCase(url.getProtocol())) {
            try {
                return new URL("jar:" + url.toExternalForm().substring("wsjar:".length()));
            } catch (MalformedURLException e) {
                return url;
            }
        }
        return url;
    }
}
