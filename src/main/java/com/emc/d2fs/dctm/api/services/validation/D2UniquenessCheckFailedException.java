package com.emc.d2fs.dctm.api.services.validation;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * This exception is thrown by {@link D2ValidationService#execute(D2ValidationProfile)} if the
 * uniqueness check of the current object fails. The failure message is put into the exception
 * message.
 */
@XmlType(name = "D2UniquenessCheckFailedException", namespace = "http://validation.services.api.dctm.d2fs.emc.com/")
public class D2UniquenessCheckFailedException extends D2ServiceException
{
	private static final long serialVersionUID = 8772927287673151620L;

	public D2UniquenessCheckFailedException(Locale locale, String name)
	{
		super();
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("message", name);
		initD2ServiceException(locale, parameters);
	}
}
