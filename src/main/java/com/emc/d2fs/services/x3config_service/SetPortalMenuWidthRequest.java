package com.emc.d2fs.services.x3config_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.emc.com/d2fs/models/context}context"/>
 *       &lt;/sequence>
 *       &lt;attribute name="portalMenuWidth" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context" })
@XmlRootElement(name = "setPortalMenuWidthRequest")
public class SetPortalMenuWidthRequest implements Serializable
{

	private static final long	serialVersionUID	= 1L;

	@XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
	protected Context			context;
	@XmlAttribute(name = "portalMenuWidth")
	protected Integer			portalMenuWidth;

	/**
	 * Gets the value of the context property.
	 * 
	 * @return possible object is {@link Context }
	 * 
	 */
	public Context getContext()
	{
		return this.context;
	}

	/**
	 * Sets the value of the context property.
	 * 
	 * @param value
	 *            allowed object is {@link Context }
	 * 
	 */
	public void setContext(final Context value)
	{
		this.context = value;
	}

	/**
	 * Gets the value of the portalMenuWidth property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getPortalMenuWidth()
	{
		return this.portalMenuWidth;
	}

	/**
	 * Sets the value of the portalMenuWidth property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setPortalMenuWidth(final Integer value)
	{
		this.portalMenuWidth = value;
	}

}
