/* Stand-in for DFS (Documentum Foundation Services) data model: checkin options: make the new version CURRENT, delete
   the local file of the content once checked in. */
package com.emc.documentum.fs.datamodel.core.profiles;

public class CheckinProfile extends Profile {
    private static final long serialVersionUID = 1L;
    private Boolean makeCurrent = Boolean.TRUE;
    private Boolean deleteLocalFileHint = Boolean.FALSE;

    public Boolean isMakeCurrent() {
        return makeCurrent;
    }

    public void setMakeCurrent(Boolean makeCurrent) {
        this.makeCurrent = makeCurrent;
    }

    public Boolean isDeleteLocalFileHint() {
        return deleteLocalFileHint;
    }

    public void setDeleteLocalFileHint(Boolean deleteLocalFileHint) {
        this.deleteLocalFileHint = deleteLocalFileHint;
    }
}
