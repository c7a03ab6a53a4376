package com.emc.d2fs.models.taxonomy_operation;

import com.emc.d2fs.models.attribute.Attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "taxonomy_operation_result", propOrder = {
    "operation",
    "value",
    "valueList",
    "values",
    "success"
})
public class TaxonomyOperationResult implements Serializable {

  private static final long serialVersionUID = 1L;
  protected TaxonomyOperation operation;
  protected String value;
  protected List<String> valueList;
  protected List<Attribute> values;
  protected Boolean success;

  /**
   * Gets the value of the operation property.
   * 
   * @return
   *     possible object is
   *     {@link TaxonomyOperation }
   *     
   */
  public TaxonomyOperation getOperation() {
    return operation;
  }

  /**
   * Sets the value of the operation property.
   * 
   * @param value
   *     allowed object is
   *     {@link TaxonomyOperation }
   *     
   */
  public void setOperation(TaxonomyOperation value) {
    this.operation = value;
  }

  /**
   * Gets the value of the value property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getValue() {
    return value;
  }

  /**
   * Sets the value of the value property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Gets the value of the valueList property.
   * 
   * <p>
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the valueList property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * <pre>
   *    getValueList().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link String }
   * 
   * 
   */
  public List<String> getValueList() {
    if (valueList == null) {
            valueList = new ArrayList<String>();
    }
    return this.valueList;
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

  /**
   * Gets the value of the success property.
   * 
   * @return
   *     possible object is
   *     {@link Boolean }
   *     
   */
  public Boolean isSuccess() {
    return success;
  }

  /**
   * Sets the value of the success property.
   * 
   * @param value
   *     allowed object is
   *     {@link Boolean }
   *     
   */
  public void setSuccess(Boolean value) {
    this.success = value;
  }

}
