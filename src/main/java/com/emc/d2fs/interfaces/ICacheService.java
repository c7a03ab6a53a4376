package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;

public interface ICacheService extends ID2fsService  {
	/**
	 * Refreshes the dictionary cache
	 * 
	 * @param context The execution context
	 * @param identifier Identifier of the modified file, can be null
	 * @param refreshViews Also refresh the views statements
	 * 
	 * @throws D2fsException
	 */
	void refreshDictionaryCache(Context context, String identifier, boolean refreshViews) throws D2fsException;
	/**
	 * Refreshes the taxonomy cache
	 * 
	 * @param context The execution context
	 * @param identifier Identifier of the modified file, can be null
	 * @param reserved Reserved flag
	 * 
	 * @throws D2fsException
	 */
	void refreshTaxomomyCache(Context context, String identifier, boolean reserved) throws D2fsException;
}
