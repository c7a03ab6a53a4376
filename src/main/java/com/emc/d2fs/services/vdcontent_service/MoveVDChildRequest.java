package com.emc.d2fs.services.vdcontent_service;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of VDContentService.moveVDChild: the source and target parents, the child moved and its old and
 * new positions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "attributes" })
@XmlRootElement(name = "moveVDChildRequest")
public class MoveVDChildRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlAttribute(name = "srcParentId")
    protected String srcParentId;
    @XmlAttribute(name = "tgtParentId")
    protected String tgtParentId;
    @XmlAttribute(name = "moveId")
    protected String moveId;
    @XmlAttribute(name = "moveNum")
    protected String moveNum;
    @XmlAttribute(name = "toNum")
    protected String toNum;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/attribute")
    protected List<Attribute> attributes;

    public Context getContext() {
        return context;
    }

    public void setContext(Context value) {
        this.context = value;
    }

    public String getSrcParentId() {
        return srcParentId;
    }

    public void setSrcParentId(String value) {
        this.srcParentId = value;
    }

    public String getTgtParentId() {
        return tgtParentId;
    }

    public void setTgtParentId(String value) {
        this.tgtParentId = value;
    }

    public String getMoveId() {
        return moveId;
    }

    public void setMoveId(String value) {
        this.moveId = value;
    }

    public String getMoveNum() {
        return moveNum;
    }

    public void setMoveNum(String value) {
        this.moveNum = value;
    }

    public String getToNum() {
        return toNum;
    }

    public void setToNum(String value) {
        this.toNum = value;
    }

    public List<Attribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<Attribute>();
        }
        return this.attributes;
    }
}
