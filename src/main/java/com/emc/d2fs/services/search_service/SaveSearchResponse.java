package com.emc.d2fs.services.search_service;

import com.emc.d2fs.models.node.Node;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of SearchService.saveSearch: the saved search node.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "node" })
@XmlRootElement(name = "saveSearchResponse")
public class SaveSearchResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/node")
    protected Node node;

    public Node getNode() {
        return node;
    }

    public void setNode(Node value) {
        this.node = value;
    }
}
