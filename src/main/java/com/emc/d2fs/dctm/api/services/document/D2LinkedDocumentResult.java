package com.emc.d2fs.dctm.api.services.document;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2LinkedDocumentResult", namespace = "http://document.services.api.dctm.d2fs.emc.com/")
public class D2LinkedDocumentResult extends D2ServiceResult
{

	private static final long	serialVersionUID	= -6551236746967785477L;

	/**
	 * Set the new document objectId created 
	 * 
	 * @param newObjectId
	 *            The ObjectId
	 * 
	 */
	public void setNewObjectId(ObjectId newObjectId)
	{
		this.setBean(newObjectId);
	}

	/**
	 * Get the new document objectID
	 * 
	 * @return The ObjectId
	 *
	 */
	public ObjectId getNewObjectId()
	{
		return (ObjectId) this.getBean(null);
	}

	/**
	 * Set the message showed when linkedDocument is required
	 * 
	 * @param message
	 *            The message to show
	 */
	public void setLinkMessage(String message)
	{
		this.setBean(message);
	}

	/**
	 * Get the message showed when linkedDocument is required
	 * 
	 * @return The message to show
	 */
	public String getLinkMessage()
	{
		return this.getBean("");
	}

	/**
	 * Set the name of Configuration to use for linkedDocument
	 * 
	 * @param createConfigName
	 *            Name of the Configuration
	 */
	public void setCreateConfigName(String createConfigName)
	{
		this.setBean(createConfigName);
	}

	/**
	 * Get the name of Configuration to use for linkedDocument
	 * 
	 * @return Name of the Configuration
	 */
	public String getCreateConfigName()
	{
		return (String) this.getBean(null);
	}
	
	/**
	 * Specify if the linkedDocument is required
	 * 
	 * @param isRequired
	 *            True if required, false otherwise
	 */
	public void setLinkRequired(boolean isRequired)
	{
		this.setBean(isRequired);
	}

	/**
	 * Return if the linkedDocument is required
	 * 
	 * @return True if required, false otherwise
	 */
	public boolean isLinkRequired()
	{
		return this.getBean(false);
	}
	
		

	/**
	 * @param count the number of linked documents
	 */
	public void setLinksCount(int count)
	{
		this.setBean(count);
	}
	
	
	/**
	 * @return the number of linked documents defined by the configuration file
	 */
	public int getLinksCount()
	{
		return this.getBean(-1);
	}

	/**
	 * @return the name of the relation to use for linkedDocument
	 */
	public String getRelationName() {
		return (String) this.getBean(null);
	}

	/**
	 * @param relationName the name of the relation to use for linkedDocument
	 */
	public void setRelationName(String relationName) {
		this.setBean(relationName);
	}
		
}
