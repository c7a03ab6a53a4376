/* Stand-in for DFC (Documentum Foundation Classes), internal: the ACS client over the docbase's network locations
   (dm_network_location_map objects: netloc_ident, netloc_display_name, ip_address_range "a.b.c.d-e.f.g.h", is_default);
   an empty enumeration when the docbase has none; the content transfer capabilities of a location come from the
   dm_acs_config / dm_bocs_config servers serving it. */
package com.seldevia.fc.client;

import com.seldevia.fc.client.acs.DfContentTransferCapabilities;
import com.seldevia.fc.client.acs.IDfAcsClient;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DfAcsClient implements IDfAcsClient {
    private static final class Entry implements IDfNetworkLocationEntry {
        private final String m_id;
        private final String m_name;
        private final boolean m_default;

        Entry(DfObjectData d) {
            m_id = d.string("netloc_ident");
            m_name = d.string("netloc_display_name").isEmpty() ? m_id : d.string("netloc_display_name");
            m_default = d.bool("is_default");
        }

        public String getId() {
            return m_id;
        }

        public String getName() {
            return m_name;
        }

        public boolean isDefault() {
            return m_default;
        }
    }

    private static IDfEnumeration enumeration(final Iterator<IDfNetworkLocationEntry> iterator) {
        return new IDfEnumeration() {
            public boolean hasMoreElements() {
                return iterator.hasNext();
            }

            public Object nextElement() {
                return iterator.next();
            }
        };
    }

    private static List<DfObjectData> locations(String docbaseName) throws DfException {
        String docbase = docbaseName != null ? docbaseName : DfPreferences.getInstance().getGlobalRegistryRepository();
        DfRepository repository = DfRepository.forDocbase(docbase);
        return repository.type("dm_network_location_map") == null ? new ArrayList<DfObjectData>()
            : repository.objectsOfType("dm_network_location_map");
    }

    public IDfEnumeration getAllNetworkLocations(String docbaseName) throws DfException {
        List<IDfNetworkLocationEntry> result = new ArrayList<IDfNetworkLocationEntry>();
        for (DfObjectData d : locations(docbaseName)) {
            result.add(new Entry(d));
        }
        return enumeration(result.iterator());
    }

    /** The locations whose IP ranges contain the client address (the default locations when none does). */
    public IDfEnumeration getClientNetworkLocations(String clientIp, String docbaseName) throws DfException {
        List<IDfNetworkLocationEntry> matching = new ArrayList<IDfNetworkLocationEntry>();
        List<IDfNetworkLocationEntry> defaults = new ArrayList<IDfNetworkLocationEntry>();
        long ip = toNumber(clientIp);
        for (DfObjectData d : locations(docbaseName)) {
            for (String range : d.strings("ip_address_range")) {
                String[] bounds = range.split("-");
                long low = toNumber(bounds[0]);
                long high = bounds.length > 1 ? toNumber(bounds[1]) : low;
                if (ip >= 0 && low >= 0 && ip >= low && ip <= high) {
                    matching.add(new Entry(d));
                    break;
                }
            }
            if (d.bool("is_default")) {
                defaults.add(new Entry(d));
            }
        }
        return enumeration((matching.isEmpty() ? defaults : matching).iterator());
    }

    /**
     * Whether the content transfer servers of the network location (see DfRepository.transferServers) offer the
     * capability: reading from any of them; writing through an ACS server, or a BOCS server whose write_mode is sync or
     * async; asynchronous writing through a BOCS server in async mode; predictive caching by a BOCS server with
     * predictive_caching set. False when no server serves the location (the docbase has none unless configured).
     */
    public boolean isContentTransferCapabilityEnabled(IDfSession session, String networkLocationId,
        DfContentTransferCapabilities capability) throws DfException {
        if (session == null || capability == null) {
            return false;
        }
        DfRepository repository = DfRepository.forDocbase(session.getDocbaseName());
        for (DfObjectData server : repository.transferServers(networkLocationId)) {
            boolean bocs = repository.isA(server, "dm_bocs_config");
            String writeMode = server.string("write_mode").toLowerCase(java.util.Locale.ROOT);
            switch (capability) {
                case READ:
                    return true;
                case WRITE:
                    if (!bocs || writeMode.equals("sync") || writeMode.equals("async")) {
                        return true;
                    }
                    break;
                case ASYNCHRONOUS_WRITE:
                    if (bocs && writeMode.equals("async")) {
                        return true;
                    }
                    break;
                default:
                    if (bocs && server.bool("predictive_caching")) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    private static long toNumber(String ip) {
        String[] parts = ip == null ? new String[0] : ip.trim().split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        long result = 0;
        try {
            for (String p : parts) {
                result = result * 256 + Integer.parseInt(p);
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return result;
    }
}
