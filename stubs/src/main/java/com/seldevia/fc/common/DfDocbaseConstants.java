/* Stand-in for DFC (Documentum Foundation Classes): names of the standard types, attributes and version label. */
package com.seldevia.fc.common;

public final class DfDocbaseConstants {
    private DfDocbaseConstants() {
    }

    public static final String DM_SYSOBJECT = "dm_sysobject";
    public static final String DM_DOCUMENT = "dm_document";
    public static final String DM_FOLDER = "dm_folder";
    public static final String DM_CABINET = "dm_cabinet";
    public static final String CURRENT = "CURRENT";
    public static final String R_OBJECT_ID = "r_object_id";
    public static final String R_OBJECT_TYPE = "r_object_type";
    public static final String OBJECT_NAME = "object_name";
    public static final String TITLE = "title";
    public static final String ACL_NAME = "acl_name";
    public static final String ACL_DOMAIN = "acl_domain";
    public static final String A_CONTENT_TYPE = "a_content_type";
    public static final String I_FOLDER_ID = "i_folder_id";
    public static final String R_FOLDER_PATH = "r_folder_path";
    public static final String R_IS_VIRTUAL_DOC = "r_is_virtual_doc";
    public static final String R_LINK_CNT = "r_link_cnt";
    public static final String R_LOCK_OWNER = "r_lock_owner";
    public static final String R_VERSION_LABEL = "r_version_label";
    public static final String RELATION_NAME = "relation_name";
    public static final String CHILD_ID = "child_id";
}
