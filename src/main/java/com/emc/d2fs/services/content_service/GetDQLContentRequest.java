/*
 * Serializable JAXB request for content selected by a DQL query, sending the caller's Context as
 * its only child element and the id, query text and view mode as attributes of the root element.
 */
package com.emc.d2fs.services.content_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context" })
@XmlRootElement(name = "getDQLContentRequest")
public class GetDQLContentRequest implements Serializable{

	private static final long serialVersionUID = 1L;
	// Required and qualified by the context model namespace, so it must be set before marshalling
	// to get schema-valid output.
	@XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
	protected Context context;
	// Unlike dql and viewMode, this attribute is qualified by the common model namespace, so on
	// the wire it carries that namespace's prefix.
	@XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
	protected String id;
	@XmlAttribute(name = "dql", required = true)
	protected String dql;
	@XmlAttribute(name = "viewMode")
	protected String viewMode;

	
	public Context getContext() {
		return context;
	}

	
	public void setContext(Context value) {
		this.context = value;
	}

	
	public String getId() {
		return id;
	}

	
	public void setId(String value) {
		this.id = value;
	}

	
	public String getDql() {
		return dql;
	}

	
	public void setDql(String value) {
		this.dql = value;
	}

	
	public String getViewMode() {
		return viewMode;
	}

	
	public void setViewMode(String value) {
		this.viewMode = value;
	}

}
