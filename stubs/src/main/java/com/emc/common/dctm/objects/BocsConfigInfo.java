/* Stand-in for the C6 common library: a BOCS/ACS configuration (name, repositories served, network locations served). */
package com.emc.common.dctm.objects;

import java.util.ArrayList;
import java.util.List;

public class BocsConfigInfo {

    private final String m_name;
    private final List<String> m_repositoryNames;
    private final List<String> m_networkLocations;

    public BocsConfigInfo(String name, List<String> repositoryNames, List<String> networkLocations) {
        m_name = name;
        m_repositoryNames = repositoryNames == null ? new ArrayList<String>() : new ArrayList<String>(repositoryNames);
        m_networkLocations = networkLocations == null ? new ArrayList<String>() : new ArrayList<String>(networkLocations);
    }

    @Override
    public String toString() {
        return m_name + " " + m_repositoryNames + " " + m_networkLocations;
    }
}
