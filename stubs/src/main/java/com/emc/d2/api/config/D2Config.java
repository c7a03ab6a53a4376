/* Stand-in for the D2 core library: helpers shared by the D2 configurations. */
package com.emc.d2.api.config;

import com.emc.common.java.xml.XmlNode;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

public final class D2Config {
    private D2Config() {
    }

    /**
     * Gives a saved configuration object the ACL of the configurations (D2 options, getConfigSecurityACL) and saves it
     * when that changes its ACL; left as it is without options.
     */
    public static void setDefaultACL(IDfSysObject object) throws DfException {
        IDfACL acl = D2Options.getInstance(object.getSession()).getConfigSecurityACL(false);
        if (acl == null) {
            return;
        }
        String name = acl.getString("object_name");
        String domain = acl.getString("owner_name");
        if (!name.equals(object.getACLName()) || !domain.equals(object.getACLDomain())) {
            D2ConfigReader.setACL(object, acl);
            object.save();
        }
    }

    /**
     * The standard XML export of a configuration object: a node named by its type, with one child node per attribute
     * of the object that is not internal (r_, i_, a_ attributes left out): the value as text for a single attribute,
     * one child node "value" per value for a repeating one.
     */
    public static XmlNode getStandardXmlExport(IDfPersistentObject object) throws DfException {
        XmlNode result = new XmlNode(object.getType().getName());
        for (int i = 0; i < object.getAttrCount(); i++) {
            String name = object.getAttr(i).getName();
            if (isInternal(name)) {
                continue;
            }
            if (object.isAttrRepeating(name)) {
                XmlNode node = result.appendChildNode(name);
                for (int j = 0; j < object.getValueCount(name); j++) {
                    node.appendChildNode("value", object.getRepeatingString(name, j));
                }
            } else {
                result.appendChildNode(name, object.getString(name));
            }
        }
        return result;
    }

    /** Sets the attributes of the object from a standard XML export (attributes the object lacks are left). */
    public static void importStandardXml(IDfPersistentObject object, XmlNode xmlImport) throws DfException {
        for (XmlNode node : xmlImport.getChildNodes()) {
            String name = node.getName();
            if (isInternal(name) || !object.hasAttr(name)) {
                continue;
            }
            if (object.isAttrRepeating(name)) {
                object.removeAll(name);
                for (XmlNode value : node.getChildNodesByName("value")) {
                    object.appendString(name, value.getValue() == null ? "" : value.getValue());
                }
            } else {
                object.setString(name, node.getValue() == null ? "" : node.getValue());
            }
        }
    }

    private static boolean isInternal(String name) {
        return name.startsWith("r_") || name.startsWith("i_") || name.startsWith("a_");
    }
}
