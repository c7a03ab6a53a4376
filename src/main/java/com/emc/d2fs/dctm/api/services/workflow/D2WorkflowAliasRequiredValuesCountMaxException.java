/*
 * Service exception whose message parameters are an alias name and a count; the constructor puts
 * the name under "alias" and the count, boxed as an Integer, under "count", then passes them with
 * the locale to the inherited initD2ServiceException.
 */
package com.emc.d2fs.dctm.api.services.workflow;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2WorkflowAliasRequiredValuesCountMaxException", namespace = "http://workflow.services.api.dctm.d2fs.emc.com/")
public final class D2WorkflowAliasRequiredValuesCountMaxException extends D2ServiceException {

	private static final long serialVersionUID = -7199280787998441790L;

	public D2WorkflowAliasRequiredValuesCountMaxException(Locale locale, String aliasName, int count) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("alias", aliasName);
		parameters.put("count", new Integer(count));
		initD2ServiceException(locale, parameters);
	}

}
