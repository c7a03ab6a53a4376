package com.emc.d2fs.utils;

import com.emc.d2fs.models.attribute.Attribute;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Attribute of type Time Utils.
 */
public class AttributeTimeUtils extends AttributeUtils {

	/**
	 * Create an attribute of date type.
	 * @param name Name of the attribute.
	 * @param date Date Value.
	 * @param dateFormat Format of the date.
	 * @param locale Locale.
	 * @return the created date-attribute.
	 */
	public static Attribute createAttribute(String name, Date date,
			DateFormat dateFormat, Locale locale) {
		Attribute result = new Attribute();
		result.setName(name);
		String format = ((SimpleDateFormat) dateFormat).toPattern();
		result.setType(DF_TIME);
		result.setFormat(format);
		DateFormat formatFormatter = new SimpleDateFormat(format, locale);
		result.setValue(formatFormatter.format(date));
		result.setTime(date.getTime());
		return result;
	}
}
