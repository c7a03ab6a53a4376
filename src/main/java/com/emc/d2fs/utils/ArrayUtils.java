package com.emc.d2fs.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Utility Class to join arrays and lists of values.
 */
public class ArrayUtils {

	/**
	 * Joins values with a separator.
	 * 
	 * @param values The values, may be null.
	 * @param separator The separator put between two values.
	 * 
	 * @return The joined values, or null for null values.
	 */
	public static String join(String[] values, String separator) {
		return (values == null) ? null : join(Arrays.asList(values), separator);
	}

	/**
	 * Joins values with a separator.
	 * 
	 * @param values The values, may be null.
	 * @param separator The separator put between two values.
	 * 
	 * @return The joined values, or null for null values.
	 */
	public static String join(List<String> values, String separator) {
		if (values == null)
			return null;
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0)
				result.append(separator);
			result.append(values.get(i));
		}
		return result.toString();
	}
}
