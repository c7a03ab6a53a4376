/*
 * Builds Node result trees: the root factories label a fresh node dialog, success or failure,
 * appendChildNode nests labelled children, and the attribute helpers write and read string values
 * on a node's attribute list.
 */
package com.emc.d2fs.utils;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.node.Node;

import java.util.List;

public class NodeUtils {
	
	public static final String NODE_SUCCESS = "success";
	public static final String NODE_FAILURE = "failure";
	public static final String NODE_DIALOG = "dialog";
	
	/**
	 * Each call appends a new attribute, so setting a name twice leaves two entries and
	 * getAttribute returns the first.
	 */
	public static void setAttribute(Node node, String name, String value){
		Attribute attr = AttributeUtils.createAttribute(name,value);
		node.getAttributes().add(attr);
	}
	
	public static void setAttribute(Node node, String name, boolean value){
		Attribute attr = AttributeUtils.createAttribute(name, Boolean.valueOf(value));
		node.getAttributes().add(attr);
	}
	
	public static void setAttribute(Node node, String name, int value){
		Attribute attr = AttributeUtils.createAttribute(name, Integer.valueOf(value));
		node.getAttributes().add(attr);
	}
	
	/**
	 * Matching ignores case, so "Title" finds "title"; null when nothing matches.
	 */
	public static String getAttribute(Node node, String name){
		List<Attribute> attributes = node.getAttributes();
		for (Attribute attr : attributes) {
			if(attr.getName().equalsIgnoreCase(name)){
				return attr.getValue();
			}
		}
		return null;
	}

	public static Node getRootDialog() {
		Node node = new Node();
		node.setLabel(NODE_DIALOG);
		return node;
	}

	public static Node getRootSuccess() {
		Node node = new Node();
		node.setLabel(NODE_SUCCESS);
		return node;
	}

	public static Node getRootFailure(Throwable exception) {
		Node node = new Node();
		node.setLabel(NODE_FAILURE);
		// Title holds the exception's class name, message its localized message.
		NodeUtils.setAttribute(node, "title", exception.getClass().getName());
		NodeUtils.setAttribute(node, "message", exception.getLocalizedMessage());
		return node;
	}

	/**
	 * Returns the child so callers can attach attributes or deeper nodes to it.
	 */
	public static Node appendChildNode(Node parent, String name) {
		Node child = new Node();
		child.setLabel(name);
		parent.getNodes().add(child);
		return child;
	}
}
