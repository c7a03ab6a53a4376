/*
 * Carries a template service outcome: the list of template names for a listing, and a success
 * flag.
 */
package com.emc.d2fs.dctm.api.services.template;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * @see D2TemplateService#execute(D2TemplateProfile)
 */
@XmlType(name = "D2TemplateResult", namespace = "http://template.services.api.dctm.d2fs.emc.com/")
public class D2TemplateResult extends D2ServiceResult
{
	private static final long serialVersionUID = 4270344392325059865L;

	public void setTemplateNames(List<String> templateNames)
	{
		setBean(templateNames);
	}

	public List<String> getTemplateNames()
	{
		return (List<String>) getBean(null);
	}

	public void setSucceed(boolean succeed)
	{
		setBean(Boolean.valueOf(succeed));
	}

	/**
	 * Passes false as the fallback to getBean, so a result whose flag was never set reads as not
	 * succeeded.
	 */
	public boolean isSucceed()
	{
		return getBean(Boolean.valueOf(false)).booleanValue();
	}
}
