/* Stand-in for the DFS (Documentum Foundation Services) runtime: describes a service module (its name and the URL of a
   version of it). */
package com.emc.documentum.fs.rt.impl.servicemodel;

import java.net.MalformedURLException;
import java.net.URL;

public interface ServiceDescriptor {
    String getModuleName();

    URL getVersionedUrl(URL unversionedUrl, String version) throws MalformedURLException;
}
