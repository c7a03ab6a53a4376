package com.emc.d2fs.dctm.api.services.template;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import java.util.Locale;

import javax.xml.bind.annotation.XmlType;

/**
 * This exception is thrown by {@link D2TemplateService#execute(D2TemplateProfile)} if the template
 * name passed as parameter is not in the template list for current object.
 */
@XmlType(name = "D2TemplateNotAvailableException", namespace = "http://template.services.api.dctm.d2fs.emc.com/")
public class D2TemplateNotAvailableException extends D2ServiceException
{
	private static final long serialVersionUID = 4612221392928785098L;

	public D2TemplateNotAvailableException(Locale locale)
	{
		super();
		initD2ServiceException(locale);
	}
}
