/* Stand-in for the D2 core library: the class DFC serves the d2_property_config objects with (property pages); the
   page of an object comes from the property switch (d2_documentset_switch named d2_property_config). Keeps the cache
   of the dialog sizes of the pages (dialog_width, dialog_height; 0: not set) of each repository. */
package com.emc.d2.api.config.modules.property;

import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class D2PropertyConfig extends D2ModuleConfig implements ID2PropertyConfig {
    /** docbase -> configuration name -> {width, height} (0: not set) */
    private static final Map<String, Map<String, Integer[]>> s_dialogSizes = new HashMap<String, Map<String, Integer[]>>();

    public static void refreshCache(IDfSession session) throws DfException {
        Map<String, Integer[]> sizes = new HashMap<String, Integer[]>();
        for (Map.Entry<String, String> e : D2ConfigReader.getNames(session, D2_PROPERTY_CONFIG).entrySet()) {
            IDfPersistentObject object = session.getObject(new DfId(e.getValue()));
            sizes.put(e.getKey(), new Integer[] { Integer.valueOf(D2ConfigReader.getInt(object, DIALOG_WIDTH, 0)),
                Integer.valueOf(D2ConfigReader.getInt(object, DIALOG_HEIGHT, 0)) });
        }
        synchronized (s_dialogSizes) {
            s_dialogSizes.put(session.getDocbaseName(), sizes);
        }
    }

    /** Page name -> {width, height} of the repository's property pages (read once, until refreshCache). */
    public static Map<String, Integer[]> getDialogSizeCache(IDfSession session) throws DfException {
        synchronized (s_dialogSizes) {
            Map<String, Integer[]> sizes = s_dialogSizes.get(session.getDocbaseName());
            if (sizes != null) {
                return new HashMap<String, Integer[]>(sizes);
            }
        }
        refreshCache(session);
        synchronized (s_dialogSizes) {
            return new HashMap<String, Integer[]>(s_dialogSizes.get(session.getDocbaseName()));
        }
    }

    /** The named page; C6ObjectNotFoundByNameException if there is none. */
    public static ID2PropertyConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_PROPERTY_CONFIG, name, ID2PropertyConfig.class);
    }

    /**
     * The page valid for the object and the user of its session, or null. The switch rows are not restricted by
     * application here: applicationName does not change the result.
     */
    public static ID2PropertyConfig getInstanceForObject(IDfSysObject sysObject, String applicationName)
            throws DfException {
        return D2ConfigReader.findValidConfig(sysObject.getSession(), D2_PROPERTY_CONFIG, sysObject,
                ID2PropertyConfig.class);
    }

    /** As getInstanceForObject(sysObject, applicationName), for any object (a user, a group...). */
    public static ID2PropertyConfig getInstanceForObject(IDfPersistentObject object, String applicationName)
            throws DfException {
        return D2ConfigReader.findValidConfig(object.getSession(), D2_PROPERTY_CONFIG, object, ID2PropertyConfig.class);
    }

    public XmlNode getXmlContent() throws DfException {
        XmlDocument document = D2ConfigReader.getXmlContent(this);
        if (document == null) {
            return null;
        }
        XmlNode root = document.getRootXmlNode();
        root.setAttribute("d2_property_config", getObjectName());
        return root;
    }

    public List<String> getPropertyPageAttributes() throws DfException {
        List<String> result = new ArrayList<String>();
        XmlDocument document = D2ConfigReader.getXmlContent(this);
        if (document != null) {
            collectFields(document.getRootXmlNode(), result);
        }
        return result;
    }

    private static void collectFields(XmlNode node, List<String> result) {
        for (XmlNode child : node.getChildNodes()) {
            if ("buttons".equals(child.getName()) || "button".equals(child.getName())) {
                continue;
            }
            String id = child.getStringAttribute("id", "");
            if (!child.hasChildNodes() && id.length() > 0 && !result.contains(id)) {
                result.add(id);
            }
            collectFields(child, result);
        }
    }

    public String getForType() throws DfException {
        String type = hasAttr(FOR_TYPE) ? getString(FOR_TYPE) : "";
        return type == null || type.trim().length() == 0 ? "dm_document" : type.trim();
    }

    /** The page made for the type (for_type: the type, else its nearest supertype that has one), or null. */
    public static ID2PropertyConfig getInstanceForType(IDfSession session, String typeName) throws DfException {
        for (IDfType type = typeName == null ? null : session.getType(typeName); type != null; type = type.getSuperType()) {
            IDfPersistentObject page = session.getObjectByQualification(D2_PROPERTY_CONFIG + " where " + FOR_TYPE + " = "
                    + D2ConfigReader.quote(type.getName()));
            if (page instanceof ID2PropertyConfig) {
                return (ID2PropertyConfig) page;
            }
        }
        return null;
    }

    /**
     * The dialog of the type when no page is configured: <dialog> with one text field per attribute of the type that is
     * not internal (r_, i_, a_ attributes left out; repeating ones marked), object_name first; null for an unknown type.
     */
    public static XmlNode getDctmConfigDialog(IDfSession session, String typeName) throws DfException {
        IDfType type = typeName == null ? null : session.getType(typeName);
        if (type == null) {
            return null;
        }
        XmlNode dialog = new XmlNode("dialog");
        dialog.setAttribute("d2_property_config", typeName);
        List<String> names = new ArrayList<String>();
        if (type.findTypeAttrIndex("object_name") >= 0) {
            names.add("object_name");
        }
        for (int i = 0; i < type.getTypeAttrCount(); i++) {
            String name = type.getTypeAttrNameAt(i);
            if (!names.contains(name) && !name.startsWith("r_") && !name.startsWith("i_") && !name.startsWith("a_")) {
                names.add(name);
            }
        }
        for (String name : names) {
            XmlNode field = dialog.appendChildNode("text");
            field.setAttribute("id", name);
            field.setAttribute("label", name);
            if (type.isTypeAttrRepeating(name)) {
                field.setAttribute("repeating", true);
            }
        }
        return dialog;
    }
}
