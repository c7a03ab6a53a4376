/* Stand-in for DFS (Documentum Foundation Services) data model: how contents travel: transfer mode, network location
   (geolocation), cached and asynchronous transfer. The services of this runtime run in the caller's JVM and hand
   contents over as local files, whatever the mode. */
package com.emc.documentum.fs.datamodel.core.profiles;

import com.emc.documentum.fs.datamodel.core.content.ContentTransferMode;

public class ContentTransferProfile extends Profile {
    private static final long serialVersionUID = 1L;
    private ContentTransferMode transferMode = ContentTransferMode.BASE64;
    private String geolocation;
    private boolean cachedContentTransferAllowed;
    private boolean asyncContentTransferAllowed;

    public ContentTransferMode getTransferMode() {
        return transferMode;
    }

    public void setTransferMode(ContentTransferMode transferMode) {
        this.transferMode = transferMode;
    }

    public String getGeolocation() {
        return geolocation;
    }

    public void setGeolocation(String geolocation) {
        this.geolocation = geolocation;
    }

    public boolean isCachedContentTransferAllowed() {
        return cachedContentTransferAllowed;
    }

    public void setCachedContentTransferAllowed(boolean allowed) {
        this.cachedContentTransferAllowed = allowed;
    }

    public boolean isAsyncContentTransferAllowed() {
        return asyncContentTransferAllowed;
    }

    public void setAsyncContentTransferAllowed(boolean allowed) {
        this.asyncContentTransferAllowed = allowed;
    }
}
