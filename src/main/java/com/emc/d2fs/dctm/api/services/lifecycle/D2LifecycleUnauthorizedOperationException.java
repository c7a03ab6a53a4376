/*
 * Reports a lifecycle operation that is not authorized as a service exception. The constructor
 * places the caller's message under the key "message" in a parameter map and passes that map with
 * the locale to initD2ServiceException.
 */
package com.emc.d2fs.dctm.api.services.lifecycle;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2LifecycleUnauthorizedOperationException", namespace = "http://lifecycle.services.api.dctm.d2fs.emc.com/")
public final class D2LifecycleUnauthorizedOperationException extends D2ServiceException {

	private static final long serialVersionUID = -6644929942828750518L;

	public D2LifecycleUnauthorizedOperationException(Locale locale,
			String message) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("message", message);
		initD2ServiceException(locale, parameters);
	}
}
