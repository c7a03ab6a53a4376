/* Stand-in for the C6 common library: parses XML (string, stream, file, URL) with the JDK DOM parser into XmlNode trees. */
package com.emc.common.java.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlUtil {

    private XmlUtil() {
    }

    public static XmlDocument loadFromString(String xml) throws SAXException {
        if (xml == null) {
            throw new SAXException("No XML text");
        }
        try {
            return load(new InputSource(new StringReader(xml)));
        } catch (IOException e) {
            throw new SAXException(e.getMessage(), e);
        }
    }

    public static XmlDocument loadFromInputStream(InputStream in) throws IOException, SAXException {
        if (in == null) {
            throw new IOException("No XML stream");
        }
        return load(new InputSource(in));
    }

    public static XmlDocument loadFromFile(File file) throws IOException, SAXException {
        if (file == null) {
            throw new IOException("No XML file");
        }
        InputStream in = new FileInputStream(file);
        try {
            return loadFromInputStream(in);
        } finally {
            in.close();
        }
    }

    public static XmlDocument loadFromURL(URL url) throws IOException, SAXException {
        if (url == null) {
            throw new IOException("No XML URL");
        }
        InputStream in = url.openStream();
        try {
            InputSource source = new InputSource(in);
            source.setSystemId(url.toExternalForm());
            return load(source);
        } finally {
            in.close();
        }
    }

    private static XmlDocument load(InputSource source) throws IOException, SAXException {
        DocumentBuilder builder;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setExpandEntityReferences(false);
            trySetFeature(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
            trySetFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            trySetFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
            trySetFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IOException(e.getMessage(), e);
        }
        org.w3c.dom.Document document = builder.parse(source);
        Element root = document.getDocumentElement();
        return new XmlDocument(root == null ? null : toXmlNode(root));
    }

    private static void trySetFeature(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
    }

    /** Converts a DOM element: attributes, child elements and text (kept exact for leaves, trimmed when mixed). */
    static XmlNode toXmlNode(Element element) {
        XmlNode result = new XmlNode(element.getNodeName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attr = attributes.item(i);
            result.setAttribute(attr.getNodeName(), attr.getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        boolean hasChildElements = false;
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                hasChildElements = true;
                result.appendXmlNode(toXmlNode((Element) child));
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        String value = hasChildElements ? text.toString().trim() : text.toString();
        if (value.length() > 0) {
            result.setValue(value);
        }
        return result;
    }
}
