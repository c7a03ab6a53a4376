/* Stand-in for DFC (Documentum Foundation Classes), internal: the version labels of a checkin of a sysobject, from its
   numeric version label (1.2: same 1.2, minor 1.3, major 2.0, branch 1.2.1.0) and the labels already used in its
   version tree. Next minor/major need the version permit and a free label (the object is the last of its branch);
   a branch is for an object that is not the last of its branch; the same version needs the write permit. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

import java.util.HashSet;
import java.util.Set;

final class DfVersionPolicy implements IDfVersionPolicy {
    static final int NEXT_MAJOR = 0;
    static final int NEXT_MINOR = 1;
    static final int SAME_VERSION = 2;
    static final int BRANCH_VERSION = 3;

    private final DfSysObject m_object;
    private final int[] m_version;
    private final Set<String> m_used = new HashSet<String>();

    DfVersionPolicy(DfSysObject object) throws DfException {
        m_object = object;
        String label = numericLabel(object.m_data);
        m_version = parse(label.isEmpty() ? "1.0" : label);
        String chronicle = object.getChronicleId().getId();
        for (DfObjectData d : object.repository().objectsOfType("dm_sysobject")) {
            if (d.string("i_chronicle_id").equalsIgnoreCase(chronicle) || d.id.equalsIgnoreCase(object.m_data.id)) {
                m_used.add(numericLabel(d));
            }
        }
    }

    private static String numericLabel(DfObjectData d) {
        for (String label : d.strings("r_version_label")) {
            if (!label.isEmpty() && Character.isDigit(label.charAt(0))) {
                return label;
            }
        }
        return "";
    }

    private static int[] parse(String label) {
        String[] parts = label.split("\\.");
        int[] result = new int[parts.length < 2 ? 2 : parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                result[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                result[i] = 0;
            }
        }
        return result;
    }

    private static String format(int[] version) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < version.length; i++) {
            sb.append(i == 0 ? "" : ".").append(version[i]);
        }
        return sb.toString();
    }

    public String getSameLabel() {
        return format(m_version);
    }

    public String getNextMinorLabel() {
        int[] v = m_version.clone();
        v[v.length - 1]++;
        return format(v);
    }

    /** The next major version of the branch (2.0 after 1.2; 1.2.2.0 after 1.2.1.3). */
    public String getNextMajorLabel() {
        int[] v = m_version.clone();
        v[v.length - 2]++;
        v[v.length - 1] = 0;
        return format(v);
    }

    /** The first free branch label from this version (1.2.1.0, else 1.2.2.0 ...). */
    public String getBranchLabel() {
        int[] v = java.util.Arrays.copyOf(m_version, m_version.length + 2);
        v[v.length - 2] = 1;
        while (usedBelow(format(v))) {
            v[v.length - 2]++;
        }
        return format(v);
    }

    private boolean usedBelow(String branch) {
        String prefix = branch.substring(0, branch.lastIndexOf('.') + 1);
        for (String label : m_used) {
            if (label.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public boolean canVersion(int versionKind) throws DfException {
        String lockOwner = m_object.getLockOwner();
        if (!lockOwner.isEmpty() && !lockOwner.equals(m_object.user())) {
            return false;
        }
        int permit = m_object.getPermit();
        switch (versionKind) {
            case SAME_VERSION:
                return permit >= DfRepository.PERMIT_WRITE && !m_object.isImmutable();
            case NEXT_MINOR:
                return permit >= DfRepository.PERMIT_VERSION && !m_used.contains(getNextMinorLabel());
            case NEXT_MAJOR:
                return permit >= DfRepository.PERMIT_VERSION && !m_used.contains(getNextMajorLabel());
            case BRANCH_VERSION:
                return permit >= DfRepository.PERMIT_VERSION && m_used.contains(getNextMinorLabel());
            default:
                return false;
        }
    }
}
