package com.emc.d2fs.utils;

/**
 * Turns objects into the strings that the service messages carry (e.g. the
 * stack trace lines of a fault document).
 */
public class SerializerUtil {

	/**
	 * Serializes an object to its string form.
	 * 
	 * @param object The object to serialize, may be null.
	 * @return The string form of the object, or null for a null object.
	 */
	public static String serializeObjectToString(Object object) {
		return (object == null) ? null : object.toString();
	}
}
