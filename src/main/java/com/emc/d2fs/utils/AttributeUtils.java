package com.emc.d2fs.utils;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.rendering_options.RenderingOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility Class to manage Lists of Attributes
 */
public class AttributeUtils {

	private static final Logger LOG = Logger.getLogger(AttributeUtils.class
			.getName());

	public static final String SEPARATOR_VALUE = "¬";

	public final static int DF_BOOLEAN = 0;
	public final static int DF_INTEGER = 1;
	public final static int DF_STRING = 2;
	public final static int DF_ID = 3;
	public final static int DF_TIME = 4;
	public final static int DF_DOUBLE = 5;
	public final static int DF_UNDEFINED = 6;

	/**
	 * Retrieve the RenderingOption from a list given its name.
	 * 
	 * @param renderingOptions List to search within for the rendering option.
	 * @param attributeName Name of the researched rendering option.
	 * 
	 * @return The rendering option, or null if the rendering option was not
	 *         found.
	 */
	public static RenderingOption getRenderingOptionFromList(
			List<RenderingOption> renderingOptions, String attributeName) {

		if ((attributeName == null) || (attributeName.length() == 0))
			return null;
		for (RenderingOption ro : renderingOptions) {
			if (attributeName.equals(ro.getKey()))
				return ro;
		}
		return null;
	}

	/**
	 * Retrieve the Attribute from a list given its name.
	 *
	 * @param attributes List to search within for the attribute.
	 * @param attributeName Name of the researched attribute.
	 *
	 * @return The attribute, or null if the attribute was not found.
	 */
	public static Attribute getAttributeFromList(
		List<Attribute> attributes, String attributeName) {
		if ((attributeName == null) || (attributeName.length() == 0))
        {
			return null;
		}
		for (Attribute attribute : attributes) {
			if (attributeName.equals(attribute.getName())) {
				return attribute;
			}
		}
		return null;
	}

	/**
	 * Verify if an attribute exists in a list
	 * 
	 * @param attributes List to search within for the attribute.
	 * @param attributeName Name of the researched attribute.
	 * 
	 * @return <code>true</code>If the attribute was found in the list,
	 *         <code>false</code> otherwise.
	 */
	public static boolean hasAttributeInList(
			List<Attribute> attributes, String attributeName) {
		if ((attributeName == null) || (attributeName.length() == 0))
			return false;
		for (Attribute attribute : attributes) {
			if (attributeName.equals(attribute.getName()))
				return true;
		}
		return false;
	}

	/**
	 * Retrieve the value of an Attribute from a list given its name.
	 * 
	 * @param attributes List to search within for the attribute.
	 * @param attributeName Name of the researched attribute.
	 * 
	 * @return The attribute value, or null if the attribute was not found.
	 */
	public static String getValueFromList(
			List<Attribute> attributes, String attributeName) {

		if ((attributeName == null) || (attributeName.length() == 0))
			return null;
		for (Attribute attribute : attributes) {
			if (attributeName.equals(attribute.getName()))
				return attribute.getValue();
		}
		return null;
	}

	/**
	 * Retrieve the value of an Attribute from a list given its name.
	 * 
	 * @param attributes List to search within for the attribute.
	 * @param attributeName Name of the researched attribute.
	 * @param defaultValue Default value attribute if the attribute was not
	 *            found.
	 * 
	 * @return The attribute value, or <code>defaultValue</code> if the
	 *         attribute was not found.
	 */
	public static String getValueFromList(
			List<Attribute> attributes, String attributeName,
			String defaultValue) {
		Attribute attribute = getAttributeFromList(attributes, attributeName);
		if (attribute == null) {
			return defaultValue;
		}
		return attribute.getValue();
	}

	/**
	 * Update a list of attributes with a new one. If an attribute exists in the
	 * list, its value is overwritten with the new one. If the new attribute
	 * does not currently exists in the list it is added.
	 *
	 * @param attributes Attributes to update.
	 * @param attributesToAdd Attributes to add to the existing list.
     *
	 * @return The updated list.
	 */
	public  static  List<Attribute> updateListWithList(List<Attribute> attributes, List<Attribute> attributesToAdd)
    {
		if (attributes == null)
        {
			return null;
		}
		if (attributesToAdd == null)
        {
			return attributes;
		}

		///Create a map in order to easily update the list
		Map<String, Attribute> map = new HashMap<String, Attribute>();

		///Fill the map with existing attributes
		for (Attribute attribute : attributes)
		{
			String attrName = attribute.getName();
			//avoid that the same key will be inserted twice.
			if (!map.containsKey(attrName))
			{
				map.put(attrName, attribute);
			}
		}

		// add new Attributes or modify them
		for (Attribute attribute : attributesToAdd) {
			if (map.containsKey(attribute.getName())) {
				Attribute attr = map.get(attribute.getName());
				attr.setType(attribute.getType());
				attr.setValue(attribute.getValue());
				attr.setFormat(attribute.getFormat());
			} else
				map.put(attribute.getName(), attribute);
		}
		return new ArrayList<Attribute>(map.values());
	}

	/**
	 * Update a list of attributes with a another list of attributes. If an
	 * attribute already exists in the list, its value is overwrithed with the
	 * new one. If the new attribute does not currently exists in the list it is
	 * added.
	 * 
	 * @param attributes Attributes to update.
	 * @param attributesToAdd Attributes to add to the existing list.
	 * @param override Override attribute flag. If <code>false</code>, then the
	 *            attribute is only added.
	 */
	public static void updateListWithList(List<Attribute> attributes,
			List<Attribute> attributesToAdd, boolean override) {
		if ((attributes == null) || (attributesToAdd == null))
			return;
		for (Attribute attrNew : attributesToAdd) {
			String name = attrNew.getName();
			if (name != null) {
				boolean exists = false;
				Attribute modifAttribute = null;
				for (Attribute attrExisting : attributes) {
					if (name.equals(attrExisting.getName())) {
						exists = true;
						modifAttribute = attrExisting;
						break;
					}
				}
				// If the attribute currently exists in the list...
				if (exists) {
					// ...it is overwritten only when override is set.
					if (override) {
						modifAttribute.setType(attrNew.getType());
						modifAttribute.setValue(attrNew.getValue());
						modifAttribute.setFormat(attrNew.getFormat());
					}
				} else // ...otherwise the attribute is added to the list.
					attributes.add(attrNew);
			}
		}
	}

	/**
	 * Update a list of attributes with a new one. If the attribute exists in
	 * the list, its value is overwrithed with the new one. If the attribute
	 * does not currently exists in the list it is added.
	 * 
	 * @param attributes Attributes to update.
	 * @param attrToAdd Attribute to add to the existing list.
	 * 
	 * @return The updated attributes
	 */
	public static List<Attribute> updateListWithAttribute(
			List<Attribute> attributes, Attribute attrToAdd) {
		if (attributes == null) {
			return null;
		}
		if (attrToAdd == null) {
			return attributes;
		}
		Attribute attr = getAttributeFromList(attributes, attrToAdd.getName());
		if (attr != null) {
			attr.setType(attrToAdd.getType());
			attr.setValue(attrToAdd.getValue());
			attr.setFormat(attrToAdd.getFormat());
		} else
			attributes.add(attrToAdd);
		return attributes;
	}

	/**
	 * Converts a map to a list of attributes.
	 * 
	 * @param paramMap Map to convert.
	 * 
	 * @return List of attributes.
	 */
	public static List<Attribute> convertMapToAttributes(Map<String, String> paramMap) {
		List<Attribute> attrBeans = new ArrayList<Attribute>();
		Iterator<String> iter = paramMap.keySet().iterator();

		while (iter.hasNext()) {
			String paramName = iter.next();
			String paramValue = paramMap.get(paramName);
			if(paramValue != null)
			{
				Attribute attr = createAttribute(paramName, paramValue);
				attrBeans.add(attr);
			}
		}
		return attrBeans;
	}

	/**
	 * Converts a bean Model Map to a list of attributes.
	 * 
	 * @param paramMap bean Model Map to convert to an Attribute list.
	 * 
	 * @return Attribute list.
	 */
	public static List<Attribute> convertModelMapToAttributes(Map<String, Object> paramMap) {
		List<Attribute> attrBeans = new ArrayList<Attribute>();
		try {
			Iterator<String> iter = paramMap.keySet().iterator();

			while (iter.hasNext()) {
				String paramName = iter.next();
				Object paramValue = paramMap.get(paramName);
				if(paramValue != null)
				{
					try {
						if(paramValue instanceof List<?>){
							if ( ((List<?>)paramValue).isEmpty() || !(((List<?>)paramValue).get(0) instanceof Attribute)){
								continue;
							}
							attrBeans.addAll((List<Attribute>)paramValue);
						}else{
							Attribute attr = createAttribute(paramName,	paramValue.toString());
							attrBeans.add(attr);
						}
					}
					catch (Exception ex) {
						LOG.log(Level.WARNING, "Eror while converting BeanModel data to Atribute List", ex);
					}
				}
			}
		} catch (Exception e) {
			LOG.log(Level.WARNING, "Eror while converting BeanModel data to Atribute List", e);
		}
		return attrBeans;
	}

	/**
	 * Converts a list of attributes to a map.
	 * 
	 * @param attributes Local attribute List to convert to a Map.
	 * @param filterAttributes Indicates a filter to apply on the attributes.
	 *            The returned map will contain only the attributes listed in
	 *            this list.
	 * 
	 * @return Map of attributes.
	 */
	public static Map<String, String> convertAttributesToMap(List<Attribute> attributes, List<String> filterAttributes) {
		Map<String, String> map = new HashMap<String, String>();
		if (attributes == null) {
			return map;
		}
		boolean filtering = (filterAttributes != null && !filterAttributes.isEmpty());

		for (Attribute attribute : attributes) {
			String attrName = attribute.getName();
			if((filtering)&&(!filterAttributes.contains(attrName))){
				continue;
			}
			map.put(attrName, attribute.getValue());
		}

		return map;
	}

	/**
	 * Create an Attribute of the given type.
	 * 
	 * @param name Attribute name/key.
	 * @param value Attribute value.
	 * @param type Attribute type.
	 * 
	 * @return The created attribute.
	 */
	public static Attribute createAttribute(String name, String value, int type) {
		Attribute attribute = new Attribute();
		attribute.setName(name);
		attribute.setValue(value);
		attribute.setType(type);
		return attribute;
	}

	/**
	 * Create an Attribute of type string.
	 *
	 * @param name Attribute name/key.
	 * @param value Attribute value.
	 *
	 * @return The created attribute.
	 */
	public static Attribute createAttribute(String name, String value) {
		Attribute attribute = new Attribute();
		attribute.setName(name);
		attribute.setValue(value);
		attribute.setType(DF_STRING);
		return attribute;
	}

	/**
	 * Create an Attribute of type Boolean.
	 * 
	 * @param name Attribute name/key.
	 * @param value Attribute value.
	 * 
	 * @return The created attribute.
	 */
	public static Attribute createAttribute(String name, Boolean value) {
		Attribute attribute = new Attribute();
		attribute.setName(name);
		attribute.setValue(value.toString());
		attribute.setType(DF_BOOLEAN);
		return attribute;
	}

	/**
	 * Create an Attribute of type Integer.
	 * 
	 * @param name Attribute name/key.
	 * @param value Attribute value.
	 * 
	 * @return The created attribute.
	 */
	public static Attribute createAttribute(String name, Integer value) {
		Attribute attribute = new Attribute();
		attribute.setName(name);
		attribute.setValue(value.toString());
		attribute.setType(DF_INTEGER);
		return attribute;
	}

	/**
	 * Remove an attribute or all attributes with the given name if they exist
	 * from the list.
	 * 
	 * @param attributes
	 *            List of attributes.
	 * @param attrName
	 *            Name of the attribute to remove.
	 * 
	 * @return True if the attribute existed in the list and were removed,
	 *         otherwise false.
	 */
	public static boolean removeAttributeFromList(List<Attribute> attributes, String attrName) {
		boolean removed = false;
		ArrayList<Attribute> attributesToRemove = new ArrayList<Attribute>();
		if ((attributes != null) && (attrName != null)) {
			for (Attribute attr : attributes) {
				if (attrName.equals(attr.getName())) {
					attributesToRemove.add(attr);
				}
			}
			for (Attribute attr : attributesToRemove) {
				attributes.remove(attr);
			}
			removed = attributesToRemove.size() > 0;
		}
		return removed;
	}
	
	/**
	 * Create a copy of the given attribute; an empty attribute if it is null.
	 * 
	 * @param attrToClone Attribute to copy.
	 * 
	 * @return The created attribute.
	 */
	public static Attribute createAttribute(Attribute attrToClone) {
		Attribute attribute = new Attribute();
		if (attrToClone != null) {
			attribute.setName(attrToClone.getName());
			attribute.setValue(attrToClone.getValue());
			attribute.setType(attrToClone.getType());
			attribute.setFormat(attrToClone.getFormat());
			attribute.setIsRepeating(attrToClone.isIsRepeating());
			attribute.setIsSearchable(attrToClone.isIsSearchable());
			attribute.setTime(attrToClone.getTime());
		}
		return attribute;
	}

}
