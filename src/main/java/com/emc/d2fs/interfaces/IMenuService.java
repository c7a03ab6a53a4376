/*
 * Declares two ways to build the Menu list for an object in a viewport, a regular one and a full
 * one, both taking extra Attribute parameters.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.menu.Menu;

import java.util.List;

public interface IMenuService extends ID2fsService {

	List<Menu> getMenusContent(Context context, String objectId, String viewPortId, List<Attribute> extraParams) throws Exception;

	List<Menu> getFullMenusContent(Context context, String objectId, String viewPortId, List<Attribute> extraParams) throws Exception;
}
