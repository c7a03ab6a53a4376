/* Stand-in for DFC (Documentum Foundation Classes), internal: loads the docbases from the data file(s) repository.xml
   found on the classpath (types, then objects, then folder links, contents and group memberships). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class DfRepositoryLoader {
    static final String RESOURCE = "repository.xml";

    private final DfRepository m_repository;
    private final List<Element> m_objects = new ArrayList<Element>();

    private DfRepositoryLoader(DfRepository repository) {
        m_repository = repository;
    }

    static Map<String, DfRepository> loadAll() {
        Map<String, DfRepositoryLoader> loaders = new LinkedHashMap<String, DfRepositoryLoader>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) {
                cl = DfRepositoryLoader.class.getClassLoader();
            }
            Enumeration<URL> urls = cl.getResources(RESOURCE);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setExpandEntityReferences(false);
                InputStream in = url.openStream();
                Document document;
                try {
                    document = factory.newDocumentBuilder().parse(in);
                } finally {
                    in.close();
                }
                Element root = document.getDocumentElement();
                String name = root.getAttribute("name");
                DfRepositoryLoader loader = loaders.get(name);
                if (loader == null) {
                    loader = new DfRepositoryLoader(new DfRepository(name));
                    loaders.put(name, loader);
                }
                loader.readRoot(root);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the repository data file " + RESOURCE + ": " + e, e);
        }
        Map<String, DfRepository> result = new LinkedHashMap<String, DfRepository>();
        for (DfRepositoryLoader loader : loaders.values()) {
            loader.build();
            result.put(loader.m_repository.name, loader.m_repository);
        }
        return result;
    }

    private void readRoot(Element root) {
        DfRepository r = m_repository;
        if (!root.getAttribute("id").isEmpty()) {
            r.docbaseId = Integer.parseInt(root.getAttribute("id").trim());
        }
        if (!root.getAttribute("description").isEmpty()) {
            r.description = root.getAttribute("description");
        }
        if (!root.getAttribute("server_version").isEmpty()) {
            r.serverVersion = root.getAttribute("server_version");
        }
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            if (e.getTagName().equals("type")) {
                DfTypeDef type = r.type(e.getAttribute("name"));
                if (type == null) {
                    type = new DfTypeDef(e.getAttribute("name"), e.getAttribute("super"));
                    r.types.put(type.name, type);
                }
                if (!e.getAttribute("tag").isEmpty()) {
                    type.tag = e.getAttribute("tag").trim().toLowerCase();
                }
                if (!e.getAttribute("class").isEmpty()) {
                    type.javaClass = e.getAttribute("class").trim();
                }
                NodeList attrs = e.getElementsByTagName("attribute");
                for (int i = 0; i < attrs.getLength(); i++) {
                    Element a = (Element) attrs.item(i);
                    if (type.attr(a.getAttribute("name")) == null) {
                        String length = a.getAttribute("length");
                        type.ownAttrs.add(new DfAttrDef(a.getAttribute("name"), DfAttrDef.parseType(a.getAttribute("type")),
                            "true".equalsIgnoreCase(a.getAttribute("repeating")),
                            length.isEmpty() ? 0 : Integer.parseInt(length.trim())));
                    }
                }
            } else if (e.getTagName().equals("object")) {
                m_objects.add(e);
            }
        }
    }

    private void build() {
        DfRepository r = m_repository;
        for (DfTypeDef type : r.types.values()) {
            type.superType = type.superName == null ? null : r.type(type.superName);
            if (type.superName != null && type.superType == null) {
                throw new IllegalStateException("Type " + type.name + ": unknown supertype " + type.superName);
            }
        }
        for (DfTypeDef type : r.types.values()) {
            addTypeObjects(type);
        }
        final Map<DfObjectData, List<String>> links = new LinkedHashMap<DfObjectData, List<String>>();
        Map<DfObjectData, byte[]> contents = new LinkedHashMap<DfObjectData, byte[]>();
        Map<String, String> passwords = new LinkedHashMap<String, String>();
        List<DfObjectData> all = new ArrayList<DfObjectData>();
        for (Element e : m_objects) {
            String typeName = e.getAttribute("type");
            if (r.type(typeName) == null) {
                throw new IllegalStateException("Object of unknown type " + typeName);
            }
            String id = e.getAttribute("r_object_id").isEmpty() ? r.newId(typeName) : e.getAttribute("r_object_id");
            DfObjectData d = new DfObjectData(id, typeName);
            r.put(d, "r_object_id", new DfId(id));
            r.put(d, "i_vstamp", 0);
            List<String> folders = new ArrayList<String>();
            NamedNodeMap attributes = e.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                String attr = attributes.item(i).getNodeName();
                String value = attributes.item(i).getNodeValue();
                if (attr.equals("type") || attr.equals("r_object_id")) {
                    continue;
                } else if (attr.equals("folder")) {
                    folders.add(value);
                } else if (attr.equals("content")) {
                    contents.put(d, value.getBytes(StandardCharsets.UTF_8));
                } else if (attr.equals("content_base64")) {
                    contents.put(d, Base64.getDecoder().decode(value));
                } else if (attr.equals("user_password")) {
                    passwords.put(e.getAttribute("user_name"), value);
                } else {
                    add(d, attr, value, false);
                }
            }
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).getTagName().equals("value")) {
                    String attr = ((Element) n).getAttribute("name");
                    if (attr.equals("folder")) {
                        folders.add(n.getTextContent());
                    } else {
                        add(d, attr, n.getTextContent(), true);
                    }
                }
            }
            setDefaults(d);
            r.load(d);
            all.add(d);
            if (!folders.isEmpty()) {
                links.put(d, folders);
            }
        }
        for (Map.Entry<String, String> p : passwords.entrySet()) {
            r.setPassword(p.getKey(), p.getValue());
        }
        String owner = installOwner();
        for (DfObjectData d : all) {
            if (r.isA(d, "dm_sysobject")) {
                if (d.string("owner_name").isEmpty()) {
                    r.put(d, "owner_name", owner);
                }
                if (d.string("r_creator_name").isEmpty()) {
                    r.put(d, "r_creator_name", owner);
                }
                if (d.string("r_modifier").isEmpty()) {
                    r.put(d, "r_modifier", owner);
                }
            }
        }
        // links, shallowest folder paths first so that every folder has its path before its content is linked
        r.computeAllFolderPaths();
        List<DfObjectData> linked = new ArrayList<DfObjectData>(links.keySet());
        Collections.sort(linked, new Comparator<DfObjectData>() {
            public int compare(DfObjectData a, DfObjectData b) {
                return depth(links.get(a)) - depth(links.get(b));
            }
        });
        for (DfObjectData d : linked) {
            for (String path : links.get(d)) {
                DfObjectData folder = r.folderByPath(path);
                if (folder == null) {
                    throw new IllegalStateException("Object " + d.string("object_name") + ": unknown folder " + path);
                }
                DfObjectData current = r.get(d.id);
                List<Object> ids = new ArrayList<Object>(current.get("i_folder_id"));
                ids.add(new DfId(folder.id));
                r.putAll(current, "i_folder_id", ids);
            }
            r.computeAllFolderPaths();
        }
        for (Map.Entry<DfObjectData, byte[]> c : contents.entrySet()) {
            DfObjectData d = r.get(c.getKey().id).copy();
            String format = d.string("a_content_type").isEmpty() ? "crtext" : d.string("a_content_type");
            try {
                r.setContent(d, c.getValue(), format, null, null);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot store the content of " + d.string("object_name") + ": " + e, e);
            }
            r.load(d);
        }
        r.computeGroups(null);
    }

    private static int depth(List<String> paths) {
        int result = 0;
        for (String p : paths) {
            result = Math.max(result, p.split("/").length);
        }
        return result;
    }

    private String installOwner() {
        for (DfObjectData config : m_repository.objectsOfType("dm_server_config")) {
            if (!config.string("r_install_owner").isEmpty()) {
                return config.string("r_install_owner");
            }
        }
        for (DfObjectData u : m_repository.objectsOfType("dm_user")) {
            if (u.integer("user_privileges") >= 16) {
                return u.string("user_name");
            }
        }
        return "dmadmin";
    }

    /** Adds a value given in the data file, converted to the attribute's type. */
    private void add(DfObjectData d, String attr, String value, boolean repeatingValue) {
        DfAttrDef def = m_repository.typeOf(d).attr(attr);
        if (def == null && repeatingValue) {
            d.repeatingExtras.add(attr.toLowerCase());
        }
        List<Object> values = new ArrayList<Object>(d.get(attr));
        if ((def != null && !def.isRepeating()) || (def == null && !repeatingValue)) {
            values.clear();
        }
        values.add(m_repository.typed(d, attr, value));
        d.setAll(attr, values);
    }

    private void setDefaults(DfObjectData d) {
        DfRepository r = m_repository;
        if (r.isA(d, "dm_sysobject")) {
            r.put(d, "r_object_type", d.type);
            r.put(d, "i_chronicle_id", new DfId(d.id));
            if (d.get("r_version_label").isEmpty()) {
                r.putAll(d, "r_version_label", java.util.Arrays.asList("1.0", "CURRENT"));
            }
            if (d.get("i_has_folder").isEmpty()) {
                r.put(d, "i_has_folder", Boolean.TRUE);
            }
            DfTime now = new DfTime();
            r.put(d, "r_creation_date", now);
            r.put(d, "r_modify_date", now);
        }
        if (r.isA(d, "dmi_queue_item") && !DfId.isObjectId(d.string("stamp"))) {
            r.put(d, "stamp", new DfId(d.id));
        }
        if (r.isA(d, "dm_user") && d.string("user_login_name").isEmpty()) {
            r.put(d, "user_login_name", d.string("user_name"));
        }
        if (r.isA(d, "dm_user") && d.string("user_os_name").isEmpty()) {
            r.put(d, "user_os_name", d.string("user_name"));
        }
    }

    /** The dm_type and dmi_type_info objects describing a type. */
    private void addTypeObjects(DfTypeDef type) {
        DfRepository r = m_repository;
        if (r.type("dm_type") != null) {
            DfObjectData d = new DfObjectData(r.newId("dm_type"), "dm_type");
            r.put(d, "r_object_id", new DfId(d.id));
            r.put(d, "i_vstamp", 0);
            r.put(d, "name", type.name);
            r.put(d, "super_name", type.superName == null ? "" : type.superName);
            List<DfAttrDef> attrs = type.allAttrs();
            List<Object> names = new ArrayList<Object>();
            List<Object> types = new ArrayList<Object>();
            List<Object> repeating = new ArrayList<Object>();
            List<Object> lengths = new ArrayList<Object>();
            for (DfAttrDef a : attrs) {
                names.add(a.getName());
                types.add(a.getDataType());
                repeating.add(a.isRepeating());
                lengths.add(a.getLength());
            }
            r.put(d, "attr_count", attrs.size());
            r.put(d, "start_pos", attrs.size() - type.ownAttrs.size());
            r.putAll(d, "attr_name", names);
            r.putAll(d, "attr_type", types);
            r.putAll(d, "attr_repeating", repeating);
            r.putAll(d, "attr_length", lengths);
            r.load(d);
        }
        if (r.type("dmi_type_info") != null) {
            DfObjectData d = new DfObjectData(r.newId("dmi_type_info"), "dmi_type_info");
            r.put(d, "r_object_id", new DfId(d.id));
            r.put(d, "i_vstamp", 0);
            r.put(d, "r_type_name", type.name);
            r.putAll(d, "r_supertype", type.hierarchy());
            r.load(d);
        }
    }
}
