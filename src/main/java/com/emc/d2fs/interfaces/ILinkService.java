/*
 * Declares reading and changing an object's link states within a named domain as Attribute lists;
 * unlike most services here, failures come as D2fsException rather than plain Exception.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface ILinkService extends ID2fsService {
	
	void modifyLink(Context context, String objectId, String domainName, List<Attribute> linkInfo) throws D2fsException;
	List<Attribute> getLinkStates(Context context, String objectId, String domainName) throws D2fsException;

}
