/*
 * Validation service result whose only added data is a string-to-string map of constraint results,
 * kept through the inherited setBean and getBean.
 */
package com.emc.d2fs.dctm.api.services.validation;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import java.util.Map;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2ValidationResult", namespace = "http://validation.services.api.dctm.d2fs.emc.com/")
public class D2ValidationResult extends D2ServiceResult
{
	private static final long serialVersionUID = 6777410201312106493L;

	/**
	 * The cast is unchecked, so wrong entry types surface only when an entry is used.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getConstraintResults()
	{
		return (Map<String, String>) getBean(null);
	}

	public void setConstraintResults(Map<String, String> validationResults)
	{
		setBean(validationResults);
	}
}
