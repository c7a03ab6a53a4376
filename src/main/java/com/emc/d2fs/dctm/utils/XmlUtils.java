/*
 * Parses XML strings into DOM documents, turns them back into strings, and searches, reads and
 * edits their nodes and attributes. Parsing turns off external entities and external DTD loading,
 * and a parse or transform failure is logged and returns null rather than throwing. Every findNode
 * overload ends in one depth-first search that returns the first child node matching a name and,
 * optionally, an attribute value. getAllNodes applies the same test but collects every match, and
 * the remaining helpers read, default, set or count attributes and direct children.
 */
package com.emc.d2fs.dctm.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @see org.w3c.dom.Document, org.w3c.dom.Node, org.w3c.dom.NodeList,
 *      org.w3c.dom.NamedNodeMap
 *
 */
public abstract class XmlUtils 
{

	private static final Logger LOG = LoggerFactory.getLogger(XmlUtils.class.getName());
	
	 /**
	  * Returns null when parsing fails for any reason, including a null input, whose getBytes call
	  * throws inside the try.
	  */
	 public static Document getDocument(String xmlContent)
	 {
		 Document doc = null;

		 try
		 {
			 // The string is handed to the parser as UTF-8 bytes.
			 InputStream is = new ByteArrayInputStream(xmlContent.getBytes("UTF-8"));
			 DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			 // These four settings stop the parser from expanding entity references or fetching
			 // external entities and DTDs.
			 dbFactory.setExpandEntityReferences(false);
			 dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			 dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			 dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			 DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			 doc = dBuilder.parse(is);
			 // Normalizing merges adjacent text nodes, so later searches see one text node per run
			 // of text.
			 doc.getDocumentElement().normalize();
		 }
		 catch (Exception e)
		 {
			 LOG.error("error while parsing xml", e);
		 }
		 return doc;
	 }
	
	 public static String documentToString(Document doc)
	 {
		 String result = null;
		 try
		 {
			 TransformerFactory transFactory = TransformerFactory.newInstance();
			 Transformer transformer = transFactory.newTransformer();
			 StringWriter buffer = new StringWriter();
			 // Output starts at the root markup, with no leading XML declaration.
			 transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			 transformer.transform(new DOMSource(doc), new StreamResult(buffer));
			 result = buffer.toString();
		 }
		 catch (Exception e)
		 {
			 LOG.error("error while transforming xml", e);
		 }
		 return result;
	 }

	 
	 public static Node findNode(String xmlContent, String nodeName)
	 {
		 Document doc = getDocument(xmlContent);
		 return findNode(doc, nodeName);
	 }
	 
	 public static Node findNode(Document doc, String nodeName)
	 {
		 return findNode(doc, nodeName, null, null);
	 }
	 
	 public static Node findNode(String xmlContent, String nodeName, String attributeName, String attributeValue)
	 {
		 Document doc = getDocument(xmlContent);
		 return findNode(doc, nodeName, attributeName, attributeValue);
	 }
	 
	 public static Node findNode(Document doc, String nodeName, String attributeName, String attributeValue)
	 {
		 if (doc == null)
		 {
			 return null;
		 }
		 
		Node rootNode = doc.getDocumentElement();
		if (rootNode == null)
		{
			 return null;
		 }
		 // The search starts from the root element's children, so the root element itself is never
		 // returned.
		 return findNode(rootNode, nodeName, attributeName, attributeValue, true);
	 }

	 public static Node findNode(Node node, String nodeName)
	 {
		 return findNode(node, nodeName, null, null, true);
	 }
	 
	/**
	 * Pre-order depth-first search. For <a><b id="1"><c/></b><b id="2"/></a> with name b,
	 * attribute id and value 2, the first b fails the attribute test, its child c is searched, and
	 * then the second b is returned. The attribute test applies only when both attribute name and
	 * value are non-null.
	 */
	public static Node findNode(Node node,
							   String nodeName,
							   String attributeName,
							   String attributeValue,
							   boolean goDeep)
	{
		Node itemNode = null;
		try
		{
			// A null node or a null or empty name gives null, not an exception.
			if ((node == null) || (nodeName == null) || (nodeName.length() <= 0))
			{
				return itemNode;
			}
			NodeList list = node.getChildNodes();
			for (int i = 0; i < list.getLength(); i++)
			{
				Node currentNode = list.item(i);
				if (nodeName.equals(currentNode.getNodeName()) == true)
				{
					if ((attributeName != null) && (attributeValue != null))
					{
						NamedNodeMap map = currentNode.getAttributes();
						if (map != null)
						{
							Node attrNode = map.getNamedItem(attributeName);
							if ((attrNode != null) && (attributeValue.equals(attrNode.getNodeValue()) == true))
							{
								itemNode = currentNode;
							}
						}
					}
					else
					{
						itemNode = currentNode;
					}
					// itemNode is still null when the name matched but the attribute did not, so
					// the search goes on into this node's children.
					if (itemNode != null)
					{
						return itemNode;
					}
				}
				if (goDeep && currentNode.hasChildNodes())
				{
					itemNode = findNode(currentNode, nodeName, attributeName, attributeValue, goDeep);
					if (itemNode != null)
					{
						return itemNode;
					}
				}
			}
		}
		catch (Exception e)
		{
			LOG.error("error while finding node {}", nodeName, e);
		}
		return itemNode;
	}
	 
	/**
	 * Looks only at direct children and returns the first with that name. It has no null checks,
	 * so a null parent throws.
	 */
	public static Node getNode(Node parentNode, String nodeName)
	{
		NodeList list = parentNode.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node tmpNode = list.item(i);
			if (tmpNode.getNodeName().equals(nodeName))
			{
				return tmpNode;
			}
		}
		return null;		
	}
	
	/**
	 * Starts from the Document node, whose children include the root element, so the root can be
	 * collected here, unlike with findNode. Returns an empty list when nothing matches.
	 */
	public static List<Node> getAllNodes(Document doc, String nodeName, String attributeName, String attributeValue, boolean goDeep)
	{
		List<Node> listNodes = new ArrayList<Node>();
		getAllNodes(listNodes, doc, nodeName, attributeName, attributeValue, goDeep);
		return listNodes;
	}

	private static void getAllNodes(List<Node> listNodes,
									Node node,
									String nodeName,
									String attributeName,
									String attributeValue,
									boolean goDeep)
	{
		Node itemNode = null;
		try
		{
			if ((node == null) || (nodeName == null) || (nodeName.length() <= 0))
			{
				return;
			}
			NodeList list = node.getChildNodes();
			for (int i = 0; i < list.getLength(); i++)
			{
				Node currentNode = list.item(i);
				// Reset for each child so an earlier match is not added again.
				itemNode = null;
				if (nodeName.equals(currentNode.getNodeName()) == true)
				{
					if ((attributeName != null) && (attributeValue != null))
					{
						NamedNodeMap map = currentNode.getAttributes();
						if (map != null)
						{
							Node attrNode = map.getNamedItem(attributeName);
							if ((attrNode != null) && (attributeValue.equals(attrNode.getNodeValue()) == true))
							{
								itemNode = currentNode;
							}
						}
					}
					else
					{
						itemNode = currentNode;
					}
					if (itemNode != null)
					{
						listNodes.add(itemNode);
					}
				}
				// Matching nodes are searched as well, so nested nodes with the same name are all
				// collected in document order.
				if (goDeep && currentNode.hasChildNodes())
				{
					getAllNodes(listNodes, currentNode, nodeName, attributeName, attributeValue, goDeep);
				}
			}
		}
		catch (Exception e)
		{
			// On an exception the list keeps the matches gathered before it.
			LOG.error("error while getting all nodes {}", nodeName, e);
		}
	}
	
	
	/**
	 * Returns null when the node has no attribute map, as with text nodes, or lacks the attribute.
	 */
	public static String getAttribute(Node parentNode, String attributeName)
	{
		NamedNodeMap map = parentNode.getAttributes();
		if (map != null)
		{
			Node attribute = map.getNamedItem(attributeName);
			if (attribute != null)
			{
				return attribute.getNodeValue();
			}
		}
		return null;
	}
	
	public static String getAttribute(Node parentNode, String attributeName, String defaultValue)
	{
		String value = getAttribute(parentNode, attributeName);
		// The default replaces only a missing attribute; an empty value is returned as is.
		return (value != null) ? value : defaultValue;
	}
	
	public static boolean getBooleanAttribute(Node parentNode, String attributeName)
	{
		return getBooleanAttribute(parentNode, attributeName, false);
	}
	
	public static boolean getBooleanAttribute(Node parentNode, String attributeName, boolean defaultValue)
	{
		boolean result = defaultValue;
		
		String value = getAttribute(parentNode, attributeName);
		if (value != null)
		{
			// Only "true", in any letter case, gives true. Any other present value, such as "yes",
			// gives false and not the default.
			result = Boolean.parseBoolean(value);
		}
		return result;
	}
	
	public static void setAttribute(Node node, String attributeName, String attributeValue)
	{
		// Nodes that are not elements are left unchanged without error.
		if (node instanceof Element)
		{
			// A null value removes the attribute instead of setting it.
			if (attributeValue == null)
			{
				((Element)node).removeAttribute(attributeName);
			}
			else
			{
				((Element)node).setAttribute(attributeName, attributeValue);
			}
		}
	}
	
	
	/**
	 * Counts only direct children. Non-element children match by their DOM names, such as "#text".
	 */
	public static int countChildNodeName(Node parentNode, String nodeName)
	{
		int count = 0;
		
		NodeList children = parentNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node tmpNode = children.item(i);
			if (nodeName.equals(tmpNode.getNodeName()))
			{
				count++;
			}
		}
		return count;
	}
	
	/**
	 * nodeType takes a DOM node type constant such as Node.ELEMENT_NODE.
	 */
	public static int countChildNodeType(Node parentNode, short nodeType)
	{
		int count = 0;
		
		NodeList children = parentNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node tmpNode = children.item(i);
			if (nodeType == tmpNode.getNodeType())
			{
				count++;
			}
		}
		return count;
	}

	
}
