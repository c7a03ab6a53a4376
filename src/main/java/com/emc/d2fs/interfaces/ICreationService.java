package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.template.Template;

import java.util.List;

public interface ICreationService extends ID2fsService {
	/**
	 * Create a new document following the attributes values
	 * 
	 * @param context The execution context of the request
	 * @param attributes Attributes values to create the document with
	 * @throws Exception
	 */
	String createProperties(Context context, List<Attribute> attributes) throws Exception;
	
	
	/**
	 * Set a new content to an already created document
	 * 
	 * @param context The execution context of the request
	 * @param attributes Attribute containing the object id and other parameters to apply a template
	 * @throws Exception
	 */
	String setTemplate(Context context, List<Attribute> attributes) throws Exception;
	
	
	/**
	 * Obtains the document templates for a given name.
	 * 
	 * @param context The execution context of the request
	 * @param name Name used to look up the templates
	 *  
	 * @return A list of templates
	 * 
	 * @throws Exception
	 */
	List<Template> getTemplates(Context context, String name) throws Exception;

	/**
	 * Checks if the user has the right to create or edit a document without content import
	 * 
	 * @param context The execution context of the request
	 *  
	 * @return <code>true</code> if the target cabinet does not require content previously. <code>false</code> otherwise
	 * @throws Exception
	 */
	boolean isNoContentAuthorized(Context context, String cabinetName) throws Exception;
	
	/**
	 * Checks if current user group has role folder_user
	 * 
	 * @param context The execution context of the request
	 *  
	 * @return <code>true</code> if the current user is not folder_user. <code>false</code> otherwise
	 * @throws Exception
	 */
	boolean isNoCreationProfile(Context context, List<Attribute> attributes) throws Exception;
	
	/**
	 * Checks if the selected object is a cabinet or a folder
	 * 
	 * @param context The execution context of the request
	 *  
	 * @return <code>true</code> if object is a cabinet or a folder. <code>false</code> otherwise
	 * @throws Exception
	 */
	boolean isAFolderOrACabinet(Context context, String objectId) throws Exception;
	
	/**
	 * Return size of icon from DesktopClient special format
	 * 
	 * @param context The execution context of the request
	 * @param objectId context objectId
	 * @param typeOfSize Kind of size to retrieve
	 * 
	 * @return <code>int table of x size and y size. If an error occur, return 0x0</code>
	 * @throws Exception
	 */
	int[] getUIMaxSize(Context context, String objectId, String typeOfSize, String xPos, String yPos) throws Exception; 
	
	
	/**
	 * Returns true if there is attachments in the requested object, false otherwise
	 * 
	 * @param context : The execution context of the request
	 * @param objectId : Identifier of the requested object
	 * @throws Exception Generic error
	 */
	boolean hasAttachments(Context context, String objectId) throws Exception; 
	
	
	/**
	 * Removes the attachments contained in the requested object. Return true if attachments have been removed, false otherwise
	 * 
	 * @param context : The execution context of the request
	 * @param objectId : Identifier of the requested object
	 * @throws Exception Generic error
	 */
	boolean removeAttachments(Context context, String objectId) throws Exception; 
}
