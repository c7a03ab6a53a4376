/* Stand-in for the Syncplicity connector: a repository folder shared through Syncplicity (plain data). */
package com.emc.syncplicity.connector.model;

import java.util.ArrayList;
import java.util.List;

public class Share {
    private String m_syncpointName;
    private String m_sharingFolderId;
    private String m_sharingFolderPath;
    private String m_shareOwner;
    private String m_sharingKind;
    private int m_versionNumber;
    private String m_personalNote;
    private String m_profileName;
    private final List<String> m_recipient = new ArrayList<String>();

    public String getSyncpointName() {
        return m_syncpointName;
    }

    public void setSyncpointName(String syncpointName) {
        m_syncpointName = syncpointName;
    }

    public void setSharingFolderId(String sharingFolderId) {
        m_sharingFolderId = sharingFolderId;
    }

    public void setSharingFolderPath(String sharingFolderPath) {
        m_sharingFolderPath = sharingFolderPath;
    }

    public String getShareOwner() {
        return m_shareOwner;
    }

    public void setShareOwner(String shareOwner) {
        m_shareOwner = shareOwner;
    }

    public void setSharingKind(String sharingKind) {
        m_sharingKind = sharingKind;
    }

    public int getVersionNumber() {
        return m_versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        m_versionNumber = versionNumber;
    }

    public String getPersonalNote() {
        return m_personalNote;
    }

    public void setPersonalNote(String personalNote) {
        m_personalNote = personalNote;
    }

    public String getProfileName() {
        return m_profileName;
    }

    public void setProfileName(String profileName) {
        m_profileName = profileName;
    }

    /** The e-mail addresses of the recipients (live list). */
    public List<String> getRecipient() {
        return m_recipient;
    }

    @Override
    public String toString() {
        return "Share[" + m_syncpointName + ", folder " + m_sharingFolderId + " " + m_sharingFolderPath + ", "
            + m_sharingKind + " by " + m_shareOwner + ", v" + m_versionNumber + "]";
    }
}
