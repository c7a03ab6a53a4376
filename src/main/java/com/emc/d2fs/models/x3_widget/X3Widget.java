package com.emc.d2fs.models.x3_widget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An X3 widget: id, type, label, description, preview image, url, channels and parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "x3_widget", propOrder = {
        "widgetPreviewData",
        "widgetChannels",
        "widgetParameters"
})
public class X3Widget implements Serializable {

    private final static long serialVersionUID = 1L;
    protected byte[] widgetPreviewData;
    protected List<String> widgetChannels;
    protected List<WidgetParameter> widgetParameters;
    @XmlAttribute(name = "widgetId")
    protected String widgetId;
    @XmlAttribute(name = "widgetType")
    protected String widgetType;
    @XmlAttribute(name = "widgetLabel")
    protected String widgetLabel;
    @XmlAttribute(name = "widgetDescription")
    protected String widgetDescription;
    @XmlAttribute(name = "widgetPreviewMime")
    protected String widgetPreviewMime;
    @XmlAttribute(name = "widgetIsOAJ")
    protected Boolean widgetIsOAJ;
    @XmlAttribute(name = "widgetUrl")
    protected String widgetUrl;

    public byte[] getWidgetPreviewData() {
        return widgetPreviewData;
    }

    public void setWidgetPreviewData(byte[] value) {
        this.widgetPreviewData = value;
    }

    public List<String> getWidgetChannels() {
        if (this.widgetChannels == null) {
            this.widgetChannels = new ArrayList<String>();
        }
        return this.widgetChannels;
    }

    public List<WidgetParameter> getWidgetParameters() {
        if (this.widgetParameters == null) {
            this.widgetParameters = new ArrayList<WidgetParameter>();
        }
        return this.widgetParameters;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String value) {
        this.widgetId = value;
    }

    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String value) {
        this.widgetType = value;
    }

    public String getWidgetLabel() {
        return widgetLabel;
    }

    public void setWidgetLabel(String value) {
        this.widgetLabel = value;
    }

    public String getWidgetDescription() {
        return widgetDescription;
    }

    public void setWidgetDescription(String value) {
        this.widgetDescription = value;
    }

    public String getWidgetPreviewMime() {
        return widgetPreviewMime;
    }

    public void setWidgetPreviewMime(String value) {
        this.widgetPreviewMime = value;
    }

    public Boolean isWidgetIsOAJ() {
        return widgetIsOAJ;
    }

    public void setWidgetIsOAJ(Boolean value) {
        this.widgetIsOAJ = value;
    }

    public String getWidgetUrl() {
        return widgetUrl;
    }

    public void setWidgetUrl(String value) {
        this.widgetUrl = value;
    }

}
