/* Stand-in for the Syncplicity connector: the publishing profiles of a sync agent (plain data). */
package com.emc.syncplicity.connector.model;

import java.util.ArrayList;
import java.util.List;

public class Profiles {
    private final List<Profile> m_profile = new ArrayList<Profile>();

    /** The profiles (live list). */
    public List<Profile> getProfile() {
        return m_profile;
    }
}
