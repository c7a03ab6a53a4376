/*
 * Offers the check-in version choices for the first selected object as an XML list of options
 * whose values are the numeric version kinds described below. A first check-in gets one fixed
 * choice, and later check-ins get whatever the object's version policy allows.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

public final class ListCheckinVersions implements IJavaAssistance {
	public ListCheckinVersions() {
	}

	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException {
		XmlNode result = new XmlNode();

		IDfSysObject sysObject = (IDfSysObject) context.getFirstObject();
		// An object that still carries the _NEW_ version label has never been checked in.
		// findString returns -1 when the label is absent.
		boolean firstCheckin = (sysObject.findString(DfDocbaseConstants.R_VERSION_LABEL, "_NEW_") != -1);

		// Version kinds: 0 = next major, 1 = next minor, 2 = same version, 3 = branch
		IDfVersionPolicy versionPolicy = sysObject.getVersionPolicy();
		if (firstCheckin) {
			// This is the only option on a first check-in, and it is preselected.
			result.appendXmlNode(new XmlOptionEx(2, versionPolicy.getSameLabel(), true));
		} else {
			if (versionPolicy.canVersion(2)) {
				result.appendXmlNode(new XmlOptionEx(2, versionPolicy.getSameLabel(), false));
			}

			if (versionPolicy.canVersion(1)) {
				// Next minor is the preselected choice whenever the policy allows it. If it
				// doesn't, no option is selected.
				result.appendXmlNode(new XmlOptionEx(1, versionPolicy.getNextMinorLabel(), true));
			}

			if (versionPolicy.canVersion(3)) {
				result.appendXmlNode(new XmlOptionEx(3, versionPolicy.getBranchLabel(), false));
			}

			// A major version needs both the can_major_version request parameter, which defaults
			// to false, and the policy's consent.
			boolean configCanMajorVersion = context.getParameterParser().getBooleanParameter("can_major_version", false);
			if (configCanMajorVersion && versionPolicy.canVersion(0)) {
				result.appendXmlNode(new XmlOptionEx(0, versionPolicy.getNextMajorLabel(), false));
			}
		}

		return result;
	}
}
