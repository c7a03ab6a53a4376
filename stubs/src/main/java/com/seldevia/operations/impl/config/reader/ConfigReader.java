/* Stand-in for DFC (Documentum Foundation Classes): base of the readers of operation definitions: turns paths into
   configuration files and lists the definitions stored in the docbase (the XML documents of the docbase folder
   /System/Operations/<version>/config, as paths "docbase:<object id>"; none without a docbase session or folder). */
package com.seldevia.operations.impl.config.reader;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfRuntimeException;
import com.seldevia.services.config.ConfigService;
import com.seldevia.services.config.IConfigFile;
import com.seldevia.services.config.IConfigService;
import com.seldevia.services.config.IDocbaseContext;

import java.util.ArrayList;
import java.util.List;

public abstract class ConfigReader {
    public static final String DOCBASE_ROOT = "/System/Operations/";

    private final IDocbaseContext m_context;

    protected ConfigReader(IDocbaseContext context) {
        m_context = context;
    }

    protected void addConfigFiles(IConfigService configService, List<String> paths, List<IConfigFile> files) {
        for (String path : paths) {
            files.add(configService.newConfigFile(path));
        }
    }

    protected List<String> listDocbaseConfigFiles(String version) {
        List<String> result = new ArrayList<String>();
        IDfCollection col = null;
        try {
            IDfSession session = m_context == null ? null : m_context.getSession();
            if (session == null) {
                return result;
            }
            String path = DOCBASE_ROOT + version + "/config";
            IDfFolder folder = session.getFolderByPath(path);
            if (folder == null) {
                return result;
            }
            IDfQuery query = new DfQuery();
            query.setDQL("select r_object_id from dm_document where folder('" + path.replace("'", "''")
                + "') and object_name like '%.xml' order by object_name");
            col = query.execute(session, IDfQuery.DF_READ_QUERY);
            while (col.next()) {
                result.add(ConfigService.DOCBASE_PREFIX + col.getString("r_object_id"));
            }
            return result;
        } catch (DfException e) {
            throw new DfRuntimeException("Cannot list the operation definitions of the docbase: " + e.getMessage());
        } finally {
            if (col != null) {
                try {
                    col.close();
                } catch (DfException ignored) {
                    // closed anyway
                }
            }
        }
    }
}
