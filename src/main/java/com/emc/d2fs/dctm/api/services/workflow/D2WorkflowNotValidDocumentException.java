/*
 * Service exception carrying one text under the parameter key "message"; the constructor passes
 * that map with the locale to the inherited initD2ServiceException.
 */
package com.emc.d2fs.dctm.api.services.workflow;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2WorkflowNotValidDocumentException", namespace = "http://workflow.services.api.dctm.d2fs.emc.com/")
public final class D2WorkflowNotValidDocumentException extends D2ServiceException {

	private static final long serialVersionUID = -2649598696586163106L;

	public D2WorkflowNotValidDocumentException(Locale locale, String message) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("message", message);
		initD2ServiceException(locale, parameters);
	}

}
