package com.emc.d2fs.models.taxonomy_operation;

import com.emc.d2fs.models.attribute.Attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "taxonomy_operation", propOrder = {
        "path",
        "level",
        "operationType",
        "type",
        "status",
        "values"
})
public class TaxonomyOperation implements Serializable {

  private static final long serialVersionUID = 1L;
  @XmlElement(required = true)
  protected String path;
  protected Integer level;
  @XmlElement(required = true)
  protected String operationType;
  protected String type;
  protected String status;
  protected List<Attribute> values;

  /**
   * Gets the value of the path property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getPath() {
    return path;
  }

  /**
   * Sets the value of the path property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setPath(String value) {
    this.path = value;
  }

  /**
   * Gets the value of the level property.
   * 
   * @return
   *     possible object is
   *     {@link Integer }
   *     
   */
  public Integer getLevel() {
    return level;
  }

  /**
   * Sets the value of the level property.
   * 
   * @param value
   *     allowed object is
   *     {@link Integer }
   *     
   */
  public void setLevel(Integer value) {
    this.level = value;
  }

  /**
   * Gets the value of the operationType property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getOperationType() {
    return operationType;
  }

  /**
   * Sets the value of the operationType property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setOperationType(String value) {
    this.operationType = value;
  }

  /**
   * Gets the value of the type property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getType() {
    return type;
  }

  /**
   * Sets the value of the type property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setType(String value) {
    this.type = value;
  }

  /**
   * Gets the value of the status property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getStatus() {
    return status;
  }

  /**
   * Sets the value of the status property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setStatus(String value) {
    this.status = value;
  }

  /**
   * Gets the value of the values property.
   * 
   * <p>
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the values property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * <pre>
   *    getValues().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link Attribute }
   * 
   * 
   */
  public List<Attribute> getValues() {
    if (values == null) {
            values = new ArrayList<Attribute>();
    }
    return this.values;
  }

}
