package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface IAnnotationService extends ID2fsService {
	
	/**Retrieves the ID of the native annotation linked to the object.
		Throws an exception if the request fails. Returns null if none annotation exists.*/
	public String getNativeAnnotation(Context context, String objectId) throws Exception;
	
	/** Tests the comparison direction between two  objects:
		returns true if the first object's version number is greater than second, false otherwise.
		Throws an exception if a version number cannot be retrieved for one of the object.*/
	public boolean testComparisonDirection(Context context, String sourceId, String targetId) throws Exception;
	
	/** Retrieves the list of native annotation objects under user checkout
		Throws an exception if the request fails.*/
	public List<String> getUserNativeAnnotationCheckoutIds(Context context, String userName) throws Exception;
	
	/** Retrieves the object ids of an object and its native annotation (if any) in a list.
		The object itself has to be the first element of the list.
		Throws an exception if the operation fails */
	public List<String> getContentIdAndNativeAnnotationIds(Context context, String objectId) throws Exception;
}
