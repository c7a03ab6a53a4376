/* Stand-in for the D2 core library: the D2 options of a repository, as seen by the current user. */
package com.emc.d2.api.config;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.List;
import java.util.Map;

public interface ID2Options {
    /** Type of the D2 options object. */
    String D2_OPTIONS = "d2_options";
    /** Repeating: groups whose members may connect with the D2 clients (none: everybody). */
    String CLIENT_GROUPS = "client_groups";
    /** Repeating: URLs of the D2 client web applications working on this repository. */
    String CLIENT_URLS = "client_urls";

    /** Repeating: groups whose members see the administration, group administration and user administration nodes. */
    String NODE_ADMIN_GROUPS = "node_admin_groups";
    String NODE_GROUP_GROUPS = "node_group_groups";
    String NODE_USER_GROUPS = "node_user_groups";
    /** How attributes and types are listed: 0 label (name when labels clash), 1 name, 2 name (label), 3 label (name). */
    String ATTRIBUTE_LIST_DISPLAY_MODE = "attribute_list_display_mode";
    /** Whether two Word documents may be compared. */
    String COMPARE_ENABLED = "compare_enabled";
    /** Whether the DFC validation of the type (value assistance, constraints) runs when properties are saved. */
    String DFC_VALIDATOR = "dfc_validator";
    /** Whether the administration of groups lists all the groups (else those the user's groups administer). */
    String DISPLAY_ALL_GROUPS = "display_all_groups";
    /** Repeating: the commands an URL may run (D2 command service). */
    String ALLOWED_ACTIONS_IN_URL = "allowed_actions_in_url";
    /** A DQL condition on dm_sysobject: the objects matching it may not be copied (empty: all may be). */
    String COPY_FORBIDDEN_CONDITION = "copy_forbidden_condition";
    /** The ACL of the configuration objects and their archives: name and domain (default: the owner of the options). */
    String CONFIG_ACL_NAME = "config_acl_name";
    String CONFIG_ACL_DOMAIN = "config_acl_domain";
    /** Type of the creation configurations. */
    String D2_CREATE_CONFIG = "d2_create_config";

    boolean isInClientSecurityGroup() throws DfException;

    boolean isInNodeAdminSecurityGroup() throws DfException;

    boolean isInNodeGroupSecurityGroup() throws DfException;

    boolean isInNodeUserSecurityGroup() throws DfException;

    int getAttributeListDisplayMode() throws DfException;

    boolean isCompareEnabled() throws DfException;

    /** The names of the creation configurations of the repository, by name. */
    List<String> getCreateConfigNames() throws DfException;

    /** Label -> type name of the types, sorted by label (ignoring case); the name is added to labels shared by types. */
    Map<String, String> getTypeLabels(List<String> typeNames) throws DfException;

    List<String> getClientURLS() throws DfException;

    boolean isDfcValidator() throws DfException;

    boolean isDisplayingAllGroups() throws DfException;

    /** The commands an URL may run (none without options). */
    List<String> getAllowedActionsInURL() throws DfException;

    /** Among the ids (IDfId) of objects to copy, those which may not be copied. */
    List<IDfId> canCopy(List<?> objectIds) throws DfException;

    /**
     * The ACL given to configuration objects and their archives: the one the options name (create: made, READ for
     * dm_world and DELETE for dm_owner, when the repository lacks it), else the ACL of the options object; null
     * without options.
     */
    IDfACL getConfigSecurityACL(boolean create) throws DfException;
}
