/* Stand-in for DFC (Documentum Foundation Classes): the configuration file service: a path "docbase:<object id>" is the
   content of that document of the context's docbase, any other path a class path resource. */
package com.seldevia.services.config;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ConfigService implements IConfigService {
    public static final String DOCBASE_PREFIX = "docbase:";

    private final IDocbaseContext m_context;

    public ConfigService(IDocbaseContext context) {
        m_context = context;
    }

    public IConfigFile newConfigFile(final String path) {
        return new IConfigFile() {
            public String getPath() {
                return path;
            }

            public InputStream openStream() throws IOException {
                if (path.startsWith(DOCBASE_PREFIX)) {
                    try {
                        IDfSession session = m_context == null ? null : m_context.getSession();
                        if (session == null) {
                            throw new FileNotFoundException(path + ": no docbase session");
                        }
                        IDfSysObject doc = (IDfSysObject) session.getObject(new DfId(path.substring(DOCBASE_PREFIX.length())));
                        return doc.getContent();
                    } catch (DfException e) {
                        throw new IOException(path + ": " + e.getMessage(), e);
                    }
                }
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                InputStream in = (cl != null ? cl : ConfigService.class.getClassLoader()).getResourceAsStream(path);
                if (in == null) {
                    throw new FileNotFoundException(path);
                }
                return in;
            }

            public String toString() {
                return path;
            }
        };
    }
}
