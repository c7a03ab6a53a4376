/*
 * Builds a localized service exception for an import file that is not valid, listing every
 * dictionary export format under the "format_list" parameter.
 */
package com.emc.d2fs.dctm.api.services.dictionary;

import com.emc.d2fs.dctm.api.services.D2ServiceException;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryExportProfile;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * Thrown when a file to import is not valid.
 */
@XmlType(name = "D2DictionaryInvalidFileException", namespace = "http://dictionary.services.api.dctm.d2fs.emc.com/")
public class D2DictionaryInvalidFileException extends D2ServiceException {

	private static final long serialVersionUID = 8772927287673151620L;
	
	public D2DictionaryInvalidFileException(Locale locale) {
		Map<String, Object> parameters = new HashMap<>();
		// Arrays.asList wraps the enum's values() array, so the list holds each DictionaryFormat
		// constant in declaration order.
		parameters.put("format_list", 
				Arrays.asList(D2DictionaryExportProfile.DictionaryFormat.values()));
		// The map must be filled before this call, which receives the locale and these parameters.
		initD2ServiceException(locale, parameters);
	}

}
