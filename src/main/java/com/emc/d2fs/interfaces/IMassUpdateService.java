/*
 * Declares mass update: listing configuration names for a type, applying an operation with
 * Attribute parameters to many object ids, reading MassUpdateInformations in preview or dialog
 * mode, and checking whether the mode dialog can be shown; every method throws D2fsException.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.massupdateinformations.MassUpdateInformations;

import java.util.List;

public interface IMassUpdateService extends ID2fsService {
	public List<String> listConfigurations(Context context, String typeName) throws D2fsException;
	
	public void applyConfigurations(Context context, String operationType, List<String> objectIds, List<Attribute> parameters) throws D2fsException;

	public MassUpdateInformations getInformations(Context context, String typeName, String nodeId, boolean isPreview, boolean modeAsDialog) throws D2fsException;
	
	public boolean canDisplayModeDialog(Context context, String nodeId, String name) throws D2fsException;
}
