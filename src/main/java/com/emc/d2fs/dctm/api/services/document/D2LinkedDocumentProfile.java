package com.emc.d2fs.dctm.api.services.document;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.d2fs.dctm.api.services.create.D2CreateMatrixProfile;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2LinkedDocumentProfile", namespace = "http://document.services.api.dctm.d2fs.emc.com/")
public class D2LinkedDocumentProfile extends D2ServiceProfile
{

	private static final long	serialVersionUID	= -6907220161216410448L;

	public enum LinkedDocumentAction
	{
		NEW_DOCUMENT, COUNT_LINKS, GET_LINK_INFO
	};
	
	/**
	 * Set the action of the profile
	 * 
	 * @param action
	 */
	public void setAction(LinkedDocumentAction action)
	{
		this.setBean(action);
	}

	/**
	 * Get the action of the profile
	 */
	public LinkedDocumentAction getAction()
	{
		return this.getBean(null);
	}

	/**
	 * Set the create mode to use
	 * 
	 * @param mode
	 */
	public void setMode(D2CreateMatrixProfile.CreateMode mode)
	{
		this.setBean(mode);
	}

	/**
	 * Get the create mode to use
	 * 
	 */
	public D2CreateMatrixProfile.CreateMode getMode()
	{
		return this.getBean(null);
	}

	/**
	 * Set the file name of the original file
	 * 
	 * @param filename
	 */
	public void setOriginalFileName(String filename)
	{
		this.setBean(filename);
	}

	/**
	 * Get the file name of the original file
	 */
	public String getOriginalFileName()
	{
		return this.getBean("");
	}

	/**
	 * Set relation description
	 */
	public void setRelationDescription(String description) {
		this.setBean(description);
	}

	/**
	 * Get relation description
	 */
	public String getRelationDescription() {
		return this.getBean("");
	}

	/**
	 * Set operations to perform on the object
	 */
	@SuppressWarnings("unchecked")
	public void setOperationEntries(List<D2OperationEntry> operationEntries)
	{
		this.setBean(operationEntries);
	}

	/**
	 * Get operations to perform on the object
	 */
	@SuppressWarnings("unchecked")
	public List<D2OperationEntry> getOperationEntries()
	{
		return (List<D2OperationEntry>) this.getBean(null);
	}
	
	/**
	 * Set the link number to retrieve information about it
	 * 
	 * @param index
	 *           : the link number
	 */
	public void setLinkIndex(int index)
	{
		this.setBean(index);
	}
	
	
	/**
	 * Get the link number to retrieve information about it
	 */
	public int getLinkIndex()
	{
		return this.getBean(-1);
	}
	
}
