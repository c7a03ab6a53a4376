/* Stand-in for the D2 core library: the D2 options of a repository, as seen by the current user. */
package com.emc.d2.api.config;

import com.seldevia.fc.common.DfException;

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
}
