package com.emc.d2fs.dctm.api.services.taxonomy;

import com.emc.d2fs.dctm.api.services.D2ServiceException;
import com.emc.d2fs.dctm.api.services.taxonomy.profile.D2TaxonomyExportProfile;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * {@link D2ServiceException} to indicate that the provided file does not match the specified
 * {@link D2TaxonomyExportProfile.TaxonomyFormat}.
 */
@XmlType(name="D2TaxonomyInvalidFileException",namespace="http://taxonomy.services.api.dctm.d2fs.emc.com/")
public class D2TaxonomyInvalidFileException extends D2ServiceException
{
	private static final long serialVersionUID = 3803688102484440242L;

	public D2TaxonomyInvalidFileException(Locale locale)
	{
		super();
		
		// Parameters for the message pattern
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("format_list", Arrays.asList(D2TaxonomyExportProfile.TaxonomyFormat.values()));

		initD2ServiceException(locale, parameters);
	}
}
