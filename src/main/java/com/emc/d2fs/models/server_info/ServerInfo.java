package com.emc.d2fs.models.server_info;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Server information that includes the name, host, port and context root of
 * a server, and the protocol that should be used to access it ( <code>http</code>,
 * <code>https</code> etc).
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "server_info")
public class ServerInfo implements Serializable {

  private static final long serialVersionUID = 1L;
  @XmlAttribute(required = true)
protected String contextRoot;
  @XmlAttribute(required = true)
protected String host;
  @XmlAttribute(required = true)
protected String name;
  @XmlAttribute(required = true)
protected String port;
  @XmlAttribute(required = true)
protected String protocol;

  /**
   * Gets the value of the contextRoot property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getContextRoot() {
    return contextRoot;
  }

  /**
   * Sets the value of the contextRoot property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setContextRoot(String value) {
    this.contextRoot = value;
  }

  /**
   * Gets the value of the host property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getHost() {
    return host;
  }

  /**
   * Sets the value of the host property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setHost(String value) {
    this.host = value;
  }

  /**
   * Gets the value of the name property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the value of the name property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setName(String value) {
    this.name = value;
  }

  /**
   * Gets the value of the port property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getPort() {
    return port;
  }

  /**
   * Sets the value of the port property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setPort(String value) {
    this.port = value;
  }

  /**
   * Gets the value of the protocol property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getProtocol() {
    return protocol;
  }

  /**
   * Sets the value of the protocol property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setProtocol(String value) {
    this.protocol = value;
  }

}
