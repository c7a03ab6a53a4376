package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface ILocateService{
	
	/**
	 * Locate the folder containing the given object into Desktop Client
	 * 
	 * @param context The execution Context
	 * @param objectId Identifier of the object to locate
	 * 
	 * @return The object full name (file name plus extension)
	 */
	public List<String> locate(Context context, String objectId) throws Exception;
	
	/**
	 * Locate the folder containing the given object into Desktop Client
	 * 
	 * @param context Execution context of the request
	 * @param objectId The given object id
	 * 
	 * @return The object full name (file name plus extension)
	 */
	public List<String> locateById(Context context, String objectId) throws Exception;
	
	/**
	 * Locate the folder containing the given object into Desktop Client
	 * 
	 * @param context Execution context of the request
	 * @param objectId The given object id
	 * 
	 * @return The object full name (file name plus extension)
	 */
	public String locateForBreadCrumb(Context context, String objectId, List<Attribute> attributes) throws Exception;
	
	
	/**
	 * Locate the folder containing the given object into Desktop Client
	 * 
	 * @param context Execution context of the request
	 * @param objectID The given object id
	 * 
	 * @return The object full name (file name plus extension)
	 */
	public List<String> locateByName(Context context, String objectID) throws Exception;
	
	/**
	 * Locate the folder containing the given object into Desktop Client
	 * 
	 * @param context Execution context of the request
	 * @param objectId The given object id
	 * 
	 * @return The object full name (file name plus extension)
	 */
	public List<String> locateByDql(Context context, String objectId) throws Exception;
	
	/**
	 * Locate the folder containing the given object into Desktop Client
	 * 
	 * @param context Execution context of the request
	 * @param objectId The given object id
	 * 
	 * @return The object full name (file name plus extension)
	 */
	public List<String> locateByPath(Context context, String objectId, List<Attribute> attributes) throws Exception;
	
	/**
	 * Locate the folder containing the given object into Desktop Client
	 * 
	 * @param context Execution context of the request
	 * @param objectId The given object id
	 * @param docbaseName Name of the repository
	 * @return The object full name (file name plus extension)
	 */
	public List<String> locateByType(Context context, String objectId, String docbaseName, List<Attribute> attributes) throws Exception;
}
