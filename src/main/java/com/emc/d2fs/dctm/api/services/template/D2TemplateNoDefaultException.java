package com.emc.d2fs.dctm.api.services.template;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import java.util.Locale;

import javax.xml.bind.annotation.XmlType;

/**
 * This exception is thrown by {@link D2TemplateService#execute(D2TemplateProfile)} if no template
 * name is given and the current configuration does not provide exactly one template.
 */
@XmlType(name = "D2TemplateNoDefaultException", namespace = "http://template.services.api.dctm.d2fs.emc.com/")
public class D2TemplateNoDefaultException extends D2ServiceException
{
	private static final long serialVersionUID = -230052477539559096L;

	public D2TemplateNoDefaultException(Locale locale)
	{
		super();
		initD2ServiceException(locale);
	}
}
