package com.emc.d2fs.models.preference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "columnPreference", propOrder = {
        "columns"
})
public class ColumnPreference implements Serializable {
    private static final long serialVersionUID = 1L;
    protected List<Column> columns;
    @XmlAttribute(name = "colType", required = true)
    protected String colType;

    /**
     * Gets the value of the columns property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the columns property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getColumns().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Column }
     */
    public List<Column> getColumns() {
        if (this.columns == null) {
            this.columns = new ArrayList<Column>();
        }
        return this.columns;
    }

    /**
     * Gets the value of the colType property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getColType() {
        return colType;
    }

    /**
     * Sets the value of the colType property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setColType(String value) {
        this.colType = value;
    }

}
