/* Stand-in for DFS (Documentum Foundation Services) data model: the profiles given to one service operation. */
package com.emc.documentum.fs.datamodel.core;

import com.emc.documentum.fs.datamodel.core.profiles.CheckinProfile;
import com.emc.documentum.fs.datamodel.core.profiles.ContentProfile;
import com.emc.documentum.fs.datamodel.core.profiles.ContentTransferProfile;
import com.emc.documentum.fs.datamodel.core.profiles.PropertyProfile;

import java.io.Serializable;

public class OperationOptions implements Serializable {
    private static final long serialVersionUID = 1L;
    private ContentProfile contentProfile;
    private ContentTransferProfile contentTransferProfile;
    private PropertyProfile propertyProfile;
    private CheckinProfile checkinProfile;

    public ContentProfile getContentProfile() {
        return contentProfile;
    }

    public void setContentProfile(ContentProfile contentProfile) {
        this.contentProfile = contentProfile;
    }

    public ContentTransferProfile getContentTransferProfile() {
        return contentTransferProfile;
    }

    public void setContentTransferProfile(ContentTransferProfile contentTransferProfile) {
        this.contentTransferProfile = contentTransferProfile;
    }

    public PropertyProfile getPropertyProfile() {
        return propertyProfile;
    }

    public void setPropertyProfile(PropertyProfile propertyProfile) {
        this.propertyProfile = propertyProfile;
    }

    public CheckinProfile getCheckinProfile() {
        return checkinProfile;
    }

    public void setCheckinProfile(CheckinProfile checkinProfile) {
        this.checkinProfile = checkinProfile;
    }
}
