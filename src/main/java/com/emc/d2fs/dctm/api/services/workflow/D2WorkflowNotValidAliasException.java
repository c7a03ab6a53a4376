/*
 * Service exception carrying an alias name and value as message parameters; the constructor stores
 * them under "aliasname" and "aliasvalue" and passes them with the locale to the inherited
 * initD2ServiceException.
 */
package com.emc.d2fs.dctm.api.services.workflow;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2WorkflowNotValidAliasException", namespace = "http://workflow.services.api.dctm.d2fs.emc.com/")
public final class D2WorkflowNotValidAliasException extends D2ServiceException {

	private static final long serialVersionUID = 8503281271581932273L;

	public D2WorkflowNotValidAliasException(Locale locale, String name, String value) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("aliasname", name);
		parameters.put("aliasvalue", value);
		initD2ServiceException(locale, parameters);
	}

}
