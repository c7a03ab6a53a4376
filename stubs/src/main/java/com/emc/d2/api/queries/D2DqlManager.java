/* Stand-in for the D2 core library: named DQL statements of D2 (served by the C6 DqlManager: @DefaultDql text with
   its $value(...) replaced by the @DqlReplace parameters). Aspects: the aspects attached to an object are named in its
   repeating r_aspect_name, and the attributes an aspect adds are read as attributes of the object. */
package com.emc.d2.api.queries;

import com.emc.common.dctm.annotations.DefaultDql;
import com.emc.common.dctm.annotations.DqlReplace;

public interface D2DqlManager {

    /** The aspects attached to the object (column r_aspect_name). */
    @DefaultDql("select r_object_id, r_aspect_name from dm_sysobject (all) where r_object_id = '$value(r_object_id)'")
    String getAspectsById(@DqlReplace("r_object_id") String objectId);

    /** A row (column i_retainer_id) when retainers hold the object, none otherwise. */
    @DefaultDql("select r_object_id, i_retainer_id from dm_sysobject (all) where r_object_id = '$value(r_object_id)'"
        + " and i_retainer_id is not nullid")
    String getRetainerById(@DqlReplace("r_object_id") String objectId);

    /** The markup retainers recorded by the retention aspect of the object (column markupretainerid). */
    @DefaultDql("select r_object_id, markupretainerid from dm_sysobject (all) where r_object_id = '$value(r_object_id)'"
        + " and any r_aspect_name = '$value(aspect_name)'")
    String getMarkupRetainerById(@DqlReplace("aspect_name") String aspectName,
        @DqlReplace("r_object_id") String objectId);
}
