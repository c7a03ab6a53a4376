/*
 * Declares moving, copying and linking an object to a destination, each reporting success as a
 * boolean; only move also takes a viewport.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

public interface IMoveService extends ID2fsService {

	public boolean move(Context context, String objectId, String destination, String viewPort) throws Exception;
	public boolean copy(Context context, String objectId, String destination) throws Exception;
	public boolean link(Context context, String objectId, String destination) throws Exception;
}
