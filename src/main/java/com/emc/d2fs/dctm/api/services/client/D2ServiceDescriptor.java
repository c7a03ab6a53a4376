/*
 * Gives the services-d2 module name and builds a versioned service URL by adding the version as a
 * path segment after the base URL, so the returned URL always ends with a slash.
 */
package com.emc.d2fs.dctm.api.services.client;

import com.emc.documentum.fs.rt.impl.servicemodel.ServiceDescriptor;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Service descriptor of the D2 services module.
 */
public class D2ServiceDescriptor implements ServiceDescriptor {

   public String getModuleName() {
      return "services-d2";
   }

   public URL getVersionedUrl(URL unversionedUrl, String version)
      throws MalformedURLException {

      String retval = unversionedUrl.toString();
      if (version == null || version.length() == 0) {
         return retval.endsWith("/")
            ? unversionedUrl
            : new URL(retval + '/');
      }
      retval += retval.endsWith("/") ? version : "/" + version;
      return new URL(retval + '/');

   }

}
