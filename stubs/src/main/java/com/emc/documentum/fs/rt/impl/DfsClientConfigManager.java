/* Stand-in for the DFS (Documentum Foundation Services) runtime: loads the DFS client configuration once, from the file
   dfs-client.xml on the classpath: root element with the attribute defaultModuleName, one child element per module
   with the attributes name, protocol, host, port, contextRoot. The application's file names one module, the default:
   the D2 API web service it publishes. Without the file there is no module and no default module. */
package com.emc.documentum.fs.rt.impl;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public final class DfsClientConfigManager {
    public static final String CONFIG_FILE = "dfs-client.xml";
    private static DfsClientConfigManager s_instance;

    private final DfsClientConfig m_config;

    private DfsClientConfigManager(DfsClientConfig config) {
        m_config = config;
    }

    public static synchronized DfsClientConfigManager getInstance() {
        if (s_instance == null) {
            s_instance = new DfsClientConfigManager(load());
        }
        return s_instance;
    }

    public DfsClientConfig getDfsClientConfig() {
        return m_config;
    }

    private static DfsClientConfig load() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL url = (loader != null ? loader : DfsClientConfigManager.class.getClassLoader()).getResource(CONFIG_FILE);
        List<ModuleInfo> modules = new ArrayList<ModuleInfo>();
        if (url == null) {
            return new DfsClientConfig(null, modules);
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            InputStream in = url.openStream();
            Element root;
            try {
                root = factory.newDocumentBuilder().parse(in).getDocumentElement();
            } finally {
                in.close();
            }
            NodeList children = root.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                if (node instanceof Element && ((Element) node).hasAttribute("name")) {
                    Element e = (Element) node;
                    modules.add(new ModuleInfo(e.getAttribute("name"), e.getAttribute("protocol"),
                        e.getAttribute("host"), e.getAttribute("port"), e.getAttribute("contextRoot")));
                }
            }
            String defaultName = root.getAttribute("defaultModuleName");
            return new DfsClientConfig(defaultName.length() == 0 ? null : defaultName, modules);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + url + ": " + e, e);
        }
    }
}
