package com.emc.d2fs.utils;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Set of named string parameters, serializable as "key==value!!key2==value2".
 */
public class Parameters {

	/** Current encoded character of a parameter separator. */
	public static final String SEP_ENCODED = "&#33;&#33;";

	/** Current encoded character of an equal sign. */
	public static final String EQ_ENCODED = "&#61;&#61;";

	/** Equal sign. */
	public static final String PARAM_EQ = "==";

	/** Parameter separator. */
	public static final String PARAM_SEPARATOR = "!!";

	/**
	 * Reused by toString, which resets its length before each build instead of allocating a new
	 * builder.
	 */
	private final StringBuilder messageBuilder = new StringBuilder(64);

	// parameter keys are unique, they can be stored in a strictly structured
	// map
	private final HashMap<String, String> parameters = new HashMap<String, String>();

	/**
	 * Constructs a <code>Parameters</code> object.
	 */
	public Parameters() {
	}

	/**
	 * Constructs a <code>Parameters</code> object with the specified
	 * parameters.
	 * 
	 * @param params Map between the parameter keys and the parameter values.
	 */
	public Parameters(Map<String, String> params) {
		this();
		if (params != null) {
			parameters.putAll(params);
		}
	}

	/**
	 * Constructs a <code>Parameters</code> object.
	 * 
	 * @param paramKey Key value of the parameter.
	 * @param paramValue Parameter value.
	 */
	public Parameters(String paramKey, String paramValue) {
		this();
		if (paramKey != null) {
			parameters.put(paramKey, paramValue);
		}
	}

	/**
	 * Constructs a <code>Parameters</code> object.
	 * 
	 * @param params List of parameters: A key followed by its value.
	 */
	public Parameters(String... params) {
		this();
		if (params != null) {
			// Runs params.length / 2 times, so a trailing key without a value is ignored; e.g.
			// ("a", "1", "b") stores only a=1.
			for (int i = 0; i < params.length / 2; i++) {
				try {
					String key = params[i * 2];
					String value = null;
					if ((i * 2 + 1) < params.length) {
						value = params[i * 2 + 1];
					}
					parameters.put(key, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Constructs a <code>Parameters</code> object with the specified message.
	 * 
	 * @param message Message containing the parameters.
	 * @param params Additional parameters, stored as their string values.
	 * @throws ParseException if a parsing error occurs.
	 */
	public Parameters(String message, Map<String, Object> params) throws ParseException {
		// The message is parsed first, so entries in params replace parsed keys of the same name.
		this(message);
		if (params != null) {
			Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				String name = entry.getKey();
				Object oValue = entry.getValue();
				parameters.put(name, oValue.toString());
			}
		}
	}

	/**
	 * Constructs a copy of another <code>Parameters</code> object.
	 * 
	 * @param parametersToClone Parameter object to clone.
	 */
	public Parameters(Parameters parametersToClone) {
		this();
		// Copies the decoded values of the source object, not its raw stored text.
		addParameters(parametersToClone, true);
	}

	/**
	 * Constructs a <code>Parameters</code> object.
	 * 
	 * @param message Message containing the parameters.
	 * @throws ParseException if a parsing error occurs.
	 */
	public Parameters(String message) throws ParseException {
		this();
		parseMessage(message);
	}

	/**
	 * Set one more parameter.
	 * 
	 * @param parameterName Name/key of the parameter.
	 * @param parameterValue Value of the parameter to add.
	 * 
	 * @return An instance of <code>Parameters</code> (this).
	 */
	public Parameters setParameter(String parameterName, String parameterValue) {
		return setParameter(parameterName, parameterValue, true);
	}

	/**
	 * Set one more parameter.
	 * 
	 * @param parameterName Name/key of the parameter.
	 * @param parameterValues List of String values of the parameter to add.
	 * 
	 * @return An instance of <code>Parameters</code> (this).
	 */
	public Parameters setParameter(String parameterName, String[] parameterValues) {
		// Values are joined with AttributeUtils.SEPARATOR_VALUE; getParameters splits them back
		// apart.
		return setParameter(parameterName, ArrayUtils.join(parameterValues, AttributeUtils.SEPARATOR_VALUE), true);
	}

	/**
	 * Set one more parameter.
	 * 
	 * @param parameterName Name/key of the parameter.
	 * @param parameterValues List of String values of the parameter to add.
	 * 
	 * @return An instance of <code>Parameters</code> (this).
	 */
	public Parameters setParameter(String parameterName, List<String> parameterValues) {
		return setParameter(parameterName, ArrayUtils.join(parameterValues, AttributeUtils.SEPARATOR_VALUE), true);
	}

	/**
	 * Set one more parameter.
	 * 
	 * @param parameterName Name/key of the parameter.
	 * @param parameterValue Value of the parameter to add.
	 * 
	 * @return An instance of <code>Parameters</code> (this).
	 */
	public Parameters setParameter(String parameterName, int parameterValue) {
		return setParameter(parameterName, Integer.toString(parameterValue), true);
	}

	/**
	 * Set one more parameter.
	 * 
	 * @param parameterName Name/key of the parameter.
	 * @param parameterValues List of integer values of the parameter to add.
	 * 
	 * @return An instance of <code>Parameters</code> (this).
	 */
	public Parameters setParameter(String parameterName, int[] parameterValues) {
		String[] intValues = new String[parameterValues.length];
		for (int i = 0; i < parameterValues.length; i++) {
			intValues[i] = Integer.toString(parameterValues[i]);
		}
		return setParameter(parameterName, ArrayUtils.join(intValues, AttributeUtils.SEPARATOR_VALUE), true);
	}

	/**
	 * Set one more parameter.
	 * 
	 * @param parameterName Name/key of the parameter.
	 * @param parameterValue Value of the parameter to add.
	 * 
	 * @return An instance of <code>Parameters</code> (this).
	 */
	public Parameters setParameter(String parameterName, boolean parameterValue) {
		return setParameter(parameterName, Boolean.toString(parameterValue), true);
	}

	/**
	 * Set one more parameter.
	 * 
	 * @param attribute The attribute to be added to the parameter list.
	 * 
	 * @return An instance of <code>Parameters</code> (this).
	 */
	public Parameters setParameter(Attribute attribute) {
		return setParameter(attribute.getName(), attribute.getValue(), true);
	}

	/**
	 * Set one more parameter.
	 * 
	 * @param parameterName Name/key of the parameter.
	 * @param parameterValues List of boolean values of the parameter to add.
	 * 
	 * @return An instance of <code>Parameters</code> (this).
	 */
	public Parameters setParameter(String parameterName, boolean[] parameterValues) {
		String[] booleanValues = new String[parameterValues.length];
		for (int i = 0; i < parameterValues.length; i++) {
			booleanValues[i] = Boolean.toString(parameterValues[i]);
		}
		return setParameter(parameterName, ArrayUtils.join(booleanValues, AttributeUtils.SEPARATOR_VALUE), true);
	}

	/**
	 * Set one more parameter.
	 * 
	 * @param parameterName Name/key of the parameter.
	 * @param parameterValue Value of the parameter to add.
	 * @param override
	 *            if override is true, we will override anyhow any parameter with the same key
	 *            if false, we won't override any parameter with the same key
	 * 
	 * @return An instance of <code>Parameters</code> (this).
	 */
	public Parameters setParameter(String parameterName, String parameterValue, boolean override) {
		boolean exists = parameters.containsKey(parameterName);
		// A key already mapped to null still counts as existing, so with override false it keeps
		// its null.
		if ((!exists) || (exists && override)) {
			parameters.put(parameterName, parameterValue);
		}
		return this;
	}

	/**
	 * Remove the parameter of the specified name.
	 * 
	 * @param parameterName Name/key of the parameter.
	 * 
	 * @return An instance of <code>Parameters</code> (this).
	 */
	public Parameters removeParameter(String parameterName) {
		boolean exists = parameters.containsKey(parameterName);
		if (exists) {
			parameters.remove(parameterName);
		}
		return this;
	}

	/**
	 * Checks that the given parameter is multiple (i.e. has some
	 * AttributeUtils.SEPARATOR_VALUE in his value)
	 * 
	 * @param parameterName Name/key of the parameter.
	 * 
	 * @return <code>true</code> if the parameter is multiple
	 */
	public boolean isParameterMultiple(String parameterName) {
		String value = getParameter(parameterName);
		return value != null && value.contains(AttributeUtils.SEPARATOR_VALUE);
	}

	/**
	 * Set one more parameter.
	 * 
	 * @param parameter Parameter to parse.
	 * 
	 * @return True in case of success, false otherwise.
	 * @throws ParseException Exception thrown in case of error.
	 */
	public boolean setRawParameter(String parameter) throws ParseException {
		return parseMessage(parameter);
	}

	/**
	 * Retrieve the value of the specified parameter.
	 * 
	 * @param parameterName Name/key of the parameter, returned parameter will
	 *            be null if not exists
	 * 
	 * @return Parameter value.
	 */
	public String getParameter(String parameterName) {
		return getParameter(parameterName, null);
	}

	/**
	 * Retrieve the list of the values of the specified parameters. Parameter
	 * actually stored as a single string separated by AttributeUtils.SEPARATOR_VALUE
	 * 
	 * @param parameterName Name/key of the parameter, returned parameter will
	 *            be null if not exists
	 * 
	 * @return List of values.
	 */
	public String[] getParameters(String parameterName) {
		String params = getParameter(parameterName);
		if (params != null) {
			// String.split treats the separator as a regular expression and drops trailing empty
			// values.
			return params.split(AttributeUtils.SEPARATOR_VALUE);
		}
		return null;
	}

	/**
	 * Retrieve the decoded value of the specified parameter.
	 * 
	 * @param parameterName
	 * @param defaultValue value returned when the parameter is not found
	 * @return parameter value
	 */
	public String getParameter(String parameterName, String defaultValue) {
		String result = parameters.get(parameterName);
		// Stored text is decoded on every read. A key mapped to null returns defaultValue, the
		// same as a missing key.
		return result != null ? decodeParameterValue(result) : defaultValue;
	}

	/**
	 * decodes a parameter value
	 * restores the "==" and "!!" sequences which could not be included
	 * in a parameter.
	 * @param paramValue parameter value to decode, in which "==" is encoded
	 * as EQ_ENCODED and "!!" as SEP_ENCODED
	 * @return paramValue with reserved sequences included
	 */
	public static String decodeParameterValue(String paramValue) {
		if (paramValue != null) {
			// replaceAll takes regular expressions, but these sequences contain no regex
			// metacharacters, so they match literally.
			paramValue = paramValue.replaceAll(EQ_ENCODED, PARAM_EQ).replaceAll(SEP_ENCODED, PARAM_SEPARATOR);
		}
		return paramValue;
	}

	/**
	 * encodes a parameter value
	 * encodes the "==" and "!!" sequences which could not be included
	 * in a parameter.
	 * @param paramValue parameter value to encode, 
	 * @return paramValue with "==" replaced by EQ_ENCODED and "!!" by
	 *  SEP_ENCODED
	 */
	public static String encodeParameterValue(String paramValue) {
		if (paramValue != null) {
			// Only values are encoded; toString writes keys as they are, so a key must not contain
			// "==" or "!!".
			paramValue = paramValue.replaceAll(PARAM_EQ, EQ_ENCODED).replaceAll(PARAM_SEPARATOR, SEP_ENCODED);
		}
		return paramValue;
	}

	/**
	 * Retrieve a boolean value of the specified parameter. The equivalent of <code>getParameterBoolean(parameterName, false)</code>.
	 * 
	 * @param parameterName Name/key of the parameter.
	 * 
	 * @return Parameter value.
	 */
	public boolean getParameterBoolean(String parameterName) {
		return getParameterBoolean(parameterName, false);
	}

	/**
	 * Retrieve array of boolean for the specified parameter.
	 * 
	 * @param parameterName Name/key of the parameter.
	 * 
	 * @return Parameter value.
	 */
	public boolean[] getParameterBooleanMultiple(String parameterName) {
		String[] booleanStrings = getParameters(parameterName);
		if (booleanStrings == null) {
			// A missing parameter yields an empty array, never null.
			return new boolean[0];
		}
		boolean[] booleans = new boolean[booleanStrings.length];
		for (int i = 0; i < booleanStrings.length; i++) {
			// Any text other than "true", in any letter case, parses as false.
			booleans[i] = Boolean.parseBoolean(booleanStrings[i]);
		}
		return booleans;
	}

	/**
	 * Retrieve a boolean value of the specified parameter.
	 * 
	 * @param parameterName Name/key of the parameter.
	 * @param defaultValue Default value to be returned when the parameter
	 *            is not found.
	 * 
	 * @return Parameter value.
	 */
	public boolean getParameterBoolean(String parameterName, boolean defaultValue) {
		String val = getParameter(parameterName);
		return val != null ? Boolean.parseBoolean(val) : defaultValue;
	}

	/**
	 * Retrieve an integer value of the specified parameter. The equivalent of <code>getParameterInt(parameterName, 0)</code>.
	 * 
	 * @param parameterName Name/key of the parameter.
	 * 
	 * @return Parameter value.
	 */
	public int getParameterInt(String parameterName) {
		return getParameterInt(parameterName, 0);
	}

	/**
	 * Retrieve array of integer value of the specified parameter.
	 * 
	 * @param parameterName Name/key of the parameter.
	 * 
	 * @return Parameter value.
	 */
	public int[] getParameterIntMultiple(String parameterName) {
		String[] intStrings = getParameters(parameterName);
		if (intStrings == null) {
			return new int[0];
		}
		int[] ints = new int[intStrings.length];
		for (int i = 0; i < intStrings.length; i++) {
			try {
				ints[i] = Integer.parseInt(intStrings[i]);
			} catch (NumberFormatException e) {
				// An unparsable entry becomes 0 rather than failing the whole array.
				ints[i] = 0;
			}
		}
		return ints;
	}

	/**
	 * Retrieve an integer value of the specified parameter.
	 * 
	 * @param parameterName Name/key of the parameter.
	 * @param defaultValue Default value to be returned with an invalid
	 *            parameter value.
	 * 
	 * @return Parameter value.
	 */
	public int getParameterInt(String parameterName, int defaultValue) {
		int result = 0;
		try {
			// A missing parameter makes Integer.parseInt(null) throw NumberFormatException, so
			// defaultValue is returned.
			result = Integer.parseInt(getParameter(parameterName));
		} catch (NumberFormatException e) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Parses the specified message.
	 * 
	 * @param message Message to parse.
	 * @return False if the message is null or empty or contains an empty
	 *         parameter, true otherwise.
	 * @throws ParseException Exception thrown in case of error.
	 */
	private boolean parseMessage(String message) throws ParseException {
		boolean parseOk = true;
		// quit the parsing function as soon as possible if the parameter is
		// null or empty
		if (message == null || message.length() == 0) {
			parseOk = false;
		} else {
			// key==value!!key2==value2
			// parse and extract the parameters in message
			String[] params = message.split("!!");
			for (int i = 0; i < params.length; i++) {
				String param = params[i];
				// an empty parameter makes the result false, parsing goes on
				if (param.length() == 0) {
					parseOk = false;
				} else {
					// The split is on the first "==", so "k==a==b" gives key "k" and value "a==b".
					// "==b" gives an empty key.
					int indexSplit = param.indexOf("==");
					boolean throwError = false;
					if (indexSplit == -1) {
						throwError = true;
					} else {
						try {
							String paramKey = param.substring(0, indexSplit);
							String paramValue = param.substring(indexSplit + PARAM_EQ.length());
							// Matches what toString writes for a null value ("k==null"), so null
							// values survive a round trip.
							if ("null".equals(paramValue)) {
								paramValue = null;
							}
							// This overrides existing keys, so when a key repeats in the message,
							// the last occurrence wins.
							setParameter(paramKey, paramValue);
						} catch (Exception e) {
							throwError = true;
						}
					}
					if (throwError) {
						// The offset passed to ParseException is the index of the "!!" segment,
						// not a character position.
						throw new ParseException("Expected 'key==value' while parsing but encountered : '" + param + "', 'value' can be set null or empty but 'key' cannot be set alone without ==", i);
					}
				}
			}
		}
		return parseOk;
	}

	/**
	 * Parameters in string representation.
	 * 
	 * @return Parameters string.
	 */
	@Override
	public String toString() {
		// HashMap iteration order is unspecified, so the order of keys in the output can vary
		// between instances.
		Iterator<String> it = parameters.keySet().iterator();
		String paramName;
		String paramValue;
		messageBuilder.setLength(0);
		while (it.hasNext()) {
			paramName = it.next();
			messageBuilder.append(paramName);
			messageBuilder.append(PARAM_EQ);
			paramValue = parameters.get(paramName);
			messageBuilder.append(encodeParameterValue(paramValue));
			if (it.hasNext()) {
				messageBuilder.append(PARAM_SEPARATOR);
			}
		}
		return messageBuilder.toString();
	}

	/**
	 * Add the parameters of another <code>Parameters</code> object (not
	 * overwriting).
	 * 
	 * @param params Parameters to add.
	 */
	public void addParameters(Parameters params) {
		addParameters(params, false);
	}

	/**
	 * Add the parameters of another <code>Parameters</code> object.
	 * 
	 * @param params Parameters to add.
	 * @param overwrite Overwrite the parameters or not.
	 */
	public void addParameters(Parameters params, boolean overwrite) {
		if (params == null) {
			return;
		}
		Iterator<String> it = params.parameters.keySet().iterator();
		String paramName;
		while (it.hasNext()) {
			paramName = it.next();
			if ((overwrite) || (!parameters.containsKey(paramName))) {
				// This copies the decoded value from params, not its stored encoded text.
				parameters.put(paramName, params.getParameter(paramName));
			}
		}
	}

	/**
	 * Add the list of attributes to the parameter list.
	 * 
	 * @param attributes
	 *            List of attributes to add
	 */
	public void addParameters(List<Attribute> attributes) {
		if (attributes != null && attributes.size() > 0) {
			for (Attribute attr : attributes) {
				// Attributes override existing parameters with the same name, and later attributes
				// override earlier ones.
				setParameter(attr);
			}
		}
	}

	/**
	 * Add the map entries to the parameter list.
	 * 
	 * @param properties
	 *            Map of properties to add
	 */
	public void addParameters(Map<String, Object> properties) {
		if (properties != null && properties.size() > 0) {
			for (String key : properties.keySet()) {
				Object value = properties.get(key);
				setParameter(key, value != null ? value.toString() : null);
			}
		}
	}

	/**
	 * Add parameters from an item
	 * 
	 * @param item
	 *            Item whose attributes and properties are added
	 */
	public void addParameters(Item item) {
		if (item != null) {
			// set the attributes
			addParameters(item.getAttributes());
			// set the item parameters

			setParameter("icon", item.getIcon());
			// The item fields are set after the attributes, so they replace any attribute that has
			// the same name.
			setParameter("id", item.getId());
			setParameter("locked", item.getLocked());
			setParameter("style", item.getStyle());
			setParameter("thumbnail", item.getThumbnail());
			setParameter("type", item.getType());
			setParameter("version", item.getVersion());
			if (item.isImmutable() != null) {
				// Skipped when null, so an existing "immutable" parameter is kept.
				setParameter("immutable", item.isImmutable());
			}
		}
	}

	/**
	 * Add parameters from a node
	 * 
	 * @param node
	 *            Node whose attributes and properties are added
	 */
	public void addParameters(Node node) {
		if (node != null) {
			// set the attributes
			addParameters(node.getAttributes());
			// set the node parameters

			setParameter("icon", node.getIcon());
			// Node fields are set after the attributes, so they replace any attribute that has the
			// same name.
			setParameter("label", node.getLabel());
			setParameter("id", node.getId());
			setParameter("locked", node.getLocked());
			setParameter("type", node.getType());
			setParameter("version", node.getVersion());
			if (node.isImmutable() != null) {
				// Skipped when null, so an existing "immutable" parameter is kept.
				setParameter("immutable", node.isImmutable());
			}
		}
	}

	/**
	 * Retrieve the parameters as a Map.
	 * 
	 * @return The parameters as a <code>Map<String, String></code> object.
	 */
	public Map<String, String> getParameters() {
		// This returns the live backing map, not a copy. Changes to it write through, and its
		// values are the raw stored text, not decoded.
		return parameters;
	}

	/**
	 * Look if a key exists
	 * 
	 * @return true if the key is in the map, false otherwise
	 */
	public boolean hasParameter(String parameterName) {
		// A null name always gives false, even though the HashMap itself could hold a null key.
		return parameterName != null ? parameters.containsKey(parameterName) : false;
	}

	/**
	 * Compares the raw stored maps, so an encoded value and its decoded form are not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Parameters) {
			return parameters.equals(((Parameters) obj).getParameters());
		}
		// obj is not a Parameters here, so this identity check always returns false.
		return super.equals(obj);
	}

}
