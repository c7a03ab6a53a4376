package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.dialog.Dialog;

import java.util.List;

public interface IDialogService {
	
	/** Gets dialogs content 
	 * 
	 * @param context The execution context
	 * @param objectId Identifier of the object to use for parameters.
	 * @param dialogCategory Category of the dialog
     * @param extraParameters List of key value pair of parameters
	 * 
	 * @return Dialog interface
	 */
	public Dialog getDialog(Context context, String objectId, String dialogCategory, List<Attribute> extraParameters) throws Exception;
	
	/**
	 * Performs some action depending on the dialog
	 * 
	 * @param context The execution context
	 * @param objectId Identifier of the object to use for parameters.
	 * @param dialogCategory Category of the dialog
     * @param extraParameters List of key value pair of parameters
	 * 
	 * @return return a dialog updated according to the user's choices
	 */
	
	public Dialog validDialog(Context context, String objectId, String dialogCategory, List<Attribute> extraParameters) throws Exception;
	
	public Dialog cancelDialog(Context context, String objectId, String dialogCategory, List<Attribute> extraParameters) throws Exception;
	
	/**
	 * Gets a dialog listing all PluginOptions on an object 
	 * 
	 * @param context The execution context
	 */
	public Dialog getOptions(Context context, List<Attribute> extraParameters) throws Exception;
	
	/**
	 * Gets a dialog listing all available topics of a taxonomy tree identified by objectId
	 * 
	 * @param context The execution context
	 * 
	 */
	public Dialog getTaxonomy(Context context, List<Attribute> extraParameters) throws Exception;
	
	/**
	 * Gets a dialog listing all available labels in a repository
	 * 
	 * @param context The execution context
	 * 
	 */
	public Dialog getLabels(Context context, List<Attribute> extraParameters) throws Exception;
	
	/**
	 * Checks if the current user is member of group specified by objectId, true if is, otherwise false
	 * @param context The execution context 
	 */
	public boolean isMemberOfGroup(Context context, List<Attribute> extraParameters) throws Exception;
	
	public void setBaseUrl(String baseUrl);
	
	/**
	 * Returns url to export dictionary mapping file
	 * @param context The execution context
	 */	
	public String getExportValuesUrl(Context context, String docbaseName, String fullPathFileName) throws Exception;
	/**
	 * Returns url to import file
	 * @param context The execution context
	 */
	public String getImportValuesUrl(Context context, String fullPathFileName) throws Exception;	

}
