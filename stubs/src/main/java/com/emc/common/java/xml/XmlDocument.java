/* Stand-in for the C6 common library: an XML document (root XmlNode) with UTF-8 serialization to text, stream or file. */
package com.emc.common.java.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class XmlDocument {

    public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    private XmlNode m_root;

    public XmlDocument() {
    }

    public XmlDocument(XmlNode root) {
        m_root = root;
    }

    public XmlNode getRootXmlNode() {
        return m_root;
    }

    public void setRootXmlNode(XmlNode root) {
        m_root = root;
    }

    public XmlDocument getClone() {
        return new XmlDocument(m_root == null ? null : m_root.getClone());
    }

    /** The document text with its XML declaration; indented when pretty is true. */
    public String toString(boolean pretty) {
        StringBuilder sb = new StringBuilder(XML_HEADER);
        if (m_root != null) {
            StringBuilder body = new StringBuilder();
            m_root.write(body, pretty, 0);
            if (pretty) {
                sb.append('\n');
            }
            sb.append(body);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toString(false);
    }

    public byte[] getBytes() {
        try {
            return toString(false).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(getBytes());
    }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(toString(true).getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
