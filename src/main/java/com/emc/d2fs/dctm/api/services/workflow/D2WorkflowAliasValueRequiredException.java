/*
 * Service exception whose only message parameter is an alias name; the constructor puts it under
 * the key "alias" and passes the map with the locale to the inherited initD2ServiceException.
 */
package com.emc.d2fs.dctm.api.services.workflow;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2WorkflowAliasValueRequiredException", namespace = "http://workflow.services.api.dctm.d2fs.emc.com/")
public final class D2WorkflowAliasValueRequiredException extends D2ServiceException {

	private static final long serialVersionUID = -7706534128062360393L;

	public D2WorkflowAliasValueRequiredException(Locale locale, String aliasName) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("alias", aliasName);
		initD2ServiceException(locale, parameters);
	}

}
