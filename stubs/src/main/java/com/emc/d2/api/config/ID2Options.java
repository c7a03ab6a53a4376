/* Stand-in for the D2 core library: the D2 options of a repository, as seen by the current user. */
package com.emc.d2.api.config;

import com.seldevia.fc.common.DfException;

import java.util.List;

public interface ID2Options {
    /** Type of the D2 options object. */
    String D2_OPTIONS = "d2_options";
    /** Repeating: groups whose members may connect with the D2 clients (none: everybody). */
    String CLIENT_GROUPS = "client_groups";
    /** Repeating: URLs of the D2 client web applications working on this repository. */
    String CLIENT_URLS = "client_urls";

    boolean isInClientSecurityGroup() throws DfException;

    List<String> getClientURLS() throws DfException;
}
