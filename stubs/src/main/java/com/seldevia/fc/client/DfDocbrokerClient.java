/* Stand-in for DFC (Documentum Foundation Classes): the docbroker client over the in-memory docbases. The ACS server map
   of a docbase lists its dm_acs_config servers (r_acs_name, r_acs_base_url, r_last_status): an ACS server whose
   Content Server (svr_config_id, or the docbase's server when not set) is a dm_server_config of the docbase is
   "Running" (this stand-in serves the content transfer of its docbase in-process), else "Stopped". A docbase without
   ACS server has no map (DfException). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DfDocbrokerClient implements IDfDocbrokerClient {
    private static final DfDocbrokerClient INSTANCE = new DfDocbrokerClient();

    private DfDocbrokerClient() {
    }

    public static DfDocbrokerClient getInstance() {
        return INSTANCE;
    }

    public IDfTypedObject getAcsServerMap(String docbase) throws DfException {
        DfRepository repository = DfRepository.forDocbase(docbase);
        List<DfObjectData> servers = repository.type("dm_acs_config") == null ? new ArrayList<DfObjectData>()
            : repository.objectsOfType("dm_acs_config");
        if (servers.isEmpty()) {
            throw new DfException("DM_DOCBROKER_E_NO_ACS", "The docbroker knows of no ACS server for the docbase "
                + docbase, null, null);
        }
        List<Object> names = new ArrayList<Object>();
        List<Object> urls = new ArrayList<Object>();
        List<Object> status = new ArrayList<Object>();
        for (DfObjectData acs : servers) {
            names.add(acs.string("object_name"));
            List<String> base = acs.strings("acs_base_url");
            urls.add(base.isEmpty() ? "" : base.get(0));
            String server = acs.string("svr_config_id");
            boolean running = server.isEmpty() || server.startsWith("0000000000000000")
                ? !repository.objectsOfType("dm_server_config").isEmpty()
                : repository.get(server) != null && repository.isA(repository.get(server), "dm_server_config");
            status.add(running ? "Running" : "Stopped");
        }
        DfObjectData map = new DfObjectData("", "dm_acs_server_map");
        map.setAll("r_acs_name", names);
        map.setAll("r_acs_base_url", urls);
        map.setAll("r_last_status", status);
        List<DfAttrDef> columns = Arrays.asList(new DfAttrDef("r_acs_name", IDfAttr.DF_STRING, true, 255),
            new DfAttrDef("r_acs_base_url", IDfAttr.DF_STRING, true, 1024),
            new DfAttrDef("r_last_status", IDfAttr.DF_STRING, true, 32));
        return new DfTypedObject(null, columns, map);
    }
}
