package com.emc.d2fs.models.filecontent;

import java.io.Serializable;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fileContent", propOrder = { "fileContent" })
public class FileContent implements Serializable {

	private static final long serialVersionUID = 1L;
	@XmlElement(required = true)
	@XmlMimeType("*/*")
	protected DataHandler fileContent;
	@XmlAttribute(name = "mime")
	protected String mime;
	@XmlAttribute(name = "format")
	protected String format;
	@XmlAttribute(name = "name")
	protected String name;

	/**
	 * Gets the value of the fileContent property.
	 * 
	 * @return possible object is {@link DataHandler }
	 * 
	 */
	public DataHandler getFileContent() {
		return fileContent;
	}

	/**
	 * Sets the value of the fileContent property.
	 * 
	 * @param value
	 *            allowed object is {@link DataHandler }
	 * 
	 */
	public void setFileContent(DataHandler value) {
		this.fileContent = value;
	}

	/**
	 * Gets the value of the mime property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMime() {
		return mime;
	}

	/**
	 * Sets the value of the mime property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMime(String value) {
		this.mime = value;
	}

	/**
	 * Gets the value of the format property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * Sets the value of the format property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFormat(String value) {
		this.format = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

}
