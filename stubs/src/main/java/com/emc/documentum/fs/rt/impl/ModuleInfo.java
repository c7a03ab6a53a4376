/* Stand-in for the DFS (Documentum Foundation Services) runtime: a DFS server module the client knows: its name and
   address (protocol, host, port, context root). */
package com.emc.documentum.fs.rt.impl;

public class ModuleInfo {
    private final String m_name;
    private final String m_protocol;
    private final String m_host;
    private final String m_port;
    private final String m_contextRoot;

    public ModuleInfo(String name, String protocol, String host, String port, String contextRoot) {
        m_name = name;
        m_protocol = protocol;
        m_host = host;
        m_port = port;
        m_contextRoot = contextRoot;
    }

    public String getName() {
        return m_name;
    }

    public String getProtocol() {
        return m_protocol;
    }

    public String getHost() {
        return m_host;
    }

    public String getPort() {
        return m_port;
    }

    public String getContextRoot() {
        return m_contextRoot;
    }
}
