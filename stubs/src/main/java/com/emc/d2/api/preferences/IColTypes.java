/* Stand-in for the D2 core library: the attributes every list query selects before the user's columns (the D2
   lists: folder contents, searches, details...), for DQL and for the full-text engine. */
package com.emc.d2.api.preferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public interface IColTypes {
    List<String> LIST_DEFAULT_ATTRIBUTES = Collections.unmodifiableList(Arrays.asList("r_object_id", "upper(object_name)",
            "object_name", "r_object_type", "a_content_type", "r_is_virtual_doc", "r_link_cnt", "r_lock_owner",
            "r_policy_id", "r_assembled_from_id", "r_immutable_flag", "r_frozen_flag"));

    List<String> LIST_XPLORE_DEFAULT_ATTRIBUTES = Collections.unmodifiableList(Arrays.asList("r_object_id",
            "object_name", "r_object_type", "a_content_type", "r_is_virtual_doc", "r_link_cnt", "r_lock_owner",
            "r_policy_id", "r_assembled_from_id", "r_immutable_flag", "r_frozen_flag"));
}
