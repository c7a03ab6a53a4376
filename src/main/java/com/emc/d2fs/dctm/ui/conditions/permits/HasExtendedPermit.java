package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.objects.DfAclXPermit;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class HasExtendedPermit implements ICondition {

	/* (non-Javadoc)
	 * @see com.emc.d2fs.dctm.ui.conditions.ICondition#isValid(com.emc.d2fs.dctm.web.services.D2fsContext, java.util.Map)
	 */
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		boolean result = false;
		int count = context.getObjectCount();
		List<String> xPermitValueList = StringUtil.split((String) attributes.get("value"), "\u00ac");
		
		// With no objects, or only null ones, result stays false; a null entry is skipped and does
		// not reset a true result left by an earlier object.
		for (int i = 0; i < count; i++) {
			IDfPersistentObject persistentObject = context.getObject(i);
			if (persistentObject != null) {
				if (persistentObject instanceof IDfSysObject) {
					IDfSysObject sysObject = (IDfSysObject) persistentObject;

					DfAclXPermit xPermit = new DfAclXPermit(sysObject.getXPermit(null));
					List<String> xPermitSysobjectList = StringUtil.split(xPermit.getNames(), ',');

					// Every requested extended permit must be granted on the object
					for (int j = 0; j < xPermitValueList.size(); j++) {
						String strPermitValue = xPermitValueList.get(j);
						result = xPermitSysobjectList.contains(strPermitValue);
						if (result == false) {
							break;
						}
					}

					if (result == false) {
						break;
					}
				} else {
					result = false;
					break;
				}
			}
		}
		return (result);
	}
}
