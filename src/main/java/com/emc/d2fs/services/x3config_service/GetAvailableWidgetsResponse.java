package com.emc.d2fs.services.x3config_service;

import com.emc.d2fs.models.x3_widget.X3Widget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of X3ConfigService.getAvailableWidgets.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "x3Widgets" })
@XmlRootElement(name = "getAvailableWidgetsResponse")
public class GetAvailableWidgetsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/x3_widget")
    protected List<X3Widget> x3Widgets;

    public List<X3Widget> getX3Widgets() {
        if (x3Widgets == null) {
            x3Widgets = new ArrayList<X3Widget>();
        }
        return this.x3Widgets;
    }
}
