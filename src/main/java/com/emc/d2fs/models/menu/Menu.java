package com.emc.d2fs.models.menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "menu", propOrder = {
        "menus"
})
public class Menu implements Serializable {
    private static final long serialVersionUID = 1L;
    protected List<Menu> menus;
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common", required = true)
    protected String id;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "tooltip")
    protected String tooltip;
    @XmlAttribute(name = "action")
    protected String action;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "src")
    protected String src;
    @XmlAttribute(name = "shortcut")
    protected String shortcut;
    @XmlAttribute(name = "disabled")
    protected Boolean disabled;
    @XmlAttribute(name = "hidden")
    protected Boolean hidden;
    @XmlAttribute(name = "default")
    protected Boolean _default;

    /**
     * Gets the value of the menus property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the menus property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMenus().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Menu }
     */
    public List<Menu> getMenus() {
        if (this.menus == null) {
            this.menus = new ArrayList<Menu>();
        }
        return this.menus;
    }

    /**
     * Obtiene el valor de la propiedad id.
     *
     * @return possible object is
     * {@link String }
     */
    public String getId() {
        return id;
    }

    /**
     * Define el valor de la propiedad id.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Obtiene el valor de la propiedad name.
     *
     * @return possible object is
     * {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Define el valor de la propiedad name.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Obtiene el valor de la propiedad tooltip.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTooltip() {
        return tooltip;
    }

    /**
     * Define el valor de la propiedad tooltip.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTooltip(String value) {
        this.tooltip = value;
    }

    /**
     * Obtiene el valor de la propiedad action.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAction() {
        return action;
    }

    /**
     * Define el valor de la propiedad action.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAction(String value) {
        this.action = value;
    }

    /**
     * Obtiene el valor de la propiedad type.
     *
     * @return possible object is
     * {@link String }
     */
    public String getType() {
        return type;
    }

    /**
     * Define el valor de la propiedad type.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Obtiene el valor de la propiedad src.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSrc() {
        return src;
    }

    /**
     * Define el valor de la propiedad src.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSrc(String value) {
        this.src = value;
    }

    /**
     * Obtiene el valor de la propiedad shortcut.
     *
     * @return possible object is
     * {@link String }
     */
    public String getShortcut() {
        return shortcut;
    }

    /**
     * Define el valor de la propiedad shortcut.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setShortcut(String value) {
        this.shortcut = value;
    }

    /**
     * Obtiene el valor de la propiedad disabled.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isDisabled() {
        return disabled;
    }

    /**
     * Define el valor de la propiedad disabled.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setDisabled(Boolean value) {
        this.disabled = value;
    }

    /**
     * Obtiene el valor de la propiedad hidden.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isHidden() {
        return hidden;
    }

    /**
     * Define el valor de la propiedad hidden.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setHidden(Boolean value) {
        this.hidden = value;
    }

    /**
     * Gets the value of the default property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isDefault() {
        return _default;
    }

    /**
     * Sets the value of the default property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setDefault(Boolean value) {
        this._default = value;
    }

}
